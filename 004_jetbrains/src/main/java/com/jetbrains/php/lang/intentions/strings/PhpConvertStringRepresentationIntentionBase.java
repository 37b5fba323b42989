/*
 * Shared skeleton for the string-representation intentions: each subclass names a source converter
 * and a target converter. Availability asks the source converter for a target around the caret
 * element, lets that converter veto the target, then passes the target's parts to an overridable
 * hook. Invoking repeats the lookup, keeps only each part's PSI element, and replaces the target
 * with the expression the target converter builds.
 */
package com.jetbrains.php.lang.intentions.strings;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.intentions.strings.converters.PhpStringPartDescriptor;
import com.jetbrains.php.lang.intentions.strings.converters.PhpStringRepresentationConverter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class PhpConvertStringRepresentationIntentionBase<F extends PsiElement, T extends PsiElement>
  extends BaseElementAtCaretIntentionAction {

  protected abstract PhpStringRepresentationConverter<F> getFromConverter();

  protected abstract PhpStringRepresentationConverter<T> getToConverter();

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    final PhpStringRepresentationConverter<F> fromConverter = getFromConverter();
    final F targetElement = fromConverter.getTargetElement(element);
    // With no matching construct at the caret the intention is hidden, and no further checks run.
    if (targetElement == null) {
      return false;
    }

    // The short-circuit keeps getStringParts from running on targets the converter has already
    // rejected.
    return fromConverter.isAvailable(targetElement) && isAvailable(project, targetElement, fromConverter.getStringParts(targetElement));
  }

  protected boolean isAvailable(Project project, F targetElement, List<PhpStringPartDescriptor> parts) {
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    final F targetElement = getFromConverter().getTargetElement(element);
    if (targetElement != null) {
      // The target is looked up again here instead of being carried over from isAvailable.
      List<PsiElement> parts = ContainerUtil.map(getFromConverter().getStringParts(targetElement), PhpStringPartDescriptor::getElement);
      targetElement.replace(getToConverter().createExpression(project, parts));
    }
  }
}
