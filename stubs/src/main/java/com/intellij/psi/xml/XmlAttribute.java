// Stand-in for the host platform's XmlAttribute: only the members this code base calls.
package com.intellij.psi.xml;

public class XmlAttribute {
}
