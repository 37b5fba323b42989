// Stand-in for the host platform's ProblemDescriptorUtil: only the members this code base calls.
package com.intellij.codeInspection;

public class ProblemDescriptorUtil {
  /** The annotations as problems; an annotation that knows no element gives none. */
  @org.jetbrains.annotations.NotNull
  public static ProblemDescriptor[] convertToProblemDescriptors(@org.jetbrains.annotations.NotNull java.util.List<com.intellij.lang.annotation.Annotation> annotations,
                                                                @org.jetbrains.annotations.NotNull com.intellij.psi.PsiFile file) {
    java.util.List<ProblemDescriptor> result = new java.util.ArrayList<>();
    for (com.intellij.lang.annotation.Annotation annotation : annotations) {
      com.intellij.psi.PsiElement element = annotation.getElement();
      if (element != null) {
        result.add(new ProblemDescriptor(element, annotation.getMessage(), ProblemHighlightType.GENERIC_ERROR_OR_WARNING, null));
      }
    }
    return result.toArray(new ProblemDescriptor[0]);
  }
}
