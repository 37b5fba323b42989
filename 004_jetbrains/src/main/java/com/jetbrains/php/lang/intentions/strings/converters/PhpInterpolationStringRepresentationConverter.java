/*
 * Converts between a PHP interpolated string and the list of its parts. getStringParts walks the
 * literal's direct children in order, turning text runs into new string literals, simple variables
 * into variable expressions and embedded expressions into the expression they hold. Most parts are
 * built lazily through factory suppliers. createExpression does the reverse: it uses single quotes
 * only when every part is a single-quoted literal. Otherwise it writes a double-quoted string with
 * non-literal, non-number parts wrapped in braces. isAvailable restricts conversion to strings
 * that are not single-quoted and contain a variable.
 */
package com.jetbrains.php.lang.intentions.strings.converters;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.intentions.PhpReplaceQuotesIntention;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.Variable;

import java.util.List;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpInterpolationStringRepresentationConverter implements PhpStringRepresentationConverter<StringLiteralExpression> {

  public static final PhpInterpolationStringRepresentationConverter INSTANCE = new PhpInterpolationStringRepresentationConverter();

  @NotNull
  @Override
  public List<PhpStringPartDescriptor> getStringParts(@NotNull StringLiteralExpression string) {
    List<PhpStringPartDescriptor> result = ContainerUtil.newSmartList();
    PsiElement child = string.getFirstChild();
    boolean singleQuote = string.isSingleQuote();
    while (child != null) {
      final Project project = string.getProject();
      // A text run is captured as a string now, and a literal with the original quote style is
      // created only when the part is requested.
      if (PhpPsiUtil.isOfType(child, PhpTokenTypes.STRING_LITERAL, PhpTokenTypes.HEREDOC_CONTENTS)) {
        final String childText = child.getText();
        result.add(new PhpLazyStringPartDescriptor(() -> PhpPsiElementFactory.createStringLiteralExpression(project, childText, singleQuote),
                                                   StringLiteralExpression.class,
                                                   PhpElementTypes.STRING));
      }
      else if (child instanceof Variable) {
        PhpPsiElement innerExpression = ((Variable)child).getFirstPsiChild();
        if (innerExpression != null) {
          // For the `${a['k']}` form the inner expression lacks its dollar sign, so "$" is
          // prepended to produce the array access `$a['k']`; any other inner expression is reused
          // as is.
          if (PhpPsiUtil.isOfType(child.getFirstChild(), PhpTokenTypes.DOLLAR_LBRACE) && innerExpression instanceof ArrayAccessExpression) {
            result.add(new PhpLazyStringPartDescriptor(
              () -> PhpPsiElementFactory.createPhpPsiFromText(project,
                                                                        ArrayAccessExpression.class,
                                                                        "$" + innerExpression.getText()),
              ArrayAccessExpression.class, PhpElementTypes.ARRAY_ACCESS_EXPRESSION));
          }
          else {
            result.add(new PhpStringPartDescriptorImpl(innerExpression));
          }
        }
        else {
          // A plain `$name` has no inner PSI child and is recreated from its name alone.
          final String name = ((Variable)child).getName();
          result.add(new PhpLazyStringPartDescriptor(() -> PhpPsiElementFactory.createVariable(project, name, true),
                                                     Variable.class,
                                                     PhpStubElementTypes.VARIABLE));
        }
      }
      child = child.getNextSibling();
    }
    return result;
  }

  @Override
  public boolean isAvailable(@NotNull StringLiteralExpression string) {
    // PHP does not interpolate variables in single-quoted strings, so a split is offered only for
    // other strings that hold at least one variable.
    return !string.isSingleQuote() && PhpPsiUtil.getChildByCondition(string, Variable.INSTANCEOF) != null;
  }

  @NotNull
  @Override
  public StringLiteralExpression createExpression(@NotNull Project project, @NotNull List<PsiElement> parts) {
    boolean useSingleQuote = allLiteralsAreSingleQuoted(parts);
    return PhpPsiElementFactory.createStringLiteralExpression(project, createExpressionContent(parts, useSingleQuote), useSingleQuote);
  }

  @NotNull
  public static String createExpressionContent(@NotNull List<? extends PsiElement> parts) {
    // The public overload chooses the quote style itself, using the same rule as createExpression.
    return createExpressionContent(parts, allLiteralsAreSingleQuoted(parts));
  }

  @NotNull
  private static String createExpressionContent(@NotNull List<? extends PsiElement> parts, boolean useSingleQuote) {
    return StreamEx.of(parts).map(e -> getContentForInterpolation(e, useSingleQuote)).joining();
  }

  public static boolean allLiteralsAreSingleQuoted(@NotNull List<? extends PsiElement> parts) {
    // An empty list passes allMatch but yields no quote flags, so it returns false and gets double
    // quotes. For ['a', 'b'] the flags reduce to [true], giving true; for ['a', "b"] there are two
    // distinct flags, giving false. limit(2) stops once both values have been seen.
    if (!parts.stream().allMatch(StringLiteralExpression.class::isInstance)) return false;
    List<Boolean> singleQuotes = StreamEx.of(parts).select(StringLiteralExpression.class)
      .map(StringLiteralExpression::isSingleQuote).distinct().limit(2).collect(Collectors.toList());
    return singleQuotes.size() == 1 && singleQuotes.get(0);
  }

  @Nullable
  @Override
  public StringLiteralExpression getTargetElement(@NotNull PsiElement element) {
    return (StringLiteralExpression)PhpPsiUtil.getParentByCondition(element, false, StringLiteralExpression.INSTANCEOF);
  }

  @SuppressWarnings("ConstantConditions")
  @NotNull
  private static String getContentForInterpolation(@NotNull PsiElement e, boolean useSingleQuote) {
    if (e instanceof StringLiteralExpression) {
      // Raw single-quoted text could read differently inside double quotes (for example, `'$x'`
      // would interpolate), so the literal is first requoted and its converted contents are used.
      if (!useSingleQuote && ((StringLiteralExpression)e).isSingleQuote()) {
        return PhpReplaceQuotesIntention.createLiteralWithChangedQuotes((StringLiteralExpression)e).getContents();
      }
      return ((StringLiteralExpression)e).getContents();
    }
    // Numbers are inserted bare; for example, the literal 5 contributes "5".
    if (PhpPsiUtil.isOfType(e, PhpElementTypes.NUMBER)) {
      return e.getText();
    }
    // Any other expression uses PHP's braced interpolation syntax; for example, `$a->b` becomes
    // "{$a->b}".
    return String.format("{%s}", e.getText());
  }
}
