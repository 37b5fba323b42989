// Stand-in for the host platform's ImplicitUsageProvider: only the members this code base calls.
package com.intellij.codeInsight.daemon;

public interface ImplicitUsageProvider {
}
