// Stand-in for the host platform's XmlToken: only the members this code base calls.
package com.intellij.psi.xml;

public class XmlToken {
}
