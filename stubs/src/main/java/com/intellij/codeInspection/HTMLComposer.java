// Stand-in for the host platform's HTMLComposer: only the members this code base calls.
package com.intellij.codeInspection;

import com.intellij.codeInspection.reference.RefElement;
import org.jetbrains.annotations.NotNull;

/** Composes the HTML that describes a problem element in the inspection results. */
public abstract class HTMLComposer {
  public static void appendHeading(@NotNull StringBuffer buf, @NotNull String name) {
    buf.append("<p class=\"problem-description-group\">").append(name).append("</p>");
  }

  public abstract void appendElementReference(@NotNull StringBuffer buf, @NotNull RefElement refElement, boolean isPackageIncluded);

  public void appendElementReference(@NotNull StringBuffer buf, @NotNull RefElement refElement) {
    appendElementReference(buf, refElement, true);
  }

  public void startList(@NotNull StringBuffer buf) {
    buf.append("<ul>");
  }

  public void doneList(@NotNull StringBuffer buf) {
    buf.append("</ul>");
  }

  public void startListItem(@NotNull StringBuffer buf) {
    buf.append("<li>");
  }

  public void doneListItem(@NotNull StringBuffer buf) {
    buf.append("</li>");
  }

  public void appendListItem(@NotNull StringBuffer buf, @NotNull RefElement refElement) {
    startListItem(buf);
    appendElementReference(buf, refElement, true);
    appendAdditionalListItemInfo(buf, refElement);
    doneListItem(buf);
  }

  protected void appendAdditionalListItemInfo(@NotNull StringBuffer buf, @NotNull RefElement refElement) {
  }
}
