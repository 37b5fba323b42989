// Stand-in for the host platform's FileTemplate: only the members this code base calls.
package com.intellij.ide.fileTemplates;

public class FileTemplate {
}
