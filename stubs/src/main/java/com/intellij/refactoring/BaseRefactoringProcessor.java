// Stand-in for the host platform's BaseRefactoringProcessor: only the members this code base calls.
package com.intellij.refactoring;

public class BaseRefactoringProcessor {
}
