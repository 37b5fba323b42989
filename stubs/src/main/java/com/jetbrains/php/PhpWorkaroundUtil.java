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
}
