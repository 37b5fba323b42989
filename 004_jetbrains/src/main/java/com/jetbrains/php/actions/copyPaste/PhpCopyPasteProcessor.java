/*
 * Adjusts clipboard text for PHP string literals and PHP tags. On copy, fragments that lie wholly
 * inside string literal tokens of one quote kind are unescaped. On paste, text landing inside a
 * string literal is escaped for that literal's quoting. Text pasted into PHP code between an open
 * and a close tag has its own tags stripped by PhpOpenCloseTagsRemoveProcessor, with
 * inSuitablePhpContext deciding the context from tag ranges built by collectRangesBetweenPhpTags.
 */
package com.jetbrains.php.actions.copyPaste;

import com.intellij.codeInsight.editorActions.CopyPastePreProcessor;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RawText;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.TreeTraversal;
import com.jetbrains.php.completion.smartEnter.PhpSmartKeysConfiguration;
import com.jetbrains.php.lang.intentions.PhpReplaceQuotesIntention;
import com.jetbrains.php.lang.intentions.stringDoc.PhpHeredocToStringIntention;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpExpressionCodeFragment;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.util.PhpStringUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCopyPasteProcessor implements CopyPastePreProcessor {

  public static final TokenSet OPEN_TAGS_TOKEN_SET = TokenSet.create(new IElementType[]{PhpTokenTypes.PHP_OPENING_TAG, PhpTokenTypes.PHP_ECHO_OPENING_TAG});

  @Override
  public @Nullable String preprocessOnCopy(PsiFile file, int[] startOffsets, int[] endOffsets, String text) {
    // Quote kind seen so far: 0 before any fragment, 1 for single-quoted, 2 for double-quoted; the
    // first fragment fixes it and every later fragment must match.
    int isSingleString = 0;
    boolean isStringOfSameType = true;
    for (int numOfFragment = 0; numOfFragment < startOffsets.length; numOfFragment++) {
      int startOffset = startOffsets[numOfFragment];
      PsiElement elementAtCaret = file.findElementAt(startOffset);
      // A fragment counts only if the token at its start is a string literal that also contains
      // its end, so a selection spanning a string and the code around it falls through to the
      // rejection below.
      if (elementAtCaret != null &&
          PhpReplaceQuotesIntention.isStringLiteral(elementAtCaret) &&
          startOffset >= elementAtCaret.getTextRange().getStartOffset() &&
          endOffsets[numOfFragment] <= elementAtCaret.getTextRange().getEndOffset()) {
        boolean isSingleQuote = true;
        if (PhpPsiUtil.isOfType(elementAtCaret, PhpTokenTypes.STRING_LITERAL_SINGLE_QUOTE) ||
            PhpPsiUtil.isOfType(elementAtCaret, PhpTokenTypes.chRSINGLE_QUOTE) ||
            PhpPsiUtil.isOfType(elementAtCaret, PhpTokenTypes.chLSINGLE_QUOTE)) {
          isSingleQuote = true;
        }
        else {
          isSingleQuote = false;
        }
        if (isSingleString == 0) {
          isSingleString = isSingleQuote ? 1 : 2;
        }
        if ((isSingleQuote && isSingleString == 1) ||
            (!isSingleQuote && isSingleString == 2)) {
          continue;
        }
      }
      // One non-string or mismatched fragment makes the whole copy keep its raw text, signalled by
      // returning null.
      isStringOfSameType = false;
      break;
    }
    if (isStringOfSameType) {
      return PhpStringUtil.unescapeText(text, isSingleString == 1, "\\n", "\\t", "\\r", "\\\\");
    }
    else {
      return null;
    }
  }

  @Override
  public @NotNull String preprocessOnPaste(Project project, PsiFile file, Editor editor, String text, RawText rawText) {
    if (file instanceof PhpFile) {
      CaretModel caretModel = editor.getCaretModel();
      SelectionModel selectionModel = editor.getSelectionModel();
      // With a selection, its start rather than the caret decides the paste context.
      int caretOffset = selectionModel.getSelectionStart() != selectionModel.getSelectionEnd() ? selectionModel.getSelectionStart()
                                                                                               : caretModel.getOffset();
      PsiElement element = file.findElementAt(caretOffset);
      StringLiteralExpression parent = PsiTreeUtil.getParentOfType(element, StringLiteralExpression.class);
      // The literal must start before the token at the offset, so a caret at the opening quote
      // counts as outside the string; this also makes offsetInString below at least 1.
      if (parent != null && parent.getTextOffset() < element.getTextOffset()) {
        if (!parent.isHeredoc()) {
          final boolean isParentSingleQuote = parent.isSingleQuote();
          char quote = isParentSingleQuote ? '\'' : '"';
          // Wrapping and parsing detects text that already closes and reopens the string, e.g. a'
          // . $x . 'b in a single-quoted literal parses as 'a' . $x . 'b'.
          BinaryExpression concatExpr = PhpPsiElementFactory.createFirstFromText(project, BinaryExpression.class, quote + text + quote);
          if (concatExpr != null &&
              PhpPsiUtil.isOfType(concatExpr, PhpElementTypes.CONCATENATION_EXPRESSION)) {
            // The concatenation must span the whole wrapped text (pasted length plus two quotes)
            // before the text is left unescaped.
            if (concatExpr.getTextLength() == text.length() + 2) {
              return text;
            }
          }
          if (!isParentSingleQuote) {
            int offsetInString = caretOffset - parent.getTextOffset();
            // Text starting with $ right after a { is a complex interpolation and is kept as is.
            if (parent.getText().charAt(offsetInString - 1) == '{' && text.startsWith("$")) {
              // like "{|$d} write"
              return text;
            }
            text = PhpStringUtil.escapeText(text, false, '\\', '$', '\n', '\t', '\r');
          }
          else {
            text = PhpStringUtil.escapeText(text, true, '\\', '$', '\n', '\t', '\r');
          }
        }
        else {
          boolean isNowDoc = PhpHeredocToStringIntention.isNowdoc(parent);
          // Nowdoc bodies use the single-quote mode and heredoc bodies the double-quote mode, and
          // the matching quote character is added to the escaped set.
          text = PhpStringUtil.escapeText(text, isNowDoc, isNowDoc ? '\'' : '"', '\\', '$', '\n', '\t', '\r');
        }
      }
      else if (!selectionModel.hasSelection() && PhpSmartKeysConfiguration.getInstance().isRemovePhpTagsWhilePastingByDefault() &&
               inSuitablePhpContext((PhpFile)file, element, caretOffset)) {
        return PhpOpenCloseTagsRemoveProcessor.removeOpenAndCloseTags(project, text);
      }
    }
    return text;
  }

  private static boolean inSuitablePhpContext(@NotNull PhpFile file, PsiElement elementAt, int offset) {
    if (file instanceof PhpExpressionCodeFragment) {
      return false;
    }

    // Searches upward for a comment, stopping at the enclosing statement; a caret inside a comment
    // disables stripping.
    PsiElement commentOrInstanceOf = PhpPsiUtil.getParentByCondition(
      elementAt,
      false,
      element -> element instanceof PsiComment,
      Statement.INSTANCEOF
    );
    if (commentOrInstanceOf != null) {
      return false;
    }

    Collection<TextRange> phpTagsInfo = collectRangesBetweenPhpTags(file);
    return phpTagsInfo.stream().anyMatch(info -> info.containsOffset(offset));
  }

  /**
   * Pairs tags in offset order, e.g. <?php a ?> x <?php b gives one range up to ?> and one from
   * the second open tag to Integer.MAX_VALUE. Two opens in a row or a close without an open gives
   * an empty list, so no offset matches.
   */
  private static @NotNull Collection<TextRange> collectRangesBetweenPhpTags(@NotNull PsiElement file) {
    List<TextRange> result = ContainerUtil.newSmartList();
    ASTNode currentOpenTag = null;
    for (ASTNode phpTag : getPhpTagsSortedByOffset(file.getNode())) {
      if (OPEN_TAGS_TOKEN_SET.contains(phpTag.getElementType())) {
        if (currentOpenTag != null) {
          return Collections.emptyList();
        }
        currentOpenTag = phpTag;
      }
      else {
        if (currentOpenTag == null) {
          return Collections.emptyList();
        }
        result.add(getRangeBetweenTags(currentOpenTag, phpTag));
        currentOpenTag = null;
      }
    }
    if (currentOpenTag != null) {
      result.add(getRangeBetweenTags(currentOpenTag, null));
    }
    return result;
  }

  private static @NotNull TreeSet<ASTNode> getPhpTagsSortedByOffset(ASTNode node) {
    // Start offsets order the tags by document position; two tags sharing a start offset would
    // collapse into one entry.
    TreeSet<ASTNode> phpTags = new TreeSet<>(Comparator.comparingInt(ASTNode::getStartOffset));
    if (node != null) {
      for (ASTNode astNode : SyntaxTraverser.astTraverser(node).traverse(TreeTraversal.PRE_ORDER_DFS)) {
        if (OPEN_TAGS_TOKEN_SET.contains(astNode.getElementType()) || astNode.getElementType() == PhpTokenTypes.PHP_CLOSING_TAG) {
          phpTags.add(astNode);
        }
      }
    }
    return phpTags;
  }

  private static @NotNull TextRange getRangeBetweenTags(@NotNull ASTNode openTag, @Nullable ASTNode closeTag) {
    int openTagEndOffset = openTag.getTextRange().getEndOffset();
    if (closeTag == null) {
      // An unclosed block reaches Integer.MAX_VALUE, so every later offset matches.
      return TextRange.create(openTagEndOffset, Integer.MAX_VALUE);
    }
    return TextRange.create(openTagEndOffset, closeTag.getTextRange().getStartOffset());
  }
}
