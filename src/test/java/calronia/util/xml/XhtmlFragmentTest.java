/*
 * Checks that XhtmlFragment either builds XHTML from plain text or takes given markup, and that
 * addTo appends it as a named child in the XHTML namespace.
 */
package calronia.util.xml;

import junit.framework.TestCase;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class XhtmlFragmentTest extends TestCase {

  private static final String XHTML = "xmlns=\"http://www.w3.org/1999/xhtml\"";

  public void testAddTo() throws Exception {
    Element bean = DocumentHelper.createElement("bean");
    // With true, a single newline becomes a br element and a blank line starts a new paragraph.
    new XhtmlFragment("a\nb\n\nc", true).addTo(bean, "description");
    assertEquals("<bean><description " + XHTML + "><p>a<br/>b</p><p>c</p></description></bean>", bean.asXML());

    bean = DocumentHelper.createElement("bean");
    // With false, the text is taken as markup and kept as given.
    XhtmlFragment given = new XhtmlFragment("x <b>y</b>", false);
    assertEquals("x <b>y</b>", given.getStringValue());
    given.addTo(bean, "note");
    assertEquals("<bean><note " + XHTML + ">x <b>y</b></note></bean>", bean.asXML());

    try {
      // "a < b" is not well-formed markup, so the constructor throws a ValidationException that
      // wraps the parser's error.
      new XhtmlFragment("a < b", false);
      fail();
    } catch (ValidationException e) {
      assertNotNull(e.getCause());
    }
  }
}
