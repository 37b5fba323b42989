// Stand-in for the host platform's XmlStringUtil: only the members this code base calls.
package com.intellij.xml.util;

public class XmlStringUtil {
}
