// Stand-in for the host platform's RefactoringBundle: only the members this code base calls.
package com.intellij.refactoring;

public class RefactoringBundle {
}
