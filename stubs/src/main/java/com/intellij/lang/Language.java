// Stand-in for the host platform's Language: only the members this code base calls.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;

public class Language {
  private static final java.util.List<Language> ourRegisteredLanguages = new java.util.concurrent.CopyOnWriteArrayList<>();
  private final String myID;

  protected Language(@NotNull String id) {
    myID = id;
    ourRegisteredLanguages.add(this);
  }

  /** Every language created so far. */
  @NotNull
  public static java.util.Collection<Language> getRegisteredLanguages() {
    return java.util.Collections.unmodifiableList(ourRegisteredLanguages);
  }

  @NotNull
  public String getID() {
    return myID;
  }
}
