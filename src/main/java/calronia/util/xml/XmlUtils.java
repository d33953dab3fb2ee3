package calronia.util.xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.QName;
import org.dom4j.io.HTMLWriter;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

import calronia.util.ParamRuntimeException;

/**
 * Utility methods for simplifying common tasks with dom4j
 * 
 */
public class XmlUtils {

	/**
	 * Encoding names used by the output formats below.
	 */
	public static final String ISO_8859_1 = "ISO-8859-1";
	public static final String UTF_8 = "utf-8";

	/**
	 * Shared by every writer this class creates, so changing a setting here changes all output of
	 * that kind.
	 */
	private static OutputFormat prettyOutputFormat;
	private static OutputFormat xhtmlOutputFormat;
	private static OutputFormat fastXhtmlOutputFormat;
	private static OutputFormat fastOutputFormat;

	// OutputFormat used for the compact byte representation of elements
	private static OutputFormat canonicalOutputFormat;

	static {
		// Settings for pretty printing
		prettyOutputFormat = new OutputFormat("  ", true, UTF_8);

		// Settings for pretty printing xhtml blob fields
		xhtmlOutputFormat = new OutputFormat();
		xhtmlOutputFormat.setXHTML(true);
		xhtmlOutputFormat.setEncoding(UTF_8);
		xhtmlOutputFormat.setIndent(true);
		xhtmlOutputFormat.setNewlines(true);
		// Empty elements print as start and end tag, e.g. <div></div>, instead of <div/>.
		xhtmlOutputFormat.setExpandEmptyElements(true);

		// Settings for efficiently printing xhtml bean value fields without line
		// breaks
		fastXhtmlOutputFormat = new OutputFormat();
		fastXhtmlOutputFormat.setXHTML(true);
		fastXhtmlOutputFormat.setEncoding(UTF_8);
		fastXhtmlOutputFormat.setIndent(false);
		fastXhtmlOutputFormat.setNewlines(false);
		fastXhtmlOutputFormat.setNewLineAfterNTags(100);
		fastXhtmlOutputFormat.setNewLineAfterDeclaration(true);
		fastXhtmlOutputFormat.setExpandEmptyElements(true);

		// Indent, newlines and encoding for this format were already set by its constructor; these
		// settings are added on top.
		prettyOutputFormat.setXHTML(false);
		prettyOutputFormat.setExpandEmptyElements(false);
		prettyOutputFormat.setSuppressDeclaration(false);

		// Settings for printing efficiently written xml to disk or wire
		fastOutputFormat = new OutputFormat();
		fastOutputFormat.setIndent(false);
		fastOutputFormat.setXHTML(false);
		fastOutputFormat.setEncoding(UTF_8);
		fastOutputFormat.setNewLineAfterNTags(40);

		// Settings for converting elements to byte arrays
		canonicalOutputFormat = new OutputFormat();
		canonicalOutputFormat.setIndent(false);
		canonicalOutputFormat.setXHTML(false);
		canonicalOutputFormat.setEncoding(UTF_8);
	}

	/**
	 * Strips whitespace-only text and merges adjacent text nodes. Parsed content therefore has no
	 * indentation text nodes, and the indices from getChildIndex count only real content.
	 */
	private static SAXReader createNoWhitespaceSAXReader(boolean validating) {
		SAXReader saxReader = new SAXReader(validating);
		saxReader.setIncludeExternalDTDDeclarations(false);
		saxReader.setMergeAdjacentText(true);
		saxReader.setStripWhitespaceText(true);
		saxReader.setValidation(validating);
		// Do not resolve external entities
		try {
			// Stops a DOCTYPE from pulling in external files or URLs as entity content. If the
			// parser rejects either feature, every read fails at runtime.
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			String msg = "Failed to disable external entities for the xml parser";
			throw new ParamRuntimeException(msg, e);
		}
		return saxReader;
	}

	/**
	 * Reads a new xml document from the given file
	 * 
	 * @param file
	 *            The file to read
	 * @return A document holding all elements, subelements, attributes and text
	 *         of the file
	 * @throws ValidationException
	 *             If document could not be created because the contents of the
	 *             file is not well formed xml
	 * @throws FileNotFoundException
	 *             If the file is not existing or could otherwise not be opened
	 *             for reading
	 */
	public static Document readDocument(File file) throws ValidationException, FileNotFoundException {
		// If the file cannot be opened, FileNotFoundException is thrown before the try, so no
		// stream needs closing.
		FileInputStream fis = new FileInputStream(file);
		try {
			// Files are always read without validation.
			return readDocument(fis, false);
		} finally {
			try {
				// A failed close is ignored because reading has already finished or failed.
				fis.close();
			} catch (IOException e) {
				// The document has already been read or failed to read
			}
		}
	}

	/**
	 * Reads a new xml document from the given input stream
	 * 
	 * @param inputStream
	 *            The stream to read
	 * @param validate
	 *            true to enable validation against the DTD or XSchema,
	 *            false otherwise
	 * @return A document holding all elements, subelements, attributes and text
	 *         of the stream
	 * @throws ValidationException
	 *             If document could not be created because the text read was
	 *             not or valid xml
	 * @throws ParamRuntimeException
	 *             If an unexpected problem occured
	 */
	public static Document readDocument(InputStream inputStream, boolean validate) throws ValidationException,
			ParamRuntimeException {
		try {
			SAXReader saxReader = createNoWhitespaceSAXReader(validate);
			return (Document) saxReader.read(inputStream).clone();
		} catch (DocumentException e) {
			// Only the nested cause is kept; the DocumentException's own message is dropped.
			throw new ValidationException(e.getNestedException());
		} catch (RuntimeException e) {
			String msg = "Failed to read xml document from InputStream";
			throw new ParamRuntimeException(msg, e);
		}
	}

	/**
	 * Prints the given element to the given output stream.
	 * 
	 * @param element
	 *            The element to print
	 * @param outputStream
	 *            The stream to print to
	 * @param prettyPrint
	 *            Determines whether the output should be as few bytes as
	 *            possible or legible output
	 * @param closeWhenDone
	 *            Determines whether the stream should be closed after writing
	 *            is done
	 * @throws ParamRuntimeException
	 *             A wrapper for an IO exception
	 */
	public static void printElement(Element element, OutputStream outputStream, boolean prettyPrint,
			boolean closeWhenDone) throws ParamRuntimeException {
		try {
			// Elements are always written with the HTML writer; prettyPrint picks between the two
			// XHTML formats.
			XMLWriter xmlWriter = createXmlWriter(outputStream, prettyPrint, true);
			xmlWriter.write(element);
			if (closeWhenDone) {
				xmlWriter.close();
			}
		} catch (IOException e) {
			String msg = "Failed to print an element to an {0}";
			String className = outputStream.getClass().getName();
			throw new ParamRuntimeException(msg, className, e);
		}
	}

	/**
	 * Prints the given document to the given stream.
	 * 
	 * @param document
	 *            The document to print
	 * @param outputStream
	 *            The Stream to print to
	 * @param prettyPrint
	 *            True for legible output, false for compact output
	 * @param htmlMode
	 *            True to print with an HTML writer using the xhtml output
	 *            settings. False to print space-efficient xml.
	 */
	public static void printDocument(Document document, OutputStream outputStream, boolean prettyPrint, boolean htmlMode)
			throws ParamRuntimeException {
		try {
			XMLWriter xmlWriter = createXmlWriter(outputStream, prettyPrint, htmlMode);
			xmlWriter.write(document);
			// The stream is always closed, so callers cannot write anything after the document.
			xmlWriter.close();
		} catch (IOException e) {
			String msg = "Failed to print a document to an {0}";
			String className = outputStream.getClass().getName();
			throw new ParamRuntimeException(msg, className, e);
		}
	}

	private static XMLWriter createXmlWriter(OutputStream outputStream, boolean prettyPrint, boolean htmlMode) {
		try {
			XMLWriter writer = null;
			if (htmlMode) {
				writer = new HTMLWriter(outputStream, prettyPrint ? xhtmlOutputFormat : fastXhtmlOutputFormat);
			} else {
				// Four formats in all: the XHTML pair for HTML mode and the plain XML pair
				// otherwise.
				writer = new XMLWriter(outputStream, prettyPrint ? prettyOutputFormat : fastOutputFormat);
			}
			return writer;
		} catch (UnsupportedEncodingException e) {
			String msg = "The selected character encoding is not supported";
			// This should never occur, as the predefined encodings are well
			// known.
			throw new ParamRuntimeException(msg, e);
		}
	}

	/**
	 * Creates an xml-string from an xml element
	 * 
	 * @param srcElement
	 *            The element to convert to a string
	 * @return A string containing all data of the element, including child
	 *         elements
	 * 
	 * @throws ParamRuntimeException
	 *             For unexpected exceptions
	 */
	public static String toString(Element srcElement) throws ParamRuntimeException {
		try {
			StringWriter stringWriter = new StringWriter();
			// Always uses the indented pretty format, so the result includes line breaks.
			XMLWriter xmlWriter = new XMLWriter(stringWriter, prettyOutputFormat);
			xmlWriter.write(srcElement);
			xmlWriter.close();

			return stringWriter.toString();
		} catch (Exception e) {
			String msg = "Failed to convert element {0} to a string";
			throw new ParamRuntimeException(msg, srcElement, e);
		}
	}

	/**
	 * Parses a String holding an element without validating it.
	 * 
	 * @param string
	 *            The string containing the text of an element
	 * @return The root element found in the text
	 * @throws ValidationException
	 *             Thrown if the string does not contain a well-formed element
	 * @throws ParamRuntimeException
	 *             All other errors
	 */
	public static Element parseElement(String string) throws ValidationException, ParamRuntimeException {
		try {
			// The declaration is prepended here, so the input must not carry its own. A second
			// declaration makes the parse fail.
			StringReader stringReader = new StringReader("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + string);
			SAXReader saxReader = createNoWhitespaceSAXReader(false);
			Document document = saxReader.read(stringReader);
			// The returned root still belongs to the temporary parse document.
			return document.getRootElement();
		} catch (DocumentException e) {
			throw new ValidationException("Failed to parse XHTML Fragment", e.getNestedException());
		} catch (RuntimeException e) {
			String msg = "Failed to parse string {0}";
			throw new ParamRuntimeException(msg, string, e);
		}
	}

	/**
	 * Returns the index of an element xml element
	 * 
	 * @param element
	 *            The element who's position is asked for
	 * @return The position of the element in the elements of the elements
	 *         parent's content
	 */
	public static int getChildIndex(Element element) {
		// Counts every content node, including text and comments, not just elements. E.g. in
		// parent content [text, comment, element] the element is at index 2. The element must have
		// a parent element; a root element has none.
		int childIndex = 0;
		for (Iterator childIterator = element.getParent().content().iterator(); childIterator.hasNext();) {
			Node nextChild = (Node) childIterator.next();
			if (nextChild == element) {
				break;
			}
			childIndex++;
		}
		return childIndex;
	}

	/**
	 * Creates a Qualified name for Xml elements
	 * 
	 * @namespace xml
	 * @href http://www.w3.org/XML/1998/namespace
	 * @param attributeName
	 *            The name of the attribute
	 * @return A new QName for an attribute in the xml namespace
	 */
	public static QName getXmlQName(String attributeName) {
		// The xml prefix is bound to its reserved namespace, so "id" becomes the attribute xml:id.
		return new QName(attributeName, new Namespace("xml", "http://www.w3.org/XML/1998/namespace"));
	}

	public static Element elementFromByteArray(byte[] bytes) {
		try {
			// Decodes as UTF-8, matching the encoding used by elementAsByteArray.
			String xmlString = new String(bytes, XmlUtils.UTF_8);
			return XmlUtils.parseElement(xmlString);
		} catch (Exception e) {
			String msg = "Failed to convert byte array {0} to an xml element";
			throw new ParamRuntimeException(msg, new String(bytes), e);
		}
	}

	/**
	 * Writing an element emits no XML declaration. The bytes can therefore go back through
	 * elementFromByteArray, where parseElement adds one.
	 */
	public static byte[] elementAsByteArray(Element root) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			XMLWriter xmlWriter = new XMLWriter(baos, canonicalOutputFormat);
			xmlWriter.write(root);
			xmlWriter.close();
			return baos.toByteArray();
		} catch (Exception e) {
			String msg = "Failed while converting xml element {0} to a byte array";
			throw new ParamRuntimeException(msg, root, e);
		}
	}

	/**
	 * Returns the start tag of an element
	 * 
	 * @param element
	 *            The element who's start tag is asked for
	 * @return The html text of the start tag
	 */
	public static String elementAsString(Element element) {
		// Writes only the start tag, never children or an end tag. Attributes appear by local name
		// with raw values, e.g. xml:id="a" is written as id="a".
		String prefix = element.getNamespacePrefix();
		StringBuffer buf = new StringBuffer();
		buf.append('<');
		if (prefix != null && prefix.length() > 0) {
			buf.append(element.getNamespacePrefix());
			buf.append(':');
		}
		buf.append(element.getName());
		for (Iterator it = element.attributeIterator(); it.hasNext();) {
			Attribute attr = (Attribute) it.next();
			buf.append(' ');
			buf.append(attr.getName());
			buf.append('=');
			buf.append('\"');
			buf.append(attr.getValue());
			buf.append('\"');
		}
		buf.append('>');
		return buf.toString();
	}

	public static void setXmlId(Element existing, String newId) {
		// Replaces any existing xml:id value.
		existing.addAttribute(getXmlQName("id"), newId);
	}

	public static String getXmlId(Element existing) {
		return existing.attributeValue(getXmlQName("id"));
	}

	/**
	 * Creates a new empty document
	 * 
	 * @param rootElementName
	 *            The document's root element name
	 * @return A document with a default factory and an empty root element
	 */
	public static Document createEmptyDocument(String rootElementName) {

		Document doc = DocumentFactory.getInstance().createDocument();
		Element root = doc.addElement(rootElementName);
		doc.setRootElement(root);
		return doc;

	}
}
