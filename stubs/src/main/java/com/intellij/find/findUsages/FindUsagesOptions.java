// Stand-in for the host platform's FindUsagesOptions: only the members this code base calls.
package com.intellij.find.findUsages;

public class FindUsagesOptions {
}
