// Stand-in for the host platform's GlobalInspectionContextExtension: only the members this code base calls.
package com.intellij.codeInspection.lang;

/** A language's data for one run of the global inspections, kept under its key. */
public interface GlobalInspectionContextExtension<T> {
  @org.jetbrains.annotations.NotNull
  com.intellij.openapi.util.Key<T> getID();
}
