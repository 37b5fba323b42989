/*
 * Builds the literal text of a PHP string concatenation and copies it to the system clipboard. The
 * action asks the shared concatenation converter for the outermost binary expression around the
 * caret and splits it into operand parts. It replaces constant and class-constant references with
 * their declared values and unescapes string literals. Every other part becomes "?", and the
 * pieces are joined in order. isAvailable and invoke find the target the same way, so invoke has a
 * concatenation to flatten whenever the action was offered.
 */
package com.jetbrains.php.lang.intentions.strings;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.lang.intentions.strings.converters.PhpConcatenationStringRepresentationConverter;
import com.jetbrains.php.lang.intentions.strings.converters.PhpStringPartDescriptor;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.util.PhpStringUtil;

import java.awt.datatransfer.StringSelection;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpCopyConcatenatedStringToClipboardIntention extends BaseElementAtCaretIntentionAction {
  public static final String FIX_NAME = "Copy concatenated string to clipboard";

  /**
   * Stands in for any part whose text cannot be known statically; for example, `$a . 'x'` copies
   * as "?x".
   */
  private static final String UNKNOWN_EXPRESSION_SYMBOL = "?";
  private static final PhpConcatenationStringRepresentationConverter CONVERTER = PhpConcatenationStringRepresentationConverter.INSTANCE;

  @Override
  public boolean isAvailable(@NotNull final Project project, final Editor editor, @NotNull final PsiElement element) {
    BinaryExpression expression = CONVERTER.getTargetElement(element);
    return expression != null && CONVERTER.isAvailable(expression);
  }

  @Override
  public void invoke(@NotNull final Project project, final Editor editor, @NotNull final PsiElement element) throws IncorrectOperationException {
    BinaryExpression expression = CONVERTER.getTargetElement(element);
    if (expression != null) {
      // Parts arrive left to right, so joining them without a separator reproduces the runtime
      // string wherever every part resolves to a literal.
      String concatenationResult = StreamEx.of(CONVERTER.getStringParts(expression))
        .map(PhpStringPartDescriptor::getElement)
        .map(PhpCopyConcatenatedStringToClipboardIntention::resolveConstantDefaultValue)
        .map(PhpCopyConcatenatedStringToClipboardIntention::getContentForClipboard)
        .joining();

      // If no target expression is found, the clipboard is left untouched.
      CopyPasteManager.getInstance().setContents(new StringSelection(concatenationResult));
    }
  }

  /**
   * Resolves only one level: a constant whose value is another constant or a concatenation is not
   * a string literal, so it still ends up as "?". If resolution or the value is missing, the
   * original element is returned and falls through to the same rule.
   */
  @NotNull
  private static PsiElement resolveConstantDefaultValue(@NotNull PsiElement element) {
    if (element instanceof ConstantReference) {
      Constant constant = ObjectUtils.tryCast(((ConstantReference)element).resolve(), Constant.class);
      if (constant != null) {
        PsiElement value = constant.getValue();
        if (value != null) {
          return value;
        }
      }
    }
    if (element instanceof ClassConstantReference) {
      Field field = ObjectUtils.tryCast(((ClassConstantReference)element).resolve(), Field.class);
      if (field != null) {
        PsiElement value = field.getDefaultValue();
        if (value != null) {
          return value;
        }
      }
    }
    return element;
  }

  /**
   * Passes each literal's own quote style, so its escapes are read by that literal's quoting rules
   * before the text is copied.
   */
  private static String getContentForClipboard(PsiElement element) {
    return element instanceof StringLiteralExpression
           ? PhpStringUtil.unescapeText(((StringLiteralExpression)element).getContents(),
                                        ((StringLiteralExpression)element).isSingleQuote())
           : UNKNOWN_EXPRESSION_SYMBOL;
  }

  /**
   * The family name and the menu text are the same string, so renaming the action means changing
   * only FIX_NAME.
   */
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return FIX_NAME;
  }

  @NotNull
  @Override
  public String getText() {
    return FIX_NAME;
  }
}
