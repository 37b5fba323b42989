// Stand-in for the host platform's HTMLLanguage: only the members this code base calls.
package com.intellij.lang.html;

public class HTMLLanguage {
}
