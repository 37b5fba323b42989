/*
 * Contract for turning a PHP string-building element of type T into ordered string parts and back,
 * with a lookup of the target around a PSI element and an availability check.
 */
package com.jetbrains.php.lang.intentions.strings.converters;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PhpStringRepresentationConverter<T extends PsiElement> {

  @NotNull
  List<PhpStringPartDescriptor> getStringParts(@NotNull T element);

  boolean isAvailable(@NotNull T element);

  @NotNull
  T createExpression(@NotNull Project project, @NotNull List<PsiElement> parts);

  @Nullable
  T getTargetElement(@NotNull PsiElement element);
}
