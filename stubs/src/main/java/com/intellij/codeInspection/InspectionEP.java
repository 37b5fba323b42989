// Stand-in for the host platform's InspectionEP: only the members this code base calls.
package com.intellij.codeInspection;

/** A descriptor entry of an inspection: its short name and the class of its tool. */
public class InspectionEP {
  public String shortName;
  public String implementationClass;

  /** Creates the tool of the entry through its no-argument constructor. */
  @org.jetbrains.annotations.Nullable
  public InspectionProfileEntry instantiateTool() {
    if (implementationClass == null) return null;
    try {
      return (InspectionProfileEntry)Class.forName(implementationClass).getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(implementationClass + ": " + e, e);
    }
  }
}
