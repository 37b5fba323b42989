// Stand-in for the host platform's RenameHandler: only the members this code base calls.
package com.intellij.refactoring.rename;

public interface RenameHandler extends com.intellij.refactoring.RefactoringActionHandler {
}
