// Stand-in for the host platform's NonNavigatable: only the members this code base calls.
package com.intellij.pom;

public class NonNavigatable implements Navigatable {
  public static final NonNavigatable INSTANCE = new NonNavigatable();
}
