// Stand-in for the host platform's FileModificationService: only the members this code base calls.
package com.intellij.codeInsight;

public class FileModificationService {
}
