// Stand-in for the host platform's HTMLComposer: only the members this code base calls.
package com.intellij.codeInspection;

import com.intellij.codeInspection.reference.RefElement;
import org.jetbrains.annotations.NotNull;

/**
 * Every method but the abstract appendElementReference leaves buf unchanged here, unlike the
 * host's composer, which writes HTML into it.
 */
public abstract class HTMLComposer {
  public static void appendHeading(@NotNull StringBuffer buf, @NotNull String name) {
  }

  public abstract void appendElementReference(@NotNull StringBuffer buf, @NotNull RefElement refElement, boolean isPackageIncluded);

  public void appendElementReference(@NotNull StringBuffer buf, @NotNull RefElement refElement) {
  }

  public void startList(@NotNull StringBuffer buf) {
  }

  public void doneList(@NotNull StringBuffer buf) {
  }

  public void startListItem(@NotNull StringBuffer buf) {
  }

  public void doneListItem(@NotNull StringBuffer buf) {
  }

  public void appendListItem(@NotNull StringBuffer buf, @NotNull RefElement refElement) {
  }

  protected void appendAdditionalListItemInfo(@NotNull StringBuffer buf, @NotNull RefElement refElement) {
  }
}
