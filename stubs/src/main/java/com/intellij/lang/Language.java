// Stand-in for the host platform's Language: only the members this code base calls.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;

public class Language {
  private final String myID;

  protected Language(@NotNull String id) {
    myID = id;
  }

  @NotNull
  public String getID() {
    return myID;
  }
}
