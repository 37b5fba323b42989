// Stand-in for the host platform's ContentImpl: only the members this code base calls.
package com.intellij.ui.content.impl;

public class ContentImpl {
}
