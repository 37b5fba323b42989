package com.jetbrains.php.refactoring.changeSignature;

import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Applies a signature change to a declaration's doc comment and visibility, and to the calls.
 */
public class PhpChangeSignatureUsageProcessor {
  /**
   * Writes an @param tag, at the end of the function's doc comment, for each parameter the comment
   * lacks; a function without a doc comment is left alone. No caller asks to remove the tags of
   * parameters that are gone (removeUnused).
   */
  public static void fixPhpDoc(@NotNull Function function, boolean removeUnused) {
    PhpDocComment docComment = function.getDocComment();
    if (docComment == null) return;
    String text = docComment.getText();
    int end = text.lastIndexOf("*/");
    int lineStart = text.lastIndexOf('\n', end) + 1;
    String indent = text.substring(lineStart, end);
    String head = text.substring(0, lineStart);
    if (lineStart == 0 || !indent.isBlank()) {
      // A comment that closes on a line of text, e.g. "/** Sums. */", closes on a line of its own.
      head = text.substring(0, end).stripTrailing() + "\n";
      indent = " ";
    }
    StringBuilder tags = new StringBuilder();
    for (Parameter parameter : function.getParameters()) {
      if (docComment.getParamTagByName(parameter.getName()) == null) {
        PhpType type = parameter.getDeclaredType();
        tags.append(indent).append("* @param ").append(type == null || type.isEmpty() ? "" : type + " ")
          .append('$').append(parameter.getName()).append('\n');
      }
    }
    if (tags.length() > 0) {
      docComment.replace(PhpPsiElementFactory.createFromText(function.getProject(), PhpDocComment.class, head + tags + indent + "*/"));
    }
  }

  /** Gives the method the access named, keeping its other modifiers. */
  public static void updateMethodVisibility(@NotNull Method method, String visibility) {
    PhpModifier modifier = method.getModifier();
    PhpModifier.Access access = accessFromString(visibility);
    PhpModifierList modifierList = PhpPsiUtil.getChildByCondition(method, PhpModifierList.INSTANCEOF);
    if (modifier.getAccess() != access && modifierList != null) {
      modifierList.replace(PhpPsiElementFactory.createModifierList(
        method.getProject(), PhpModifier.instance(access, modifier.getAbstractness(), modifier.getState())));
    }
  }

  public static PhpModifier.Access accessFromString(String visibility) {
    for (PhpModifier.Access access : PhpModifier.Access.values()) {
      if (access.toString().equals(visibility)) return access;
    }
    return PhpModifier.Access.PUBLIC;
  }

  /** A call of the changed function. */
  public static class PhpChangeSignatureUsageInfo extends UsageInfo {
    public PhpChangeSignatureUsageInfo(PsiElement element) {
      super(element);
    }

    /**
     * Gives the call the arguments of the new signature, before the declaration changes: a kept
     * parameter takes the call's old argument, or its default value when the call passed none and a
     * later argument follows; a new one takes the text its info names, or null when it names none and
     * a later argument follows.
     */
    public void process(@NotNull PhpChangeInfo changeInfo, boolean isOriginal) {
      FunctionReference call = (FunctionReference)getElement();
      ParameterList argumentList = call.getParameterList();
      if (argumentList == null) return;
      PsiElement[] arguments = call.getParameters();
      Parameter[] oldParameters = changeInfo.getMethod().getFunction().getParameters();
      List<String> texts = new ArrayList<>();
      int passed = 0;
      PhpParameterInfo[] newParameters = changeInfo.getNewParameters();
      for (PhpParameterInfo info : newParameters) {
        int oldIndex = info.getOldIndex();
        if (oldIndex >= 0 && oldIndex < arguments.length || oldIndex < 0 && info.getDefaultValue() != null) {
          texts.add(oldIndex >= 0 ? arguments[oldIndex].getText() : info.getDefaultValue());
          // The arguments past the old last parameter (a variadic one's) follow it while it stays last.
          if (oldIndex >= 0 && oldIndex == oldParameters.length - 1 && info == newParameters[newParameters.length - 1]) {
            for (int i = oldIndex + 1; i < arguments.length; i++) texts.add(arguments[i].getText());
          }
          passed = texts.size();
        }
        else if (oldIndex >= 0 && oldIndex < oldParameters.length && oldParameters[oldIndex].getDefaultValue() != null) {
          texts.add(oldParameters[oldIndex].getDefaultValue().getText());
        }
        else if (oldIndex < 0) {
          texts.add("null");
        }
      }
      argumentList.replace(PhpPsiElementFactory.createArgumentList(call.getProject(), String.join(", ", texts.subList(0, passed))));
    }
  }
}
