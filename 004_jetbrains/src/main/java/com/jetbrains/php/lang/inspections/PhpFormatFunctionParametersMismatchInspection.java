/*
 * Checks calls to printf-style functions and methods for a mismatch between the conversion
 * specifications in the format string and the arguments passed after it. checkReference resolves
 * the callee's FQN, asks the handler factory for the index of the format-string argument, and
 * gathers the string literal pieces of that argument. It then joins them and parses them into
 * specifications keyed by argument number. Two independent checks use that map: specifications
 * that point past the passed arguments are highlighted inside the string, and extra arguments that
 * no specification uses are reported. Calls with no usable index, or whose format argument is
 * neither a literal nor a concatenation, are skipped.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.codeInsight.highlighting.PhpConversionSpecificationParser;
import com.jetbrains.php.codeInsight.highlighting.PhpHighlightFormatStringParametersHandlerFactory;
import com.jetbrains.php.codeInsight.highlighting.PhpHighlightFormatStringParametersUsagesHandler;
import com.jetbrains.php.lang.intentions.stringDoc.PhpHeredocToStringIntention;
import com.jetbrains.php.lang.intentions.strings.converters.PhpConcatenationStringRepresentationConverter;
import com.jetbrains.php.lang.intentions.strings.converters.PhpInterpolationStringRepresentationConverter;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PhpFormatFunctionParametersMismatchInspection extends PhpInspection {

  private static final String PARAMETER_MESSAGE = PhpBundle.message("inspection.format.function.parameters.mismatch.parameter");
  private static final String STRING_MESSAGE = PhpBundle.message("inspection.format.function.parameters.mismatch.conversion.specification");

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpFunctionCall(FunctionReference reference) {
        checkReference(reference);
      }

      @Override
      public void visitPhpMethodReference(MethodReference reference) {
        checkReference(reference);
      }

      private void checkReference(FunctionReference reference) {
        String fqn = PhpHighlightFormatStringParametersHandlerFactory.resolveFqn(reference);
        int formatStringIndex = PhpHighlightFormatStringParametersHandlerFactory.getFormatStringIndex(holder.getProject(), fqn);
        PsiElement[] parameters = reference.getParameters();

        // A negative index, or one at or beyond the argument count, leaves nothing to check, so
        // the call is ignored.
        if (formatStringIndex >= 0 && formatStringIndex < parameters.length) {
          List<StringLiteralExpression> expressions = getLiteralExpressions(parameters[formatStringIndex]);

          StringLiteralExpression expression = ContainerUtil.getFirstItem(expressions);
          // An empty list means the format argument is not built from literals, for example a
          // variable, so it cannot be parsed.
          if (expression == null) {
            return;
          }

          // Joined content of all pieces is parsed as one string; the single-quote or nowdoc flag
          // is taken from the first piece only.
          String content = PhpInterpolationStringRepresentationConverter.createExpressionContent(expressions);
          MultiMap<Integer, PhpConversionSpecificationParser.ConversionSpecification>
            specifications = PhpConversionSpecificationParser.parseConversionSpecifications(content, expression.isSingleQuote()
                                                                                                     || PhpHeredocToStringIntention.isNowdoc(expression));

          checkFormatStringSpecifications(formatStringIndex, parameters, specifications, expressions);
          checkParameters(formatStringIndex, parameters, specifications);
        }
      }

      // Reports arguments that no conversion specification refers to.
      private void checkParameters(int formatStringIndex,
                                   PsiElement[] parameters,
                                   MultiMap<Integer, PhpConversionSpecificationParser.ConversionSpecification> specifications) {
        for (int i = formatStringIndex + 1; i < parameters.length; i++) {
          // Specification keys are argument numbers counted from the format string, so argument i
          // has key i - formatStringIndex; for printf("%s", $a, $b) with format at index 0 only
          // key 1 exists, so $b at i = 2 (key 2) is reported.
          if (!specifications.containsKey(i - formatStringIndex)) {
            holder.registerProblem(parameters[i], PARAMETER_MESSAGE);
          }
        }
      }

      // Reports conversion specifications that refer to arguments beyond the passed ones.
      private void checkFormatStringSpecifications(int formatStringIndex,
                                                   PsiElement[] parameters,
                                                   MultiMap<Integer, PhpConversionSpecificationParser.ConversionSpecification>
                                                     specifications,
                                                   List<StringLiteralExpression> expressions) {
        // Maps each argument number to the places in the literal pieces where specifications refer
        // to it, so a problem can be pinned to the exact text.
        MultiMap<Integer, PhpHighlightFormatStringParametersUsagesHandler.RelativeRange> relativeSpecificationRanges =
          PhpHighlightFormatStringParametersUsagesHandler.getRelativeSpecificationRanges(specifications, expressions);
        relativeSpecificationRanges.entrySet().stream()
          .filter(e -> e.getKey() + formatStringIndex >= parameters.length)
          .flatMap(e -> e.getValue().stream())
          .forEach(e -> holder.registerProblem(e.getContainingExpression(),
                                               e.getRangeInsideExpression()
                                                 .shiftRight(e.getContainingExpression().getValueRange().getStartOffset()),
                                               STRING_MESSAGE));
      }
    };
  }


  @NotNull
  private static List<StringLiteralExpression> getLiteralExpressions(PsiElement argument) {
    // A single literal is returned as a one-element list; a concatenation is split into its
    // literal pieces by the usages handler.
    if (argument instanceof StringLiteralExpression) {
      return Collections.singletonList((StringLiteralExpression)argument);
    }
    else if (PhpConcatenationStringRepresentationConverter.isConcatenation(argument)) {
      return PhpHighlightFormatStringParametersUsagesHandler.getLiteralExpressions((BinaryExpression)argument);
    }
    // Any other argument yields an empty list, which makes checkReference return without
    // reporting.
    return Collections.emptyList();
  }
}
