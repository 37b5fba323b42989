/*
 * Runs change signature as a platform refactoring processor over a PhpChangeInfo built from the
 * constructor's arguments. findUsages collects each reference to the function whose element is a
 * FunctionReference, wrapped as a usage info. performRefactoring then rewrites every call through
 * its usage info, and only afterwards the declaration's parameter list, visibility and doc
 * comment. addParameter is a separate static helper that appends one parameter to a parameter
 * list.
 */
package com.jetbrains.php.refactoring.changeSignature;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.refactoring.PhpFunctionCodeGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Change signature: gives a function's calls and declaration the new parameters and visibility.
 */
public class PhpChangeSignatureProcessor extends BaseRefactoringProcessor {
  private final PhpChangeInfo myChangeInfo;

  public PhpChangeSignatureProcessor(Project project, PhpMethodDescriptor method, String newVisibility, String newName,
                                     String newReturnType, PhpParameterInfo[] newParameters, Set<?> propagatedMethods,
                                     boolean generateDelegate) {
    super(project);
    myChangeInfo = new PhpChangeInfo(method, newParameters, newVisibility, newName, newReturnType, propagatedMethods, generateDelegate);
  }

  /** Appends the parameter to the list, after a comma when the list holds parameters already. */
  public static void addParameter(PsiElement parameterList, Parameter parameter) {
    // Both add calls append at the end of the list, so the comma lands before the new parameter.
    if (PhpPsiUtil.getChildByCondition(parameterList, Parameter.INSTANCEOF) != null) {
      parameterList.add(PhpPsiElementFactory.createComma(parameter.getProject()));
    }
    parameterList.add(parameter);
  }

  @Override
  protected UsageViewDescriptor createUsageViewDescriptor(UsageInfo[] usages) {
    return new UsageViewDescriptor() {
      @Override
      public PsiElement[] getElements() {
        // The usage view shows the function being changed as the processed element.
        return new PsiElement[]{myChangeInfo.getMethod().getFunction()};
      }

      @Override
      public String getProcessedElementsHeader() {
        return getCommandName();
      }
    };
  }

  /** The calls of the function. */
  @Override
  protected UsageInfo[] findUsages() {
    List<UsageInfo> usages = new ArrayList<>();
    // Any reference whose element is not a FunctionReference is not collected, so this refactoring
    // leaves it untouched.
    for (PsiReference reference : ReferencesSearch.search(myChangeInfo.getMethod().getFunction()).findAll()) {
      if (reference.getElement() instanceof FunctionReference) {
        usages.add(new PhpChangeSignatureUsageProcessor.PhpChangeSignatureUsageInfo(reference.getElement()));
      }
    }
    return usages.toArray(UsageInfo.EMPTY_ARRAY);
  }

  /**
   * The calls change first, while the declaration still has the old parameters that their infos
   * point at; then the declaration's parameter list (rewritten only when the parameters changed),
   * its visibility and its doc comment.
   */
  @Override
  protected void performRefactoring(UsageInfo[] usages) {
    // The cast holds because findUsages creates no other kind of usage info; isOriginal is passed
    // as false.
    for (UsageInfo usage : usages) {
      ((PhpChangeSignatureUsageProcessor.PhpChangeSignatureUsageInfo)usage).process(myChangeInfo, false);
    }
    Function function = myChangeInfo.getMethod().getFunction();
    Parameter[] oldParameters = function.getParameters();
    PhpParameterInfo[] newParameters = myChangeInfo.getNewParameters();
    // A different count marks a change. With equal counts, the loop below marks one when any
    // parameter moved or is new, since an old index of -1 never equals i. For example, [a, b]
    // becoming [b, a] gives old indices 1 and 0 at positions 0 and 1, so changed is true.
    boolean changed = newParameters.length != oldParameters.length;
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < newParameters.length; i++) {
      int oldIndex = newParameters[i].getOldIndex();
      changed |= oldIndex != i;
      // A kept parameter reuses its whole old text, with its type and default value; a new one is
      // generated from its info.
      texts.add(oldIndex >= 0 ? oldParameters[oldIndex].getText() : PhpFunctionCodeGenerator.generateParameter(newParameters[i]));
    }
    PsiElement parameterList = PhpPsiUtil.getChildOfType(function, PhpElementTypes.PARAMETER_LIST);
    if (changed && parameterList != null) {
      // The new list is built from the joined texts, e.g. "$b, $a", so any formatting inside the
      // old list is replaced.
      parameterList.replace(PhpPsiElementFactory.createParameterList(myProject, String.join(", ", texts)));
    }
    // Only a method has a visibility to change; a null visibility leaves it as written.
    if (function instanceof Method && myChangeInfo.getNewVisibility() != null) {
      PhpChangeSignatureUsageProcessor.updateMethodVisibility((Method)function, myChangeInfo.getNewVisibility());
    }
    // This runs after the list is replaced, so @param tags are added for the final parameters;
    // false keeps the tags of removed ones.
    PhpChangeSignatureUsageProcessor.fixPhpDoc(function, false);
  }

  @Override
  protected String getCommandName() {
    // This name is also the usage view's header.
    return "Change signature";
  }
}
