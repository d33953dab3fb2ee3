/*
 * Checks that Xpath.getElement returns the single element an XPath selects, and otherwise throws
 * an InvalidXPathException whose message says whether nothing, several nodes or a result that is
 * not an element was found.
 */
package calronia.util.xml;

import junit.framework.TestCase;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;

public class XpathTest extends TestCase {

  public void testGetElement() throws Exception {
    Document document = DocumentHelper.parseText("<r><a>1</a><a>2</a><b/></r>");
    assertSame(document.getRootElement().element("b"), Xpath.getElement(document, "/r/b"));
    // The positional predicate picks the second a element.
    assertEquals("2", Xpath.getElement(document, "/r/a[2]").getText());
    assertInvalid(document, "/r/z", "No Element found at xpath /r/z.");
    assertInvalid(document, "/r/a", "More than one node found at xpath /r/a, result was a list of length 2");
    // count() evaluates to a Double rather than a node, and that is rejected too.
    assertInvalid(document, "count(/r/a)",
        "No Element found at xpath count(/r/a), result was of type java.lang.Double");
  }

  /**
   * Fails the test unless getElement throws and its message equals the expected text exactly.
   */
  private void assertInvalid(Document document, String xpath, String message) {
    try {
      Xpath.getElement(document, xpath);
      fail();
    } catch (InvalidXPathException e) {
      assertEquals(message, e.getMessage());
    }
  }
}
