/*
 * Marks PHP files and namespace elements as entry points for dead-code analysis, so the analysis
 * treats them as used roots. It also keeps one on/off setting that is saved and loaded as XML. The
 * two-argument isEntryPoint ignores the RefElement and hands the element to the PSI-only check.
 */
package com.jetbrains.php.lang.inspections.deadcode;

import com.intellij.codeInspection.reference.EntryPoint;
import com.intellij.codeInspection.reference.RefElement;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.psi.PsiElement;
import com.intellij.util.xmlb.SkipDefaultValuesSerializationFilters;
import com.intellij.util.xmlb.XmlSerializer;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.stubs.PhpFileElementType;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

public class PhpDeadCodeEntryChecker extends EntryPoint {
  /**
   * This field backs isSelected and setSelected. As the only field, it is all that XmlSerializer
   * reads and writes for this class.
   */
  @SuppressWarnings("UnusedDeclaration")
  public boolean PHP_STANDARD_ENTRY_POINTS_CHECK = true;

  @NotNull
  public String getDisplayName() {
    return "Php dead code entries";
  }

  public boolean isEntryPoint(@NotNull RefElement refElement, @NotNull PsiElement psiElement) {
    return isEntryPoint(psiElement);
  }

  public boolean isEntryPoint(@NotNull PsiElement phpElement) {
    // Only a file or namespace element that is still valid qualifies. The type test runs first, so
    // isValid is called only on matching elements.
    return PhpPsiUtil.isOfType(phpElement, PhpFileElementType.FILE, PhpStubElementTypes.NAMESPACE) && phpElement.isValid();
  }

  public boolean isSelected() {
    return PHP_STANDARD_ENTRY_POINTS_CHECK;
  }

  public void setSelected(boolean selected) {
    PHP_STANDARD_ENTRY_POINTS_CHECK = selected;
  }

  public void readExternal(Element element) throws InvalidDataException {
    XmlSerializer.deserializeInto(this, element);
  }

  public void writeExternal(Element element) throws WriteExternalException {
    // The filter leaves out values equal to their defaults. So true is not written, and a missing
    // entry reads back as true.
    XmlSerializer.serializeInto(this, element, new SkipDefaultValuesSerializationFilters());
  }

}
