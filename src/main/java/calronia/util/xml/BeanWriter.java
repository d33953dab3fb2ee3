package calronia.util.xml;

import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * A facade for writing data beans as XML documents.
 * 
 */
public interface BeanWriter {

	/**
	 * Starts a new document; type is passed on as given. Elements from the write methods belong to
	 * the document that getDocument returns.
	 */
	public void startDocument(String type);

	/**
	 * Writes a simple (flat) element that holds primitive data.
	 * 
	 * @param name
	 *            The name of the element to generate
	 * @param value
	 *            The string value of the element
	 * @return The generated element
	 */
	Element writeElement(String name, Object value);

	/**
	 * Generates an element that has a child that holds its string value and can
	 * have its own attributes (named/value-pairs). This type of element is
	 * intended for complex data.
	 * 
	 * @param name
	 *            The name of the element
	 * @param stringValueName
	 *            The name of the child element to write
	 * @param stringValue
	 *            The string value of the child element
	 * @return The generated parent element
	 */
	Element writeExtendedElement(Object objectValue, String name, String stringValueName, Object stringValue);

	/**
	 * Variant whose child values come from a map of names to values rather than a single
	 * name/value pair.
	 */
	Element writeExtendedElement(Object objectValue, String name, Map<String, Object> attributes);

	/**
	 * Returns the document built up by the write methods.
	 */
	Document getDocument();
}
