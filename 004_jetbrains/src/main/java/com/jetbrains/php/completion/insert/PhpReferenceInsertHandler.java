/*
 * Finishes the insertion of a completed PHP symbol. It decides whether the name needs a namespace
 * qualifier or a `use` import, upper-cases boolean and null constants, and may add a space before
 * a class brace. handleInsert drives this flow, and the static helpers read the auto-import and
 * code-style settings that choose between qualifying and importing. After the document is
 * committed, the reference can be swapped for a class alias. possiblyInsertThis is a separate
 * helper that puts self:: or $this-> before a bare class member name. A shared instance is exposed
 * through getInstance, and the protected constructor leaves room for subclasses.
 */
package com.jetbrains.php.completion.insert;

import com.intellij.application.options.CodeStyle;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.completion.PhpCompletionContributor;
import com.jetbrains.php.completion.PhpLookupElement;
import com.jetbrains.php.completion.autoImport.PhpAutoImportConfiguration;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocRef;
import com.jetbrains.php.lang.formatter.PhpCodeStyleSettings;
import com.jetbrains.php.lang.intentions.PhpReplaceWithAliasIntention;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpExpressionCodeFragment;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.ImplementsList;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;
import com.jetbrains.php.refactoring.PhpAliasImporter;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PhpReferenceInsertHandler implements InsertHandler<LookupElement> {
  /**
   * Names that are never given a root-namespace prefix or a global auto-import. The tree set
   * compares with compareToIgnoreCase, so "NULL", "Null" and "null" all count as the same entry.
   */
  public static final Set<String> SPECIAL_REFERENCES = ContainerUtil.newTreeSet((o1, o2) -> o1.compareToIgnoreCase(o2));

  static {
    SPECIAL_REFERENCES.add("__FILE__");
    SPECIAL_REFERENCES.add("__LINE__");
    SPECIAL_REFERENCES.add("__CLASS__");
    SPECIAL_REFERENCES.add("__FUNCTION__");
    SPECIAL_REFERENCES.add("__METHOD__");
    SPECIAL_REFERENCES.add("__TRAIT__");
    SPECIAL_REFERENCES.add("__DIR__");
    SPECIAL_REFERENCES.add("__NAMESPACE__");
    SPECIAL_REFERENCES.add("__COMPILER_HALT_OFFSET__");
    SPECIAL_REFERENCES.add("__halt_compiler");
    SPECIAL_REFERENCES.add("array");
    SPECIAL_REFERENCES.add("list");
    SPECIAL_REFERENCES.add("die");
    SPECIAL_REFERENCES.add("exit");
    SPECIAL_REFERENCES.add("empty");
    SPECIAL_REFERENCES.add("isset");
    SPECIAL_REFERENCES.add("unset");
    SPECIAL_REFERENCES.add("eval");
    SPECIAL_REFERENCES.add("true");
    SPECIAL_REFERENCES.add("false");
    SPECIAL_REFERENCES.add("null");
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement lookupElement) {
    Object object = lookupElement.getObject();
    Project project = context.getProject();
    // Items that are not named elements, and items that are use statements, skip qualification and
    // import entirely. The document is still committed so that alias replacement works on current
    // PSI.
    if (!(object instanceof PhpNamedElement) || object instanceof PhpUse) {
      PsiDocumentManager.getInstance(project).commitDocument(context.getDocument());
      if (shouldTryToReplaceReferenceWithAliasAfterInsertion()) {
        tryToReplaceReferenceWithAlias(context, lookupElement, true);
      }
      return;
    }
    try {
      PhpNamedElement namedElement = (PhpNamedElement)object;
      String fqn = namedElement.getFQN();
      // nothing to insert for the iterable class
      if ("\\iterable".equals(fqn) && ((namedElement instanceof PhpClass))) return;

      PsiElement element = PsiUtilCore.getElementAtOffset(context.getFile(), context.getStartOffset());
      PhpReference reference = PhpPsiUtil.getParentByCondition(element, false, PhpReference.INSTANCEOF);

      // Starts out true, so classes keep a leading backslash by default; for functions and
      // constants the value is recomputed below from the global-symbol settings.
      boolean insertRootNs = true;
      boolean importSupported;
      boolean hasQualifier;
      if (reference != null) {
        importSupported = PhpCodeInsightUtil.isImportSupported(reference);
        if (PhpCodeInsightUtil.hasQualifier(reference)) {
          // A namespace reference whose reference text spans a line break is treated as
          // unqualified, so a qualifier can still be inserted.
          if (element.getParent() instanceof PhpNamespaceReference && reference.getText().contains("\n")) {
            hasQualifier = false;
          }
          else {
            hasQualifier = true;
          }
        }
        else {
          // With no typed qualifier, a surrounding use list that has its own namespace prefix
          // counts as the qualifier.
          PhpUseList useList = PhpUseImpl.getUseList(reference);
          hasQualifier = useList != null && useList.getNamespaceReference() != null;
        }
      }
      else {
        // Outside any PHP reference, such as inside PhpDoc, imports are allowed, and a qualifier
        // exists only when the PhpDoc ref begins with a namespace reference.
        importSupported = true;
        PsiElement parent = element.getParent();
        hasQualifier = parent instanceof PhpDocRef && parent.getFirstChild() instanceof PhpNamespaceReference;
      }

      if (object instanceof Function || object instanceof Constant) {
        // Functions and constants get a root prefix only when the setting is PREFER_FQN and the
        // name is not special. They can be imported only when the language level supports use
        // function and use const.
        insertRootNs = isPrependGlobalFunctionsAndConstants(namedElement) && !SPECIAL_REFERENCES.contains(lookupElement.getLookupString());
        importSupported = PhpProjectConfigurationFacade.getInstance(project).getLanguageLevel().hasFeature(PhpLanguageFeature.USE_FUNCTION_AND_CONST);
      }

      if (object instanceof Constant) {
        // Done before any qualifier is added, because adjustConstFormat rewrites exactly
        // name.length() characters starting at the start offset.
        adjustConstFormat(context, (Constant)object);
      }

      String qualifiedName = fqn;
      PsiElement elementParent = element.getParent();
      // True when completing inside a PhpDoc identifier or method type and the code style asks for
      // fully qualified class names in PhpDoc. In that case the import logic below is skipped and
      // the full name is kept.
      boolean phpDocUseFqcn =
        (PhpPsiUtil.isOfType(element, PhpDocTokenTypes.DOC_IDENTIFIER) ||
         (elementParent != null && PhpPsiUtil.isOfType(elementParent.getParent(), PhpDocElementTypes.phpDocMethodType)) ||
        PhpCompletionContributor.isSuitableForPhpDocMethodType(elementParent)) &&
        isPhpDocUseFqcn(context.getFile()); // Make sure we are inside a PhpDoc ref

      PhpPsiElement scopeForUseOperator = PhpCodeInsightUtil.findScopeForUseOperator(element);
      // Expression code fragments cannot receive use statements, so imports are switched off for
      // them.
      if (scopeForUseOperator instanceof PhpExpressionCodeFragment) {
        importSupported = false;
      }
      if (scopeForUseOperator != null && !phpDocUseFqcn) {
        // Rewrites the FQN relative to the scope's namespace and its existing imports; the result
        // may still be fully qualified.
        qualifiedName = PhpCodeInsightUtil.createQualifiedName(scopeForUseOperator, fqn, reference, false, false);

        boolean hasNameConflicts = PhpCodeInsightUtil.hasNameConflicts(scopeForUseOperator, namedElement);
        // An import is considered only when nothing conflicts, the name is still fully qualified,
        // the user typed no qualifier, and imports are supported. For example, \Foo\Bar with
        // auto-import enabled gets `use Foo\Bar;` and the short name Bar.
        if (!hasNameConflicts && PhpLangUtil.isFqn(qualifiedName) && !hasQualifier && importSupported) {
          // Symbols outside the global namespace are imported whenever auto-import is on. Global
          // ones, such as \strlen, are imported only under PREFER_IMPORT and when they are not in
          // SPECIAL_REFERENCES.
          boolean insertImport = PhpCodeInsightUtil.isAutoImportEnabled(scopeForUseOperator) &&
                                 (!PhpLangUtil.isGlobalNamespaceFQN(PhpLangUtil.getParentNamespaceFQN(fqn)) ||
                                  isAutoImportFromGlobalSpace(namedElement) &&
                                  !SPECIAL_REFERENCES.contains(lookupElement.getLookupString()));
          if (insertImport) {
            insertImport(context, scopeForUseOperator, fqn, object);
            qualifiedName = PhpLangUtil.toShortName(fqn);
          }
        }

        if (hasNameConflicts) {
          // On a name conflict the root prefix is forced, so the inserted name cannot resolve to
          // the conflicting symbol.
          insertRootNs = true;
        }
      }

      // A global name is prefixed only if insertRootNs or phpDocUseFqcn is set. For example,
      // "\strlen" under PREFER_FALLBACK is a root-namespace name with insertRootNs false, so
      // nothing is inserted and plain strlen remains.
      if (!hasQualifier && PhpCodeInsightUtil.hasQualifier(qualifiedName) &&
          (insertRootNs || !isRootNamespace(qualifiedName) || phpDocUseFqcn)) {
        insertQualifier(context, qualifiedName);
      }

      // add space between 'class Foo' and '{'
      if (reference instanceof ClassReference) {
        PsiElement parent = reference.getParent();
        if (parent instanceof ExtendsList || parent instanceof ImplementsList) {
          PsiElement brace = PhpPsiUtil.getNextSibling(parent, ImplementsList.class::isInstance);
          // The space goes in only when the token found after the extends or implements list is
          // `{` and the PHP code style enables SPACE_BEFORE_CLASS_LBRACE.
          if (PhpPsiUtil.isOfType(brace, PhpTokenTypes.chLBRACE)) {
            boolean classBrace = CodeStyle.getLanguageSettings(context.getFile(), PhpLanguage.INSTANCE).SPACE_BEFORE_CLASS_LBRACE;
            if (classBrace) {
              PhpInsertHandlerUtil.insertStringAtCaret(context, " ");
            }
          }
        }
      }
    }
    finally {
      // Runs on every exit from the try block, including the early return for iterable. That
      // return also skips the alias replacement below.
      PsiDocumentManager.getInstance(project).commitDocument(context.getDocument());
    }

    if (shouldTryToReplaceReferenceWithAliasAfterInsertion()) {
      tryToReplaceReferenceWithAlias(context, lookupElement, true);
    }
  }

  /**
   * @return true if {@link #tryToReplaceReferenceWithAlias(InsertionContext, LookupElement, boolean)} should be called after the insertion
   * automatically
   */
  protected boolean shouldTryToReplaceReferenceWithAliasAfterInsertion() {
    // Returning false leaves alias replacement to the caller, which can pass its own runRename
    // flag.
    return true;
  }

  protected void tryToReplaceReferenceWithAlias(@NotNull InsertionContext context,
                                                @NotNull LookupElement lookupElement,
                                                boolean runRename) {
    // Only PhpLookupElement items that request a class alias are considered.
    if (lookupElement instanceof PhpLookupElement && ((PhpLookupElement)lookupElement).shouldUseClassAlias()) {
      final int offset = context.getStartOffset();
      // The search looks for the enclosing PhpReference and stops at the surrounding statement.
      final PhpReference reference = PhpPsiUtil.getParentByCondition(context.getFile().findElementAt(offset),
                                                                     false, PhpReference.INSTANCEOF, Statement.INSTANCEOF);

      if (reference != null) {
        final CaretModel model = context.getEditor().getCaretModel();
        // The marker spans from the start offset to the caret, so its end follows the inserted
        // text while replaceWithAlias edits the document.
        final RangeMarker marker = context.getEditor().getDocument().createRangeMarker(offset, model.getOffset());

        try {
          PhpReplaceWithAliasIntention.replaceWithAlias(context.getProject(), context.getEditor(), reference, runRename);
          // Without a rename, the caret is put back at the end of the replaced text, using the
          // marker's updated end offset.
          if (!runRename) {
            model.moveToOffset(marker.getEndOffset());
          }
        }
        finally {
          // The marker is disposed even if replaceWithAlias throws, so the document stops tracking
          // the range.
          marker.dispose();
        }
      }
    }
  }

  private static boolean isPrependGlobalFunctionsAndConstants(PhpNamedElement namedElement) {
    return getGlobalSymbolBehavior(namedElement) == PhpAutoImportConfiguration.GlobalSymbolBehavior.PREFER_FQN;
  }

  private static boolean isAutoImportFromGlobalSpace(PhpNamedElement namedElement) {
    return getGlobalSymbolBehavior(namedElement) == PhpAutoImportConfiguration.GlobalSymbolBehavior.PREFER_IMPORT;
  }

  /**
   * Element kinds other than class, function or constant yield PREFER_FALLBACK, which makes both
   * isPrependGlobalFunctionsAndConstants and isAutoImportFromGlobalSpace false.
   */
  private static PhpAutoImportConfiguration.GlobalSymbolBehavior getGlobalSymbolBehavior(PhpNamedElement namedElement) {
    PhpAutoImportConfiguration.State config = PhpAutoImportConfiguration.getInstance().getState();

    if (namedElement instanceof PhpClass) {
      return config.getGlobalClassBehavior();
    }
    if (namedElement instanceof Function) {
      return config.getGlobalFunctionBehavior();
    }
    if (namedElement instanceof Constant) {
      return config.getGlobalConstantBehavior();
    }
    return PhpAutoImportConfiguration.GlobalSymbolBehavior.PREFER_FALLBACK;
  }

  private static void adjustConstFormat(@NotNull InsertionContext context, @NotNull Constant constant) {
    PhpCodeStyleSettings phpSettings = CodeStyle.getCustomSettings(context.getFile(), PhpCodeStyleSettings.class);
    String name = constant.getName();
    // For example, completing null with UPPER_CASE_NULL_CONST replaces the four characters at the
    // start offset with NULL. This relies on the document text there matching the constant name's
    // length.
    if ((("true".equalsIgnoreCase(name) || "false".equalsIgnoreCase(name)) && phpSettings.UPPER_CASE_BOOLEAN_CONST) ||
        ("null".equalsIgnoreCase(name) && phpSettings.UPPER_CASE_NULL_CONST)) {
      int startOffset = context.getStartOffset();
      int endOffset = context.getStartOffset() + name.length();
      context.getDocument().replaceString(startOffset, endOffset, name.toUpperCase());
    }
  }

  private static boolean isPhpDocUseFqcn(@NotNull PsiFile file) {
    return CodeStyle.getCustomSettings(file, PhpCodeStyleSettings.class).PHPDOC_USE_FQCN;
  }

  public static boolean isRootNamespace(@NotNull String qualifiedName) {
    // True for a fully qualified name with a single backslash. For "\strlen", the first and last
    // index are both 0, so the result is true; for "\Foo\Bar" they are 0 and 4, so it is false.
    return PhpLangUtil.isFqn(qualifiedName) && qualifiedName.lastIndexOf('\\') == qualifiedName.indexOf('\\');
  }

  private static void insertImport(@NotNull InsertionContext context,
                                   @NotNull PhpPsiElement scopeForUseOperator,
                                   @NotNull String fqn,
                                   @NotNull Object object) {
    Project project = context.getProject();
    // The document is committed so the PSI is current before the use statement is added through
    // PSI.
    PsiDocumentManager.getInstance(project).commitDocument(context.getDocument());
    // The keyword is "function" for functions, "const" for constants, and null for classes, which
    // produces a plain use statement.
    String keyword = object instanceof Function ? "function" : object instanceof Constant ? "const" : null;
    PhpAliasImporter.insertUseStatementWithKeyword(keyword, fqn, null, scopeForUseOperator);
    // The document is unblocked after the PSI change so that later plain document edits, such as
    // insertQualifier, can proceed.
    PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(context.getDocument());
  }

  public static void insertQualifier(@NotNull InsertionContext context, @NotNull String qualifier) {
    StringBuilder textToInsertBuilder = new StringBuilder();

    // Only the parent part plus a backslash is inserted in front of the completed short name. For
    // example, "\Foo\Bar" inserts "\Foo\" before "Bar".
    String parentNamespace = PhpLangUtil.getParentQualifiedName(qualifier);
    textToInsertBuilder.append(parentNamespace);
    textToInsertBuilder.append("\\");

    context.getDocument().insertString(context.getStartOffset(), textToInsertBuilder);
  }

  protected static void possiblyInsertThis(@NotNull InsertionContext context, @NotNull LookupElement item) {
    Editor editor = context.getEditor();
    int lookupStringLength = item.getLookupString().length();
    // The start of the lookup string, assuming the caret sits right after the inserted name.
    int elementAtCaretOffset = editor.getCaretModel().getOffset() - lookupStringLength;
    PsiFile file = context.getFile();
    PsiElement psiElement = file.findElementAt(elementAtCaretOffset);
    if (psiElement == null || !psiElement.isValid() || !(psiElement.getContainingFile() instanceof PhpFile)) {
      return;
    }
    PsiElement parent = psiElement.getParent();
    // No prefix is added when the name is already part of a member reference, is a member
    // declaration, or is a PhpDoc ref.
    if (parent instanceof MemberReference || parent instanceof PhpClassMember || parent.getParent() instanceof MemberReference ||
        parent instanceof PhpDocRef) {
      return;
    }

    PhpClassMember classMember = ObjectUtils.tryCast(item.getObject(), PhpClassMember.class);
    if (classMember == null) {
      return;
    }
    // The caret moves back to the name's start so the prefix lands before it, then moves forward
    // by the name's length afterwards.
    editor.getCaretModel().moveCaretRelatively(-lookupStringLength, 0, false, false, true);
    if (classMember.getModifier().isStatic()) {
      // Static non-constant fields need self::$, while static methods and class constants take
      // self:: alone.
      String prefix = classMember instanceof Field && !((Field)classMember).isConstant() ? "self::$" : "self::";
      PhpInsertHandlerUtil.insertStringAtCaret(editor, prefix);
    }
    else {
      PhpInsertHandlerUtil.insertStringAtCaret(editor, "$this->");
    }

    editor.getCaretModel().moveCaretRelatively(lookupStringLength, 0, false, false, true);
  }

  private static final PhpReferenceInsertHandler instance = new PhpReferenceInsertHandler();

  public static PhpReferenceInsertHandler getInstance() {
    return instance;
  }

  protected PhpReferenceInsertHandler() {
  }
}
