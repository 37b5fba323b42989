// Stand-in for the host platform's RefactoringActionHandler: only the members this code base calls.
package com.intellij.refactoring;

public interface RefactoringActionHandler {
}
