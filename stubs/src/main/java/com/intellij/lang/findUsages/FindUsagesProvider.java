// Stand-in for the host platform's FindUsagesProvider: only the members this code base calls.
package com.intellij.lang.findUsages;

public interface FindUsagesProvider {
}
