// Stand-in for the host platform's UnnamedConfigurable: only the members this code base calls.
package com.intellij.openapi.options;

public class UnnamedConfigurable {
}
