package calronia.util.xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;

import calronia.util.ParamRuntimeException;

/**
 * A document fragment that has been parsed to xml
 * 
 */
public class XhtmlFragment {
	/**
	 * Logger for this class
	 */
	private static final Log log = LogFactory.getLog(XhtmlFragment.class);

	/**
	 * The text exactly as given to the constructor, before any tags are inserted or parsing is
	 * done.
	 */
	private String stringValue;

	/**
	 * The Elements of the xhtml document in the given string
	 */
	private Element containerElement;

	/**
	 * Creates a Xhtml-Fragment from a string value
	 * 
	 * @param string
	 *            The text of the fragment
	 * @param insertPsAndBRs
	 *            True to wrap text segments in P-Tags and line breaks in
	 *            BR-Tags
	 * @throws ValidationException
	 */
	public XhtmlFragment(String string, boolean insertPsAndBRs) throws ValidationException {
		log.info("parsing xhtml fragment:\n" + string);
		stringValue = string;
		// A single wrapping p in the XHTML namespace gives the parser one root. Bare text or
		// several top-level tags therefore still parse.
		String xhtmlSrc = "<p xmlns=\"http://www.w3.org/1999/xhtml\" >";
		if (insertPsAndBRs) {
			xhtmlSrc += insertPsAndBRs(string);
		} else {
			xhtmlSrc += string;
		}
		xhtmlSrc += "</p>";
		// Nothing is escaped, so a stray < or & in the input makes this throw ValidationException.
		containerElement = XmlUtils.parseElement(xhtmlSrc);
	}

	/**
	 * Parses a string to XHTML and inserts a P-Tag for each text segment and a
	 * BR-Tag at each EOL that is not the end of a text segment
	 * 
	 * Example:
	 * 
	 * <pre>
	 * line 1, no break
	 * line 2
	 * 
	 * line 3, includes a &lt;br&gt;, one break
	 * line 4, no break
	 * 
	 * non joined line &lt;p&gt;
	 * </pre>
	 * 
	 * 
	 * 
	 * @param string
	 *            The unchanged bean-value
	 * @return A well-formed document consisting of &lt;p&gt;-Tags to get the
	 *         desired layout of line breaks
	 */
	private String insertPsAndBRs(String string) {
		// Example: "a\nb\n\nc" becomes "<p>a<br />b</p><p>c</p>". Input lines are copied
		// unescaped, so markup inside them stays markup.
		try {
			StringBuffer buf = new StringBuffer();
			StringReader reader = new StringReader(string);
			BufferedReader buffered = new BufferedReader(reader);

			StringBuffer pBuf = new StringBuffer();
			String nextLine = null;
			while ((nextLine = buffered.readLine()) != null) {
				// Every empty line closes the current paragraph, even an empty one. Two blank
				// lines in a row therefore emit an empty "<p></p>".
				if (nextLine.length() == 0) {
					// A new p is required
					buf.append("<p>");
					buf.append(pBuf);
					buf.append("</p>");
					pBuf.setLength(0);
					continue;
				} else {
					if (pBuf.length() > 0) {
						// The paragraph consists of multiple lines
						pBuf.append("<br />");
					}
					pBuf.append(nextLine);
				}
			}
			// Text without a trailing blank line would otherwise be lost. Input that is empty or
			// only blank lines adds no final p.
			if (pBuf.length() > 0) {
				// The remaining lines form the last paragraph
				buf.append("<p>");
				buf.append(pBuf);
				buf.append("</p>");
			}
			return buf.toString();
		} catch (IOException e) {
			String msg = "Failed to inserts P and BR tags in XHTML-Fragment";
			throw new ParamRuntimeException(msg, e);
		}
	}

	/**
	 * Adds the content of the fragment to the provided element. The fragment is
	 * detached from its current parent before it is added.
	 * Note: The fragment can only be written once using this method.
	 * 
	 * @param element
	 *            The element to write this fragment to
	 * @param propertyName
	 *            The name of the property for which the field is written
	 */
	public void addTo(Element element, String propertyName) {
		// Detaching first makes a second call move the element away from the first parent instead
		// of copying it.
		containerElement.detach();
		// The wrapper p takes the property name as its element name.
		containerElement.setName(propertyName);
		element.add(containerElement);
	}

	public String getStringValue() {
		return stringValue;
	}

	/**
	 * @param stringValue
	 *            the stringValue to set
	 */
	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}
}
