/*
 * Static helpers that edit PHP PSI trees in place: they insert statements, doc comments and class
 * members at positions taken from the tree or from code-style settings, delete expressions, use
 * clauses and separators, and build negated or parenthesized copies of expressions. Namespace
 * rewriting starts in replaceNamespaceReference, which hands use-list cases to
 * replaceNamespaceReferenceForUse. That method then picks updateSingleReference, replaceReference
 * or createNewUseAndDeleteOld, and the last of these ends in deleteUseOrUseList. setupMethodBody
 * wraps its own edits in a write action, and reformatDocComment commits the document before it
 * searches and reformats it.
 */
package com.jetbrains.php.lang.psi;

import com.intellij.application.options.CodeStyle;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.arrangement.MemberOrderService;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocPsiElement;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;
import com.jetbrains.php.lang.psi.elements.PhpCase;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.UnaryExpression;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;
import com.jetbrains.php.refactoring.PhpAliasImporter;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility methods for editing PHP PSI.
 */
public final class PhpCodeEditUtil {

  /**
   * No instances are created; every member is static.
   */
  private PhpCodeEditUtil() {
  }

  /**
   * Adds statement before specified point and returns created statement.
   * <pre>Example: imagine the following code
   *   if (true) {
   *     $a = 5;    &lt;- suppose we've put our point here
   *   } elseif (false) {
   *     $b = 6;
   *   }
   * and we wanna put statement {@code $b = 6;} into this point.</pre>
   *
   * @param point     point before which statement will be put
   * @param statement statement to add
   */
  @NotNull
  public static Statement putStatementBefore(@NotNull PsiElement point, @NotNull Statement statement) {
    // With strict set to false, the point itself counts when it is already a Statement.
    PsiElement anchor = PsiTreeUtil.getParentOfType(point, Statement.class, false);
    // A matched switch case is skipped, and the search takes the next Statement strictly above it,
    // since strict is true here.
    if (anchor instanceof PhpCase) {
      anchor = PsiTreeUtil.getParentOfType(anchor, Statement.class, true);
    }
    // inside a group statement the anchor is the direct child containing the point
    if (anchor instanceof GroupStatement) {
      // Narrows the anchor to the direct child of the group that holds the point, so the new
      // statement becomes a sibling of that child.
      anchor = findChildAncestor(anchor, point);
    }
    // A null anchor here would fail at getParent below if assertions are disabled.
    assert anchor != null;

    // can't add before anchor if anchor's parent is a non-group statement (e.g. an if-branch), so wrap anchor into a group
    final PsiElement anchorParent = anchor.getParent();
    // For a braceless branch such as `if ($x) $a = 5;`, the anchor is replaced by the braces of a
    // parsed `if(true){}`, and a copy of the old statement goes back in after the opening brace.
    // This gives it a group parent that can hold siblings.
    if (anchorParent instanceof Statement && !(anchorParent instanceof GroupStatement)) {
      // The copy is taken before replace because replace detaches the original anchor.
      final PsiElement prevAnchor = anchor.copy();
      Project project = point.getProject();
      GroupStatement tmpStatement = (GroupStatement)anchor.replace(PhpPsiElementFactory.createFromText(project, GroupStatement.class, "if(true){}"));
      anchor = tmpStatement.addAfter(prevAnchor, tmpStatement.getFirstChild());
    }

    // The returned Statement is the element now in the tree, which is not the argument that was
    // passed in.
    return (Statement)anchor.getParent().addBefore(statement, anchor);
  }

  /**
   * Gets the child node of {@code outerElement} that is an ancestor to {@code innerElement}.
   */
  @NotNull
  public static PsiElement findChildAncestor(@NotNull PsiElement outerElement, @NotNull PsiElement innerElement) {
    // Strict is true, so innerElement must be a proper descendant and not outerElement itself.
    assert PsiTreeUtil.isAncestor(outerElement, innerElement, true);

    // Scans the direct children left to right and returns the first one that contains or equals
    // innerElement.
    PsiElement curElement = outerElement.getFirstChild();
    while (curElement != null) {
      if (PsiTreeUtil.isAncestor(curElement, innerElement, false)) {
        return curElement;
      }
      curElement = curElement.getNextSibling();
    }

    // Reached only when the precondition above does not hold.
    assert false;
    return null;
  }

  /**
   * Removes {@code expression} if it's already separate statement
   *
   * @param expression which should be deleted as a statement
   * @return {@code true} if expression deleted
   */
  public static boolean deleteExpression(@NotNull PhpExpression expression) {
    final PsiElement parent = expression.getParent();
    final IElementType parentType = parent.getNode().getElementType();
    // Acts only when the parent node is a plain STATEMENT wrapper, as in `$x;`. An expression
    // nested in a larger construct returns false and nothing changes.
    if (PhpElementTypes.STATEMENT.equals(parentType)) {
      // Whitespace after the statement is removed first, while the parent is still in the tree, so
      // no empty line is left behind.
      final PsiElement nextSibling = parent.getNextSibling();
      if (nextSibling instanceof PsiWhiteSpace) {
        nextSibling.delete();
      }
      parent.getParent().deleteChildRange(parent, parent); // as parent will be deleted
      return true;
    }
    return false;
  }

  @NotNull
  public static PhpExpression parenthesize(@NotNull PhpExpression expression) {
    Project project = expression.getProject();
    // The result is a new detached element parsed from text; the original expression stays
    // unchanged.
    String textOfNew = "(" + expression.getText() + ")";
    return PhpPsiElementFactory.createPhpPsiFromText(project, ParenthesizedExpression.class, textOfNew);
  }

  @NotNull
  public static UnaryExpression negate(@NotNull PhpExpression expression) {
    final String srcText = expression.getText();
    final StringBuilder negatedText = new StringBuilder();
    negatedText.append('!');
    // References and parenthesized expressions are single operands, so they get no extra
    // parentheses: `$a` becomes `!$a`, while `$a && $b` becomes `!($a && $b)`.
    if (expression instanceof PhpReference || expression instanceof ParenthesizedExpression) {
      negatedText.append(srcText);
    }
    else {
      negatedText.append('(').append(srcText).append(')');
    }

    return PhpPsiElementFactory.createPhpPsiFromText(expression.getProject(), UnaryExpression.class, negatedText.toString());
  }

  /**
   * Decides from node kinds only, with no precedence table. For example, replacing X in `a - X`
   * with `b - c` gives true, which leads to `a - (b - c)`.
   */
  public static boolean needToParenthesizeWhenReplace(@NotNull PsiElement elementToBeReplaced, @NotNull PsiElement elementToReplace) {
    PsiElement parent = elementToBeReplaced.getParent();
    // Outside an expression parent, such as a statement, parentheses are never needed.
    if (!(parent instanceof PhpExpression)) {
      return false;
    }
    // A unary replacement is always wrapped whenever the parent is an expression.
    if (elementToReplace instanceof UnaryExpression) {
      return true;
    }
    if (parent instanceof BinaryExpression) {
      // Two binary expressions with different operators are always wrapped. With the same operator
      // they are wrapped only when that operator is not in tsASSOCIATIVE_OPS.
      if (elementToReplace instanceof BinaryExpression) {
        IElementType parentOperationType = ((BinaryExpression)parent).getOperationType();
        IElementType elementToReplaceOperationType = ((BinaryExpression)elementToReplace).getOperationType();
        if (parentOperationType == elementToReplaceOperationType) {
          return !PhpCodeInsightUtil.tsASSOCIATIVE_OPS.contains(parentOperationType);
        }
        else {
          return true;
        }
      }
    }
    else if (parent instanceof UnaryExpression) {
      return true;
    }
    return false;
  }

  /**
   * Replaces {@code elementToBeReplaced} with {@code elementToReplace}; simply wraps {@code replace} method with parenthesizing
   */
  public static PsiElement replace(@NotNull PsiElement elementToBeReplaced, @NotNull PhpExpression elementToReplace) {
    // Returns the element that is now in the tree, which is the parenthesized copy when wrapping
    // was needed.
    if (needToParenthesizeWhenReplace(elementToBeReplaced, elementToReplace)) {
      return elementToBeReplaced.replace(parenthesize(elementToReplace));
    }
    else {
      return elementToBeReplaced.replace(elementToReplace);
    }
  }

  public static boolean isEquivalent(@NotNull PsiElement sample, @NotNull PsiElement element) {
    // Structural equivalence is tried first; string literals get a second chance by comparing
    // their computed string values.
    if (PsiEquivalenceUtil.areElementsEquivalent(sample, element)) {
      return true;
    }

    if (sample instanceof StringLiteralExpression && element instanceof StringLiteralExpression) {
      String sampleString = PhpCodeInsightUtil.toString((StringLiteralExpression)sample);
      // When the sample's value cannot be computed, the result is false even if the other
      // literal's value also cannot be computed.
      if (sampleString == null) {
        return false;
      }
      return sampleString.equals(PhpCodeInsightUtil.toString((StringLiteralExpression)element));
    }

    return false;
  }

  public static void replaceNamespaceReference(@NotNull PhpPsiElement classReference, @Nullable final String newNamespaceQualifiedName) {
    // findChildOfType searches the whole subtree, so the first namespace reference found at any
    // depth is used.
    final PhpNamespaceReference namespaceReference = PsiTreeUtil.findChildOfType(classReference, PhpNamespaceReference.class);
    replaceNamespaceReference(classReference, newNamespaceQualifiedName, namespaceReference);
  }

  /**
   * Updates the namespace part of {@code classReference} to {@code newNamespaceQualifiedName}.
   * References inside use statements are delegated to {@link #replaceNamespaceReferenceForUse(String, PsiElement, boolean)}.
   */
  public static void replaceNamespaceReference(@NotNull PhpPsiElement classReference,
                                               @Nullable final String newNamespaceQualifiedName,
                                               @Nullable final PhpNamespaceReference namespaceReference) {
    // This branch covers references outside a use list; references inside one are handled by the
    // final else.
    if (PhpUseImpl.getUseList(classReference) == null) {
      // A null or empty target strips the namespace part and leaves the bare name.
      if (StringUtil.isEmpty(newNamespaceQualifiedName)) {
        if (namespaceReference != null) {
          namespaceReference.delete();
        }
      }
      else if (PhpLangUtil.equals(newNamespaceQualifiedName, "\\")) {
        final Project project = classReference.getProject();
        final String newReferenceText = newNamespaceQualifiedName + classReference.getName();
        PhpPsiElement newClassReference;
        if (classReference instanceof PhpDocPsiElement) {
          newClassReference = PhpPsiElementFactory.createPhpPsiFromText(project, PhpDocType.class, "/*** @var " + newReferenceText + " */\n");
        } else {
          newClassReference = PhpPsiElementFactory.createClassReference(project, newReferenceText);
        }
        classReference.replace(newClassReference);
      } else {
        final Project project = classReference.getProject();
        PhpNamespaceReference newNamespaceReference;
        // The boolean flag asks for a namespace reference shaped for a doc context when the class
        // reference is a doc element.
        if (classReference instanceof PhpDocPsiElement) {
          newNamespaceReference =
            PhpPsiElementFactory.createNamespaceReference(project, newNamespaceQualifiedName, true);
        }
        else {
          newNamespaceReference =
            PhpPsiElementFactory.createNamespaceReference(project, newNamespaceQualifiedName, false);
        }

        // An existing namespace part is swapped out; otherwise the new one is put before the
        // reference's first child.
        if (namespaceReference != null) {
          namespaceReference.replace(newNamespaceReference);
        }
        else {
          classReference.addBefore(newNamespaceReference, PsiTreeUtil.firstChild(classReference));
        }
      }
    }
    else {
      // A null target becomes an empty string, and global names are always updated on this path.
      PhpCodeEditUtil.replaceNamespaceReferenceForUse(StringUtil.notNullize(newNamespaceQualifiedName), classReference, true);
    }
  }

  /**
   * @param newNamespaceQualifiedName fqn where referenceHolder will be placed
   * @param nsReferenceHolder element that referenced to some namespace (namespace block or use operator)
   * @param updateGlobalName update referenceHolder if it has global reference (starts with backslash)
   */
  public static void replaceNamespaceReferenceForUse(@NotNull String newNamespaceQualifiedName, @NotNull PsiElement nsReferenceHolder,
                                                     boolean updateGlobalName) {
    // Later branches compare this joined value with "\" to detect a move to the global namespace.
    String newNamespaceName = PhpLangUtil.concat(newNamespaceQualifiedName, "\\");
    final PhpUseList useList = PhpUseImpl.getUseList(nsReferenceHolder);

    // Nothing changes when the holder is not inside a use list.
    if (useList != null) {
      final PhpNamespaceReference namespaceReference = useList.getNamespaceReference();
      // A list with no group prefix is rewritten directly on the holder.
      if (namespaceReference == null) {
        updateSingleReference(nsReferenceHolder, newNamespaceName);
      }
      else {
        // The search stops at a Statement boundary, so use is null when no PhpUse encloses the
        // holder inside the use statement.
        final PhpUse use = PhpPsiUtil.getParentByCondition(nsReferenceHolder, true, PhpUse.INSTANCEOF, Statement.INSTANCEOF);
        final String globalName = namespaceReference.getFullName();
        // When the new name starts with the group prefix, only the rest is written. If globalName
        // is "\A\" and newNamespaceName is "\A\B\", the holder receives "B\".
        if (use != null && newNamespaceName.startsWith(globalName)) {
          updateSingleReference(nsReferenceHolder, newNamespaceName.substring(globalName.length()));
        }
        else if (updateGlobalName && use == null && !"\\".equals(newNamespaceName)) {
          updateSingleReference(nsReferenceHolder, newNamespaceName);
        }
        else if (use != null) {
          final String localName = PhpUseImpl.getReferenceText(use);
          final String className = PhpLangUtil.toShortName(use.getFQN());
          final String newFullName = PhpLangUtil.concat(newNamespaceName, className);
          // With localName "Foo" and newFullName "\X\Foo", offset is 3, and "\X\" replaces the
          // group's namespace reference.
          final int offset = newFullName.length() - localName.length();
          // update global name for full className
          if (updateGlobalName && newFullName.endsWith(localName) && offset != 0 && !"\\".equals(newNamespaceName)) {
            replaceReference(newFullName.substring(0, offset), namespaceReference);
          }
          // only use for qualified name
          else {
            // Otherwise the clause is split out into its own use statement, but only if a scope
            // for use statements is found.
            final PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(useList);
            if (scope != null) {
              createNewUseAndDeleteOld(use, useList, newFullName, scope);
            }
          }
        }
        else if ("\\".equals(newNamespaceName)) {
          final PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(useList);
          if (scope != null) {
            for (PhpUse phpUse : useList.getDeclarations()) {
              createNewUseAndDeleteOld(phpUse, useList, PhpUseImpl.getReferenceText(phpUse), scope);
            }
          }
        }
      }
    }
  }

  private static void createNewUseAndDeleteOld(@NotNull PhpUse use,
                                               @NotNull PhpUseList useList,
                                               @NotNull String newFullName,
                                               @NotNull PhpPsiElement scope) {
    // The list's keyword and the clause's alias are carried over, so the new statement keeps the
    // same kind and alias.
    final String keyword = PhpGroupUseElement.getKeyword(use, useList);
    final String alias = use.getAliasName();
    PhpAliasImporter.insertUseStatementWithKeyword(keyword, PhpLangUtil.toFQN(newFullName), alias, scope);
    deleteUseOrUseList(use, useList);
  }

  private static void updateSingleReference(@NotNull PsiElement nsReferenceHolder, @NotNull String newNamespaceName) {
    // An existing namespace part is replaced. If there is none, one is inserted before the
    // identifier, and a holder with neither is left unchanged.
    final PsiElement reference = PhpPsiUtil.getChildOfType(nsReferenceHolder, PhpElementTypes.NS_REFERENCE);
    if (reference != null) {
      replaceReference(newNamespaceName, reference);
    }
    else {
      final PsiElement identifier = PhpPsiUtil.getChildOfType(nsReferenceHolder, PhpTokenTypes.IDENTIFIER);
      if (identifier != null) {
        final Project project = nsReferenceHolder.getProject();
        final String name = PhpLangUtil.toName(newNamespaceName);
        nsReferenceHolder.addBefore(PhpPsiElementFactory.createNamespaceReference(project, name, false), identifier);
      }
    }
  }

  private static void replaceReference(@NotNull String newNamespaceName, @NotNull PsiElement reference) {
    final String name = PhpLangUtil.toName(newNamespaceName);
    // An empty converted name deletes the namespace part and leaves the reference unqualified.
    if (StringUtil.isEmpty(name)) {
      reference.delete();
    }
    else {
      reference.replace(PhpPsiElementFactory.createNamespaceReference(reference.getProject(), name, false));
    }
  }

  public static void deleteUseOrUseList(@Nullable PhpUse use, @NotNull PhpUseList useList) {
    // A null use deletes the whole list statement.
    if (use == null) {
      useList.delete();
    }
    else {
      // When an earlier clause exists, the range runs from just after it through this use.
      // Deleting B in `use A, B;` removes `, B`.
      final PsiElement prev = PhpPsiUtil.getPrevSiblingByCondition(use, PhpUse.INSTANCEOF);
      if (prev != null) {
        use.getParent().deleteChildRange(prev.getNextSibling(), use);
      }
      else {
        // The first clause is deleted together with everything up to the next clause, so `use A,
        // B;` loses `A, `.
        final PsiElement next = PhpPsiUtil.getNextSiblingByCondition(use, PhpUse.INSTANCEOF);
        if (next != null) {
          use.getParent().deleteChildRange(use, next.getPrevSibling());
        }
        else {
          // When this is the only clause, the whole statement goes.
          useList.delete();
        }
      }
    }
  }

  public static void deleteUse(@NotNull final PhpUse use) {
    final PhpUseList list = PhpUseImpl.getUseList(use);
    // A use that is not in a list is left untouched.
    if (list != null) {
      deleteUseOrUseList(use, list);
    }
  }

  /**
   * If element has delivery elements (coma, semicolon, etc) at around, removes them too
   * @param delivery delivery element at around that should be removed too
   */
  public static void removeStatementWithDelivery(@NotNull PsiElement element, @Nullable IElementType delivery) {
    PsiElement parentElement = element.getParent();
    if (parentElement == null) {
      return;
    }
    // Without a delivery type only the element itself is removed.
    if (delivery == null) {
      parentElement.deleteChildRange(element, element);
    }
    else if (parentElement.getChildren().length == 1) {          // if we're the last element in statement
      parentElement.delete();
    }
    else {
      // A preceding separator is removed together with the whitespace before it. In `f($a, $b)`,
      // removing `$b` with a comma delivery deletes `, $b`.
      PsiElement prevSibling = PhpPsiUtil.getPrevSiblingIgnoreWhitespace(element, true);
      if (PhpPsiUtil.isOfType(prevSibling, delivery)) {
        PsiElement prevPrevSibling = PhpPsiUtil.getPrevSibling(prevSibling);
        parentElement.deleteChildRange(prevPrevSibling instanceof PsiWhiteSpace ? prevPrevSibling : prevSibling, element);
      }
      else {
        // A following separator and the whitespace after it are tried next. When neither neighbour
        // matches, nothing is deleted.
        PsiElement nextSibling = PhpPsiUtil.getNextSiblingIgnoreWhitespace(element, true);
        if (PhpPsiUtil.isOfType(nextSibling, delivery)) {
          PsiElement nextNextSibling = PhpPsiUtil.getNextSibling(nextSibling);
          parentElement.deleteChildRange(element, nextNextSibling instanceof PsiWhiteSpace ? nextNextSibling : nextSibling);
        }
      }
    }
  }

  /**
   * Inserts Doc method in class Doc preserving order
   * @return {@code PsiElement} with doc comment with {@code docMethod}, or {@code null} if operation failed
   */
  public static PsiElement insertDocMethodBeforeClass(@NotNull final PhpClass clazz, final PsiElement docMethod) {
    final PhpDocComment docComment = clazz.getDocComment();

    // There are three cases: add before the first existing `@method` tag, add before the comment's
    // closing token, or create a new comment when the class has none.
    if (docComment != null) {
      final PhpDocMethod[] methods = docComment.getMethods();
      final int docOffset = docComment.getTextRange().getStartOffset();
      if (methods.length > 0) {
        final PhpDocMethod method = methods[0];
        // A null first method falls through to the null return at the end.
        if (method != null) {
          final PsiElement parent = method.getParent();
          // The offset is measured from the comment's start to the start of the first method tag's
          // parent. The new text goes there, followed by "* " so the existing tag keeps its
          // leading asterisk.
          final int methodOffset = parent.getTextRange().getStartOffset();
          final int offset = methodOffset - docOffset;
          return insertDocMethod(docMethod, docComment, offset, true);
        }
      }
      else {
        // With no method tags, the text goes right before the last child and no asterisk is added.
        final int lastChildOffset = docComment.getLastChild().getTextRange().getStartOffset();
        final int offset = lastChildOffset - docOffset;
        return insertDocMethod(docMethod, docComment, offset, false);
      }
    }
    else {
      // The leading space in the synthetic text gives the parsed comment a whitespace sibling that
      // is reused below.
      final PhpDocComment element = PhpPsiElementFactory.createFromText(clazz.getProject(), PhpDocComment.class, " /**\n" + docMethod.getText() + "\n" + "*/");
      if (element != null) {
        final PsiElement parent = clazz.getParent();
        parent.addBefore(element, clazz);
        // element is the parsed comment, so its previous sibling is the whitespace from the
        // synthetic file, which is copied in between the new comment and the class.
        final PsiElement singleLineSeparator = element.getPrevSibling();
        if (PhpPsiUtil.isOfType(singleLineSeparator, TokenType.WHITE_SPACE)) {
          parent.addBefore(singleLineSeparator, clazz);
        }
      }
      return element;
    }
    return null;
  }

  private static final Logger LOG = Logger.getInstance(PhpCodeEditUtil.class);

  /**
   * offset must lie within the comment's text. The comment is rebuilt by splicing the method text
   * and a line break into it, and it is left unchanged if parsing yields null.
   */
  private static PsiElement insertDocMethod(final PsiElement docMethod, final PhpDocComment docComment, final int offset, final boolean withAsteriks) {
    final String text = docComment.getText();
    final String firstPart = text.substring(0, offset);
    final String secondPart = text.substring(offset);
    final PsiElement newDoc = PhpPsiElementFactory.createFromText(docComment.getProject(), PhpDocComment.class, firstPart + docMethod.getText() + "\n" +
                                                                                                                (withAsteriks ? "* " : "") + secondPart);
    if (newDoc != null) {
      docComment.replace(newDoc);
    }
    return newDoc;
  }

  /**
   * Inserts class member (method, property) into class. Inserting position determines by choosen code style
   */
  public static PsiElement insertClassMemberWithPhpDoc(@NotNull PhpClass clazz, @NotNull PsiElement member, @Nullable PhpDocComment comment) {
    PsiElement inserted = insertClassMember(clazz, member);
    // The doc comment is attached only after a successful insertion, directly before the inserted
    // member.
    if (inserted != null && comment != null) {
      inserted.getParent().addBefore(comment, inserted);
    }
    return inserted;
  }
  public static PsiElement insertClassMember(@NotNull PhpClass clazz, @NotNull PsiElement member) {
    final CommonCodeStyleSettings settings = CodeStyle.getLanguageSettings(clazz.getContainingFile(), PhpLanguage.INSTANCE);
    final MemberOrderService service = ServiceManager.getService(MemberOrderService.class);
    // The arrangement service picks a sibling to insert after, based on the PHP code-style
    // settings.
    final PsiElement anchor = service.getAnchor(member, settings, clazz);
    // With no usable anchor, the member goes to the top of the class body, ahead of the first
    // member and any doc comment it has.
    if (anchor == null || anchor == clazz) {
      return clazz.addBefore(member, getBeforeAnchorForClassMember(clazz));
    }
    else {
      return clazz.addAfter(member, anchor);
    }
  }

  @Nullable
  private static PsiElement getBeforeAnchorForClassMember(@NotNull PhpClass clazz) {
    final PsiElement firstChild = clazz.getFirstChild();
    // The first member is the first field group, constant group or method found after the class's
    // first child.
    final PsiElement firstMember = firstChild == null ?
                                   null :
                                   PhpPsiUtil.findNextSiblingOfAnyType(firstChild, PhpElementTypes.CLASS_FIELDS,
                                                                       PhpElementTypes.CLASS_CONSTANTS,
                                                                       PhpStubElementTypes.CLASS_METHOD);
    if (firstMember == null) {
      // A class with no members gets new members right before its last child, which is the closing
      // brace.
      return clazz.getLastChild();
    }

    PsiElement comment = null;
    if (firstMember instanceof PhpNamedElement) {
      comment = ((PhpNamedElement)firstMember).getDocComment();
    }
    else if (PhpPsiUtil.isOfType(firstMember, PhpElementTypes.CLASS_FIELDS) || PhpPsiUtil.isOfType(firstMember, PhpElementTypes.CLASS_CONSTANTS)) {
      final Field field = PhpPsiUtil.getChildByCondition(firstMember, Field.INSTANCEOF);
      if (field != null) {
        comment = field.getDocComment();
      }
    }

    // Inserting before the comment keeps a member's doc comment attached to that member.
    return comment == null ? firstMember : comment;
  }

  @Nullable
  public static PhpClass findClassAtCaret(@NotNull Editor editor, @NotNull PsiFile file) {
    // Returns the innermost class containing the caret offset, or null when there is none.
    return PsiTreeUtil.findElementOfClassAtOffset(file, editor.getCaretModel().getOffset(), PhpClass.class, false);
  }

  /**
   * @deprecated use {@link #insertDocCommentBeforeAndGetTextRange(PsiElement, PhpDocComment)}
   */
  @Deprecated
  public static void insertDocCommentBefore(@NotNull PsiElement element, @NotNull PhpDocComment docComment) {
    PsiElement parent = element.getParent();
    PsiElement addedElement = parent.addBefore(docComment, element);
    // Behaves like the method below but discards the resulting range.
    reformatDocComment(element.getProject(), parent, addedElement);
  }

  public static TextRange insertDocCommentBeforeAndGetTextRange(@NotNull PsiElement element, @NotNull PhpDocComment docComment) {
    PsiElement parent = element.getParent();
    PsiElement addedElement = parent.addBefore(docComment, element);
    return reformatDocComment(element.getProject(), parent, addedElement);
  }

  private static TextRange reformatDocComment(Project project, PsiElement parent, PsiElement addedComment) {
    // A failed insertion yields a null range.
    if (addedComment == null) return null;

    final PsiFile psiFile = parent.getContainingFile();
    final PsiDocumentManager docManager = PsiDocumentManager.getInstance(project);
    final Document doc = docManager.getDocument(psiFile);
    if (doc != null) {
      // The range marker follows the comment's text while commit and reformat change the document.
      final RangeMarker docCommentRM = doc.createRangeMarker(addedComment.getTextRange());

      // PSI edits leave the document blocked; unblocking and committing lets findElementAt and the
      // formatter see the current text.
      if (docManager.isDocumentBlockedByPsi(doc)) {
        docManager.doPostponedOperationsAndUnblockDocument(doc);
        docManager.commitDocument(doc);
      }

      // The comment is found again by offset, and it is reformatted only if a doc comment start
      // token sits there.
      final PsiElement docCommentStart = psiFile.findElementAt(docCommentRM.getStartOffset());
      if (PhpPsiUtil.isOfType(docCommentStart, PhpDocTokenTypes.DOC_COMMENT_START)) {
        final ASTNode addedDocNode = docCommentStart.getParent().getNode();
        CodeStyleManager.getInstance(project).reformatNewlyAddedElement(addedDocNode.getTreeParent(), addedDocNode);
      }

      // The final range is read from the marker before the marker is disposed, so the marker stops
      // tracking edits.
      final TextRange result = TextRange.create(docCommentRM.getStartOffset(), docCommentRM.getEndOffset());
      docCommentRM.dispose();

      return result;
    }

    // Without a document the element's own range is returned, and no reformatting takes place.
    return addedComment.getTextRange();
  }

  /**
   * @deprecated this method can be replaced by a direct call of {@link com.jetbrains.php.refactoring.PhpAliasImporter}
   */
  @Deprecated
  public static void insertUseStatement(@NotNull final String fqn, @NotNull final PhpPsiElement scopeForUseOperator) {
    PhpAliasImporter.insertUseStatement(fqn, scopeForUseOperator);
  }

  /**
   * @deprecated this method can be replaced by a direct call of {@link com.jetbrains.php.refactoring.PhpAliasImporter}
   */
  @Deprecated
  public static void insertUseStatement(@NotNull final String fqn, @Nullable final String alias, @NotNull final PhpPsiElement scopeForUseOperator) {
    PhpAliasImporter.insertUseStatement(fqn, alias, scopeForUseOperator);
  }

  public static void setupMethodBody(@NotNull final Project project) {
    // Works only on the currently selected editor; nothing happens when none is open.
    final Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
    if (editor == null) {
      return;
    }

    ApplicationManager.getApplication().runWriteAction(() -> {
      // Committing first makes the PSI match text typed just before this call.
      PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument());
      final PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
      if (file == null) {
        return;
      }

      final CaretModel caretModel = editor.getCaretModel();
      // Using caret offset minus one still finds the method when the caret sits right after its
      // last character. A null method leads to a null body and an early return.
      final Method method = PsiTreeUtil.findElementOfClassAtOffset(file, caretModel.getOffset() - 1, Method.class, false);
      final GroupStatement methodBody = PsiTreeUtil.getChildOfType(method, GroupStatement.class);
      if (methodBody == null) {
        return;
      }

      final List<PsiElement> statements = collectStatements(methodBody);
      // For an empty body, the caret moves one character past `{`, as in `{\n}`. The line indent
      // is typed there, and a line break is added without moving the caret, which leaves the caret
      // on an indented blank line.
      if (statements.isEmpty()) {
        //add statement line after "{"
        final PsiElement openBrace = PhpPsiUtil.getChildOfType(methodBody, PhpTokenTypes.chLBRACE);
        if (openBrace == null) {
          return;
        }
        int offset = openBrace.getTextRange().getEndOffset();
        caretModel.moveToOffset(offset + 1);
        EditorModificationUtil.insertStringAtCaret(editor, StringUtil.notNullize(CodeStyleManager.getInstance(project).getLineIndent(file, offset)));
        EditorModificationUtil.insertStringAtCaret(editor, "\n", false, false);
      }
      else {
        // Otherwise everything between the braces is selected, from the first statement's start to
        // the last one's end, with the caret at the start.
        final int startOffset = statements.get(0).getTextRange().getStartOffset();
        final int endOffset = statements.get(statements.size() - 1).getTextRange().getEndOffset();
        caretModel.moveToOffset(startOffset);
        editor.getSelectionModel().setSelection(startOffset, endOffset);
      }
    });
  }

  @NotNull
  private static List<PsiElement> collectStatements(@NotNull final GroupStatement bodyStatement) {
    final List<PsiElement> result = ContainerUtil.newSmartList();
    PsiElement s = bodyStatement.getFirstChild();
    while (s != null) {
      // Only the two brace tokens are excluded; the walk skips whitespace between siblings.
      if (!PhpPsiUtil.isOfType(s, PhpTokenTypes.chLBRACE, PhpTokenTypes.chRBRACE)) {
        result.add(s);
      }
      s = PhpPsiUtil.getNextSiblingIgnoreWhitespace(s, true);
    }
    return result;
  }
}
