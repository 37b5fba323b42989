// Stand-in for the host platform's FindUsagesHandlerFactory: only the members this code base calls.
package com.intellij.find.findUsages;

public class FindUsagesHandlerFactory {
}
