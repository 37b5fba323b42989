// Stand-in for the host platform's XmlAttributeValue: only the members this code base calls.
package com.intellij.psi.xml;

public class XmlAttributeValue {
}
