// Stand-in for the host platform's RefFile: only the members this code base calls.
package com.intellij.codeInspection.reference;

public class RefFile {
}
