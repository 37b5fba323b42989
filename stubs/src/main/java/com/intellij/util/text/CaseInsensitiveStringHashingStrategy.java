// Stand-in for the host platform's CaseInsensitiveStringHashingStrategy: only the members this code base calls.
package com.intellij.util.text;

public class CaseInsensitiveStringHashingStrategy implements gnu.trove.TObjectHashingStrategy<String> {
  public static final CaseInsensitiveStringHashingStrategy INSTANCE = new CaseInsensitiveStringHashingStrategy();

  @Override
  public int computeHashCode(String s) {
    return s == null ? 0 : s.toLowerCase(java.util.Locale.ROOT).hashCode();
  }

  @Override
  public boolean equals(String s1, String s2) {
    return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
  }
}
