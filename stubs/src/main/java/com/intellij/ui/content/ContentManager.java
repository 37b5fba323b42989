// Stand-in for the host platform's ContentManager: only the members this code base calls.
package com.intellij.ui.content;

public class ContentManager {
}
