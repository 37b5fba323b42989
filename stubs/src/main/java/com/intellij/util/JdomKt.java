// Stand-in for the host platform's JdomKt: only the members this code base calls.
package com.intellij.util;

public class JdomKt {
  /** Parses the text as an XML document and returns its root element. */
  public static org.jdom.Element loadElement(CharSequence text) throws org.jdom.JDOMException, java.io.IOException {
    return new org.jdom.input.SAXBuilder().build(new java.io.StringReader(text.toString())).getRootElement();
  }
}
