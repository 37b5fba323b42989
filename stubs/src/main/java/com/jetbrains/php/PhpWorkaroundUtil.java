// Stand-in for the PHP plug-in's PhpWorkaroundUtil: only the members this code base calls.
package com.jetbrains.php;

public class PhpWorkaroundUtil {

  /** Which argument of the list holds the position, counting from 0; -1 when none does. */
  public static int getArgumentIndex(com.intellij.psi.PsiElement position, com.jetbrains.php.lang.psi.elements.ParameterList parameterList) {
    com.intellij.psi.PsiElement[] parameters = parameterList.getParameters();
    for (int i = 0; i < parameters.length; i++) {
      if (com.intellij.psi.util.PsiTreeUtil.isAncestor(parameters[i], position, false)) return i;
    }
    return -1;
  }

  /** The declared parameter of the called function that the argument at the position is passed to. */
  public static com.jetbrains.php.lang.psi.elements.Parameter getFunctionParameter(com.intellij.psi.PsiElement position) {
    com.jetbrains.php.lang.psi.elements.ParameterList list = com.jetbrains.php.lang.psi.PhpPsiUtil.getParentByCondition(position, true,
      com.jetbrains.php.lang.psi.elements.ParameterList.INSTANCEOF, com.jetbrains.php.lang.psi.elements.Statement.INSTANCEOF);
    if (list == null || !(list.getParent() instanceof com.jetbrains.php.lang.psi.elements.FunctionReference)) return null;
    com.intellij.psi.PsiElement target = ((com.jetbrains.php.lang.psi.elements.FunctionReference)list.getParent()).resolve();
    int index = getArgumentIndex(position, list);
    if (!(target instanceof com.jetbrains.php.lang.psi.elements.Function) || index < 0) return null;
    com.jetbrains.php.lang.psi.elements.Parameter[] parameters = ((com.jetbrains.php.lang.psi.elements.Function)target).getParameters();
    return index < parameters.length ? parameters[index] : null;
  }
  /** Whether the assignment is "$a = &$b"; the stand-in PSI can't tell. */
  public static boolean isAssignByReference(com.jetbrains.php.lang.psi.elements.AssignmentExpression assignment) {
    return false;
  }
  /** Whether the element is read by reference, as "&$x"; the stand-in PSI can't tell. */
  public static boolean isReadReference(com.intellij.psi.PsiElement element) {
    return false;
  }
  public static com.intellij.psi.PsiElement getForeachArray(com.jetbrains.php.lang.psi.elements.ForeachStatement foreach) {
    return foreach.getArray();
  }

  /** Intentions are offered only on valid elements. */
  public static boolean isIntentionAvailable(com.intellij.psi.PsiElement element) {
    return element != null && element.isValid();
  }

  /** The element itself or the first of its following siblings that is a PHP element. */
  public static com.jetbrains.php.lang.psi.elements.PhpPsiElement findNextPhpPsiElement(com.intellij.psi.PsiElement element) {
    for (com.intellij.psi.PsiElement e = element; e != null; e = e.getNextSibling()) {
      if (e instanceof com.jetbrains.php.lang.psi.elements.PhpPsiElement) return (com.jetbrains.php.lang.psi.elements.PhpPsiElement)e;
    }
    return null;
  }

  /** The next sibling that is a PHP element. */
  public static com.jetbrains.php.lang.psi.elements.PhpPsiElement getNextPsiSibling(com.intellij.psi.PsiElement element) {
    return element == null ? null : findNextPhpPsiElement(element.getNextSibling());
  }

  /** The access of the array the variable instruction reads into; the instruction's own access when it has none. */
  public static com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction.Access getArrayAccess(
    com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction instruction) {
    return instruction.getAccess();
  }
}
