/*
 * Decides whether the caret sits in an argument of a call to a registered custom format function
 * and, if so, builds the handler that pairs conversion specifications with the arguments they
 * consume. The called function is resolved to its fully qualified name. That name is looked up
 * among the functions supplied by the PhpCustomFormatFunctionsProvider list to find the position
 * of the format argument. Carets in arguments before that position get no handler.
 */
package com.jetbrains.php.codeInsight.highlighting;

import com.intellij.codeInsight.highlighting.HighlightUsagesHandlerBase;
import com.intellij.codeInsight.highlighting.HighlightUsagesHandlerFactoryBase;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.config.PhpCustomFormatFunction;
import com.jetbrains.php.config.PhpCustomFormatFunctionsProvider;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.Statement;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpHighlightFormatStringParametersHandlerFactory extends HighlightUsagesHandlerFactoryBase {
  @Nullable
  @Override
  public HighlightUsagesHandlerBase createHighlightUsagesHandler(@NotNull Editor editor, @NotNull PsiFile file, @NotNull PsiElement target) {
    // Walks up from the target, excluding the target itself, to the nearest argument list; the
    // walk stops at an enclosing statement, so a target outside any call's arguments gives null.
    var parameterList = (ParameterList)PhpPsiUtil.getParentByCondition(target, true, ParameterList.INSTANCEOF, Statement.INSTANCEOF);
    if (parameterList != null) {
      // tryCast gives null when the list's parent is not a function reference; resolveFqn and
      // getFormatStringIndex turn that into -1, so no handler is made.
      var functionCall = ObjectUtils.tryCast(parameterList.getParent(), FunctionReference.class);
      String functionFqn = resolveFqn(functionCall);
      int formatParameterIndex = getFormatStringIndex(target.getProject(), functionFqn);
      if (formatParameterIndex >= 0) {
        var parameters = parameterList.getParameters();
        // The argument holding the caret is found by text range; a caret that no argument covers,
        // for example on a comma with spaces around it, matches nothing.
        var elementAtCarret = StreamEx.of(parameters)
          .findFirst(element -> element.getTextRange().containsOffset(editor.getCaretModel().getOffset()))
          .orElse(null);
        if (elementAtCarret != null) {
          int index = PhpCodeInsightUtil.getParameterIndex(elementAtCarret);
          // Only the format argument or a later one qualifies: with format index 1, carets in
          // arguments 1 and up are handled while argument 0 is ignored.
          if (index >= formatParameterIndex && index < parameters.length) {
            return new PhpHighlightFormatStringParametersUsagesHandler(editor, file, formatParameterIndex, index, parameters);
          }
        }
      }
    }
    return null;
  }

  /**
   * Returns the format-argument position of the first registered function whose FQN equals the
   * given name, or -1 when the name is null or no provider lists it; on duplicates the earliest
   * provider in PROVIDERS order wins.
   */
  public static int getFormatStringIndex(@NotNull Project project, @Nullable String formatFunctionFqn) {
    if (formatFunctionFqn == null) return -1;
    return getCustomFormatFunctions(project)
      .findFirst(f -> StringUtil.equals(f.getFunctionFqn(), formatFunctionFqn))
      .map(f -> f.getFormatParameterIndex())
      .orElse(-1);
  }

  @NotNull
  private static StreamEx<PhpCustomFormatFunction> getCustomFormatFunctions(@NotNull Project project) {
    return StreamEx.of(PhpCustomFormatFunctionsProvider.PROVIDERS)
      .flatMap(provider -> provider.getCustomFormatFunctions(project).stream());
  }

  @Nullable
  public static String resolveFqn(@Nullable FunctionReference reference) {
    // Null for a null reference, an unresolved call, or a call that resolves to something other
    // than a Function.
    var function = reference != null ? ObjectUtils.tryCast(reference.resolve(), Function.class) : null;
    return function != null ? function.getFQN() : null;
  }
}
