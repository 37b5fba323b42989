// Stand-in for the host platform's ContentManagerAdapter: only the members this code base calls.
package com.intellij.ui.content;

public class ContentManagerAdapter implements ContentManagerListener {
}
