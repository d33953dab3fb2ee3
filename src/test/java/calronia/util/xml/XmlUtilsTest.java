/*
 * Tests XmlUtils on dom4j documents, using a temporary folder created before each test and removed
 * after it. The reading test compares plain reading with reading that validates against a DTD. The
 * writing test compares the output of the pretty printing and HTML modes. The helper test covers
 * child indexes and xml:id.
 */
package calronia.util.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import junit.framework.TestCase;

import org.dom4j.Document;
import org.dom4j.Element;

public class XmlUtilsTest extends TestCase {

  private File folder;

  public void setUp() throws Exception {
    folder = Files.createTempDirectory("XmlUtilsTest").toFile();
  }

  public void tearDown() {
    // Only plain files are written into the folder, and they must be deleted first because
    // File.delete does not remove a directory that still has files in it.
    for (File file : folder.listFiles()) {
      file.delete();
    }
    folder.delete();
  }

  private File write(String name, String text) throws Exception {
    File file = new File(folder, name);
    Files.write(file.toPath(), text.getBytes("UTF-8"));
    return file;
  }

  public void testReadDocument() throws Exception {
    File dtd = write("note.dtd", "<!ELEMENT note (to)>\n<!ELEMENT to (#PCDATA)>\n");
    // The DOCTYPE names the DTD by its file URI so the validating parser can load it; the DTD
    // allows note to hold exactly one to element.
    String doctype = "<?xml version=\"1.0\"?>\n<!DOCTYPE note SYSTEM \"" + dtd.toURI() + "\">\n";
    File valid = write("valid.xml", doctype + "<note>\n  <to>Ann</to>\n</note>");
    // from is not declared in the DTD, so this document is well-formed but invalid.
    File invalid = write("invalid.xml", doctype + "<note><from>Ann</from></note>");

    // Plain reading: the File overload reads the invalid document below without error too.
    Document document = XmlUtils.readDocument(valid);
    // whitespace-only text is stripped, so "to" is the first content of "note"
    assertEquals("Ann", document.getRootElement().elementText("to"));
    assertEquals(0, XmlUtils.getChildIndex(document.getRootElement().element("to")));
    InputStream input = new FileInputStream(valid);
    try {
      // Reading with validation turned on, which the valid document passes.
      assertEquals("note", XmlUtils.readDocument(input, true).getRootElement().getName());
    } finally {
      input.close();
    }

    // The invalid document reads without error because this overload does not validate.
    assertEquals("note", XmlUtils.readDocument(invalid).getRootElement().getName());
    input = new FileInputStream(invalid);
    try {
      XmlUtils.readDocument(input, true);
      fail();
    } catch (ValidationException e) {
      // The parser's message names the undeclared element.
      assertTrue(e.getMessages(), e.getCause().getMessage().contains("\"from\""));
    } finally {
      input.close();
    }

    try {
      // A document that is not well-formed fails even when validation is off.
      XmlUtils.readDocument(new ByteArrayInputStream("<a><b></a>".getBytes()), false);
      fail();
    } catch (ValidationException e) {
      assertTrue(e.getMessages(), e.getCause().getMessage().contains("</b>"));
    }
    try {
      XmlUtils.parseElement("<a><b></a>");
      fail();
    } catch (ValidationException e) {
      // The parse error is wrapped with this fixed first line and keeps the parser's exception as
      // the cause.
      assertTrue(e.getMessages(), e.getMessages().startsWith("Failed to parse XHTML Fragment\n"));
      assertTrue(e.getMessages(), e.getCause().getMessage().contains("</b>"));
    }
  }

  private String print(Document document, boolean prettyPrint, boolean htmlMode) {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    XmlUtils.printDocument(document, output, prettyPrint, htmlMode);
    return output.toString();
  }

  public void testWrite() throws Exception {
    Element element = XmlUtils.parseElement("<a x=\"1\"><b>t</b><c/></a>");
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    XmlUtils.printElement(element, output, false, false);
    // printElement writes an empty element with a separate end tag in both modes, while toString
    // and elementAsByteArray use the short form.
    assertEquals("<a x=\"1\"><b>t</b><c></c></a>", output.toString());
    output.reset();
    XmlUtils.printElement(element, output, true, true);
    // Pretty printing starts with a newline and indents each level by two spaces.
    assertEquals("\n<a x=\"1\">\n  <b>t</b>\n  <c></c>\n</a>", output.toString());
    assertEquals("\n<a x=\"1\">\n  <b>t</b>\n  <c/>\n</a>", XmlUtils.toString(element));

    Document document = XmlUtils.createEmptyDocument("root");
    document.getRootElement().addElement("child").setText("x");
    // Outside HTML mode the XML declaration with utf-8 encoding comes first; HTML mode leaves it
    // out.
    assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n\n<root>\n  <child>x</child>\n</root>\n",
        print(document, true, false));
    assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root><child>x</child></root>",
        print(document, false, false));
    assertEquals("\n<root>\n  <child>x</child>\n</root>\n", print(document, true, true));
    assertEquals("<root><child>x</child></root>", print(document, false, true));

    byte[] bytes = XmlUtils.elementAsByteArray(element);
    assertEquals("<a x=\"1\"><b>t</b><c/></a>", new String(bytes, "UTF-8"));
    assertEquals(element.asXML(), XmlUtils.elementFromByteArray(bytes).asXML());
    // elementAsString gives only the start tag with its attributes.
    assertEquals("<a x=\"1\">", XmlUtils.elementAsString(element));
  }

  public void testHelpers() throws Exception {
    Document document = XmlUtils.createEmptyDocument("root");
    Element root = document.getRootElement();
    root.addText("text");
    root.addComment("comment");
    Element child = root.addElement("child");
    // The index counts every node, text and comments included: text is 0, the comment 1 and child
    // 2.
    assertEquals(2, XmlUtils.getChildIndex(child));

    XmlUtils.setXmlId(child, "first");
    XmlUtils.setXmlId(child, "second");
    // Setting the id again replaces the value instead of adding a second attribute.
    assertEquals("second", XmlUtils.getXmlId(child));
    assertEquals("xml:id", XmlUtils.getXmlQName("id").getQualifiedName());
    assertEquals(1, child.attributeCount());
    // elementAsString shows the attribute as id, without the xml prefix.
    assertEquals("<child id=\"second\">", XmlUtils.elementAsString(child));
  }
}
