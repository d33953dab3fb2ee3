package calronia.util.xml;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.XPath;

/**
 * Executes xpaths against documents and notifies its caller if the xpath does
 * not resolve to exactly one element.
 * 
 */
public class Xpath {
	/**
	 * Fetches the Element that the xpath references.
	 * 
	 * @param document
	 *            The document to which the xpath should be applied.
	 * @param xpath
	 *            The xpath to evaluate
	 * @return the element that belongs to the given xpath
	 * @throws InvalidXPathException
	 *             Thrown if the xpath does not reference exactly one elemnt
	 */
	public static Element getElement(Document document, String xpath) throws InvalidXPathException {
		Element element;
		// The xpath is compiled anew on every call.
		XPath xp = document.createXPath(xpath);
		Object result = xp.evaluate(document);
		// dom4j returns a List when zero or several nodes match and the node itself when exactly
		// one does.
		if (result instanceof List) {
			// No node or more than one node matched. This is not allowed
			throw new InvalidXPathException(xpath, (List) result);
		} else if (result instanceof Element) {
			// Precisely one element matched.
			element = (Element) result;
		} else {
			// The result is not an element. This is not allowed
			throw new InvalidXPathException(xpath, result);
		}
		return element;
	}
}
