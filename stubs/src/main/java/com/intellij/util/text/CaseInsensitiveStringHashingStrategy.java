// Stand-in for the host platform's CaseInsensitiveStringHashingStrategy: only the members this code base calls.
package com.intellij.util.text;

public class CaseInsensitiveStringHashingStrategy {
}
