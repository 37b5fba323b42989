// Stand-in for the host platform's GlobalInspectionContextExtension: only the members this code base calls.
package com.intellij.codeInspection.lang;

/** A language's data for one run of the global inspections, kept under its key. */
public interface GlobalInspectionContextExtension<T> {
  @org.jetbrains.annotations.NotNull
  com.intellij.openapi.util.Key<T> getID();

  /** The language's own work after each round of the tools' run, e.g. the usage searches they asked for. */
  default void performPostRunActivities(@org.jetbrains.annotations.NotNull java.util.List<com.intellij.codeInspection.ex.InspectionToolWrapper<?>> inspections,
                                        @org.jetbrains.annotations.NotNull com.intellij.codeInspection.GlobalInspectionContext context) {
  }
}
