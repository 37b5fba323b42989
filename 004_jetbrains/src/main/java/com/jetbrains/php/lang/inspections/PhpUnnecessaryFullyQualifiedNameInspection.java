/*
 * Reports fully qualified PHP class, function and constant references, and PHPDoc types, that
 * could be written shorter given the `use` imports of the enclosing namespace or file, and offers
 * a quick fix that shortens them. The visitor sends each reference to `createSimplifiedFQN`, which
 * returns the shorter name or null. On a non-null result, `registerWarning` marks the redundant
 * prefix and attaches a shared quick-fix instance. When applied, the fix collects every matching
 * reference in the same use-operator scope and rewrites them all in one write action. The two
 * public option fields are read during each check and are written by the checkboxes of
 * `OptionsPanel`.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.application.options.CodeStyle;
import com.intellij.codeInspection.CleanupLocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.formatter.PhpCodeStyleSettings;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.intentions.PhpImportClassIntention;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpGroupUseElement;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.lang.psi.visitors.PhpRecursiveElementVisitor;

import java.awt.Insets;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpUnnecessaryFullyQualifiedNameInspection extends PhpInspection implements CleanupLocalInspectionTool {
  /**
   * Used as the family name of the fix on the namespace part. It is resolved once, when the class
   * is loaded.
   */
  public static final String FIX_NAME = PhpBundle.message("quickfix.remove.unnecessary.qualifier");
  /**
   * Shared by all problems on the namespace prefix. Sharing works because the fix holds no state
   * beyond its name.
   */
  @NotNull
  private static final PhpUnnecessaryFullyQualifiedNameInspection.PhpRemoveRedundantQualifierQuickFix FIX_ON_NAMESPACE =
    new PhpUnnecessaryFullyQualifiedNameInspection.PhpRemoveRedundantQualifierQuickFix(FIX_NAME);

  /**
   * Attached only to the secondary, INFORMATION-level problem that `registerWarning` puts on the
   * name node.
   */
  @NotNull
  private static final PhpUnnecessaryFullyQualifiedNameInspection.PhpRemoveRedundantQualifierQuickFix FIX_ON_CLASSNAME =
    new PhpUnnecessaryFullyQualifiedNameInspection.PhpRemoveRedundantQualifierQuickFix(
      PhpBundle.message("quickfix.remove.unnecessary.qualifier.on.class.name"));
  /**
   * When true, references whose use-operator scope is the file itself (with no namespace) are also
   * checked. When false, only references inside a `PhpNamespace` qualify.
   */
  public boolean ENABLE_IN_FILE_SCOPE = true;
  /**
   * When true, `createSimplifiedFQN` skips fully qualified names whose parent namespace is the
   * global one.
   */
  public boolean IGNORE_GLOBAL_NAMESPACE = false;

  /**
   * Inner (non-static) class, so its listeners write straight into the enclosing inspection's
   * option fields.
   */
  public class OptionsPanel {
    private JPanel myMainPanel;
    private JBCheckBox myEnableFileScopeCheckBox;
    private JBCheckBox myIgnoreGlobalNamespaceCheckBox;

    public OptionsPanel() {
      // Must run first: it creates the panel and both checkboxes that the following lines
      // configure.
      this.$$$setupUI$$$();

      // The checkbox starts from the current field value, overriding the `false` set during UI
      // setup. The model listener then copies every later change back.
      this.myEnableFileScopeCheckBox.setSelected(PhpUnnecessaryFullyQualifiedNameInspection.this.ENABLE_IN_FILE_SCOPE);
      this.myEnableFileScopeCheckBox.getModel().addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          PhpUnnecessaryFullyQualifiedNameInspection.this.ENABLE_IN_FILE_SCOPE =
            PhpUnnecessaryFullyQualifiedNameInspection.OptionsPanel.this.myEnableFileScopeCheckBox.isSelected();
        }
      });

      this.myIgnoreGlobalNamespaceCheckBox.setSelected(PhpUnnecessaryFullyQualifiedNameInspection.this.IGNORE_GLOBAL_NAMESPACE);
      this.myIgnoreGlobalNamespaceCheckBox.getModel().addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          PhpUnnecessaryFullyQualifiedNameInspection.this.IGNORE_GLOBAL_NAMESPACE =
            PhpUnnecessaryFullyQualifiedNameInspection.OptionsPanel.this.myIgnoreGlobalNamespaceCheckBox.isSelected();
        }
      });
    }

    public JPanel getComponent() {
      return this.myMainPanel;
    }

    /**
     * Builds a three-row, one-column grid. Row 0 holds the file-scope checkbox, row 1 the
     * global-namespace checkbox, and row 2 a vertical spacer that pushes both checkboxes to the
     * top.
     */
    private void $$$setupUI$$$() {
      myMainPanel = new JPanel();
      myMainPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
      myEnableFileScopeCheckBox = new JBCheckBox();
      myEnableFileScopeCheckBox.setSelected(false);
      this.$$$loadButtonText$$$(myEnableFileScopeCheckBox, ResourceBundle.getBundle("messages/PhpBundle").getString("inspection.unnecessary.fully.qualified.name.option.enable.file.scope"));
      myMainPanel.add(myEnableFileScopeCheckBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      final Spacer spacer1 = new Spacer();
      myMainPanel.add(spacer1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, 6, null, null, null));
      myIgnoreGlobalNamespaceCheckBox = new JBCheckBox();
      this.$$$loadButtonText$$$(myIgnoreGlobalNamespaceCheckBox, ResourceBundle.getBundle("messages/PhpBundle").getString("inspection.unnecessary.fully.qualified.name.option.ignore.global.namespace"));
      myMainPanel.add(myIgnoreGlobalNamespaceCheckBox, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
      return myMainPanel;
    }

    /**
     * @noinspection ALL
     */
    private void $$$loadButtonText$$$(AbstractButton component, String text) {
      // Strips `&` mnemonic markers from the text. `&Enable` becomes `Enable` with mnemonic `E` at
      // index 0. `a&&b` becomes `a&b` with no mnemonic. A trailing `&` is dropped, and only the
      // first marker counts.
      StringBuffer result = new StringBuffer();
      boolean haveMnemonic = false;
      char mnemonic = '\0';
      int mnemonicIndex = -1;
      for (int i = 0; i < text.length(); i++) {
        if (text.charAt(i) == '&') {
          i++;
          if (i == text.length()) break;
          if (!haveMnemonic && text.charAt(i) != '&') {
            haveMnemonic = true;
            mnemonic = text.charAt(i);
            // The index is taken from the output length, so earlier removed `&` characters don't
            // shift it.
            mnemonicIndex = result.length();
          }
        }
        result.append(text.charAt(i));
      }
      component.setText(result.toString());
      if (haveMnemonic) {
        component.setMnemonic(mnemonic);
        component.setDisplayedMnemonicIndex(mnemonicIndex);
      }
    }
  }

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    final PhpElementVisitor visitor = new PhpElementVisitor() {

      @Override
      public void visitPhpClassReference(ClassReference reference) {
        // The normalized reference may be null; `check` passes it on, and `createSimplifiedFQN`
        // returns null for it.
        check(PhpPsiUtil.getClassReferenceAt(reference), PhpGroupUseElement.PhpUseKeyword.CLASS);
      }

      @Override
      public void visitPhpFunctionCall(FunctionReference reference) {
        check(PhpPsiUtil.getClassReferenceAt(reference), PhpGroupUseElement.PhpUseKeyword.FUNCTION);
      }

      @Override
      public void visitPhpConstantReference(ConstantReference reference) {
        check(PhpPsiUtil.getClassReferenceAt(reference), PhpGroupUseElement.PhpUseKeyword.CONSTANT);
      }

      @Override
      public void visitPhpDocType(PhpDocType type) {
        // If the file's code style asks for fully qualified class names in PHPDoc, doc types are
        // never reported.
        if (!phpdocUseFqcn(type)) {
          PhpReference reference = PhpPsiUtil.getClassReferenceAt(type);
          final String simplifiedFqn = createSimplifiedFQN(reference, PhpGroupUseElement.PhpUseKeyword.CLASS);
          if (simplifiedFqn != null) {
            registerWarning(reference, simplifiedFqn, isOnTheFly);
          }
        }
      }

      // Reports only when a shorter spelling exists that doesn't clash with another alias in
      // scope.
      public void check(@Nullable PhpReference reference, PhpGroupUseElement.PhpUseKeyword keyword) {
        final String simplifiedFqn = createSimplifiedFQN(reference, keyword);
        if (simplifiedFqn != null) {
          registerWarning(reference, simplifiedFqn, isOnTheFly);
        }
      }

      // Nothing is reported if the reference has no namespace-reference child, since there is then
      // no prefix to remove.
      private void registerWarning(@NotNull PhpReference reference, String simplifiedFqn, boolean isOnTheFly) {
        PsiElement namespaceReference = PhpPsiUtil.getChildByCondition(reference, PhpNamespaceReference.INSTANCEOF);
        if (namespaceReference != null) {
          String parentNamespace = PhpLangUtil.getParentNamespaceFQN(PhpLangUtil.toFQN(simplifiedFqn));
          // A short simplified name gives a null range, so the whole namespace reference is
          // marked. Otherwise the range starts at 0 and has length (namespace reference length −
          // parent namespace length + 1); with lengths 5 and 2 it covers [0,4).
          TextRange unnecessaryQualifierRange =
            PhpFullyQualifiedNameUsageInspection.isShortName(simplifiedFqn)
            ? null
            : TextRange.create(0, namespaceReference.getTextLength() - parentNamespace.length() + 1);

          // A range computed as empty means the kept part equals the whole prefix, so there would
          // be nothing to remove.
          if (unnecessaryQualifierRange == null || !unnecessaryQualifierRange.isEmpty()) { // do not register warning if qualifier range doesn't contain anything to remove
            ProblemHighlightType type = PhpFullyQualifiedNameUsageInspection.getHighlightType(reference);
            // INFORMATION-level results are only useful while editing, so batch runs skip both
            // registrations entirely.
            if (type == ProblemHighlightType.INFORMATION && !isOnTheFly) {
              return;
            }
            holder.registerProblem(namespaceReference,
                                   PhpBundle.message("inspection.unnecessary.qualifier.already.imported.message"),
                                   type,
                                   unnecessaryQualifierRange,
                                   FIX_ON_NAMESPACE);

            // Only in the editor is the name node also marked, from offset 1 to its end, as an
            // INFORMATION problem carrying the class-name fix.
            ASTNode nameNode = reference.getNameNode();
            if (nameNode != null && isOnTheFly) {
              TextRange range = new TextRange(1, nameNode.getTextLength());
              holder.registerProblem(nameNode.getPsi(),
                                     PhpBundle.message("inspection.unnecessary.qualifier.already.imported.message"),
                                     ProblemHighlightType.INFORMATION,
                                     range,
                                     FIX_ON_CLASSNAME);
            }
          }
        }
      }
    };
    return visitor;
  }

  /**
   * Reads the per-file custom PHP code style, so different files can give different answers.
   */
  public static boolean phpdocUseFqcn(@NotNull PhpDocType type) {
    return CodeStyle.getCustomSettings(type.getContainingFile(), PhpCodeStyleSettings.class).PHPDOC_USE_FQCN;
  }

  @Nullable
  private String createSimplifiedFQN(@Nullable PhpReference reference, PhpGroupUseElement.PhpUseKeyword keyword) {
    // Only importable references are considered. Each later test returns null as soon as
    // shortening is impossible or would change what the name means.
    if (reference != null && PhpImportClassIntention.canBeImported(reference)) {
      final String fqn = reference.getFQN();
      if (fqn == null) return null;
      if (PhpLangUtil.isFqn(fqn) && IGNORE_GLOBAL_NAMESPACE && PhpLangUtil.isGlobalNamespaceFQN(PhpLangUtil.getParentNamespaceFQN(fqn))) {
        return null;
      }

      // References inside a `@coversDefaultClass` tag are always left as written.
      if (inCoversDefaultClassTag(reference)) {
        return null;
      }

      PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(reference);
      // A null scope fails both tests. A file scope passes only when `ENABLE_IN_FILE_SCOPE` is
      // set.
      if (!(scope instanceof PhpNamespace || ENABLE_IN_FILE_SCOPE && scope instanceof PhpFile)) {
        return null;
      }
      String simplifiedFqn = createSimplifiedFqn(reference, scope);
      // Null or still-fully-qualified results mean the scope's imports offer no shorter form.
      if (simplifiedFqn == null || PhpLangUtil.isFqn(simplifiedFqn)) {
        return null;
      }
      else {
        // The reference's own import is excluded, so its own alias never counts as a clash.
        Set<String> usedAliases = collectAliasesExceptFqn(scope, fqn, keyword);
        // If the alias the shortened name would use is bound to a different FQN, shortening would
        // change what the name resolves to. The comparison is case-insensitive because the alias
        // set is lowercased.
        if (usedAliases.contains(StringUtil.toLowerCase(PhpLangUtil.toAliasName(simplifiedFqn)))) {
          return null;
        }
        // A qualified (non-short) result is returned only when its lowercased short-name form is
        // among the other aliases.
        if (PhpFullyQualifiedNameUsageInspection.isShortName(simplifiedFqn) || usedAliases.contains(StringUtil.toLowerCase(PhpLangUtil.toShortName(simplifiedFqn)))) {
          return simplifiedFqn;
        }
      }
    }
    return null;
  }

  /**
   * Walks up to the nearest enclosing doc tag and compares its name exactly, so case matters.
   */
  public static boolean inCoversDefaultClassTag(@NotNull PhpReference reference) {
    final PhpDocTag docTag = (PhpDocTag)PhpPsiUtil.getParentByCondition(reference, PhpDocTag.INSTANCEOF);
    return docTag != null && StringUtil.equals(docTag.getName(), "@coversDefaultClass");
  }

  /**
   * Only immediate names that are already fully qualified are simplified. `createQualifiedName`
   * produces the spelling relative to the scope's imports.
   */
  @Nullable
  private static String createSimplifiedFqn(@NotNull PhpReference reference, PhpPsiElement scopeForUseOperator) {
    final String fqn = PhpCodeInsightUtil.getImmediateFQN(reference);
    return fqn != null && PhpLangUtil.isFqn(fqn) ? PhpCodeInsightUtil.createQualifiedName(scopeForUseOperator, fqn) : null;
  }

  @NotNull
  public static Set<String> collectAliasesExceptFqn(PhpPsiElement scopeForUseOperator, String fqn, PhpGroupUseElement.PhpUseKeyword keyword) {
    return PhpCodeInsightUtil.getAliasesInScope(scopeForUseOperator, keyword)
             .entrySet()
             .stream()
             .filter(e -> !e.getValue().equals(fqn))
             .map(e -> StringUtil.toLowerCase(e.getKey()))
             .collect(Collectors.toSet());
  }


  /**
   * Holds only a display name, so the two static instances can be shared across all problems and
   * files.
   */
  private static class PhpRemoveRedundantQualifierQuickFix extends PhpQuickFixBase {
    private final String myName;

    private PhpRemoveRedundantQualifierQuickFix(String name) {
      myName = name;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
      return this.myName;
    }

    @Override
    public void applyFix(@NotNull final Project project, @NotNull ProblemDescriptor descriptor) {
      // The descriptor element may be the namespace prefix or the name node. Both lead back to the
      // enclosing reference.
      final PhpReference reference = PhpPsiUtil.getClassReferenceAt(descriptor.getPsiElement());
      if (reference == null) {
        return;
      }
      String fqn = PhpCodeInsightUtil.getImmediateFQN(reference);
      if (fqn == null) {
        return;
      }
      PhpPsiElement scopeForUseOperator = PhpCodeInsightUtil.findScopeForUseOperator(reference);
      if (scopeForUseOperator == null) {
        return;
      }
      // Dispatches by reference type. Everything that is neither a constant nor a function goes to
      // `replaceClassReference`, which also handles PHPDoc types.
      if (reference instanceof ConstantReference) {
        replaceConstantReference(project, scopeForUseOperator, fqn);
      }
      else if (reference instanceof FunctionReference) {
        replaceFunctionReference(project, scopeForUseOperator, fqn);
      }
      else {
        replaceClassReference(project, scopeForUseOperator, fqn);
      }
    }

    /**
     * Replaces every constant reference in the scope whose immediate FQN matches, not just the one
     * the fix was invoked on.
     */
    private void replaceConstantReference(@NotNull final Project project, @NotNull PhpPsiElement scopeForUseOperator, @NotNull final String originalFqn) {
      final Set<ConstantReference> references = new HashSet<>();
      scopeForUseOperator.acceptChildren(new PhpReferenceInScopeCollector() {
        @Override
        public void visitPhpConstantReference(ConstantReference reference) {
          if (PhpLangUtil.equalsClassNames(originalFqn, PhpCodeInsightUtil.getImmediateFQN(reference))) {
            references.add(reference);
          }
        }
      });

      // One replacement element is built and reused for each `replace` call.
      String qualifiedName = PhpCodeInsightUtil.createQualifiedName(scopeForUseOperator, originalFqn);
      final ConstantReference newConstantReference = PhpPsiElementFactory.createConstantReference(project, qualifiedName);
      // PSI changes require a write action. The surrounding command, named after the fix, groups
      // all replacements into one undoable step.
      CommandProcessor.getInstance().executeCommand(project, () -> ApplicationManager.getApplication().runWriteAction(() -> {
        for (PhpReference reference : references) {
          reference.replace(newConstantReference);
        }
      }), getFamilyName(), null);
    }

    /**
     * Unlike the constant case, calls keep their arguments: only the namespace part and the
     * identifier are swapped.
     */
    private void replaceFunctionReference(@NotNull final Project project, @NotNull PhpPsiElement scopeForUseOperator, @NotNull final String originalFqn) {
      final Set<FunctionReference> references = new HashSet<>();
      scopeForUseOperator.acceptChildren(new PhpReferenceInScopeCollector() {
        @Override
        public void visitPhpFunctionCall(FunctionReference reference) {
          // Calling `super` continues recursion into the call's children, so matching calls nested
          // in arguments are collected too.
          super.visitPhpFunctionCall(reference);
          if (PhpLangUtil.equalsClassNames(originalFqn, PhpCodeInsightUtil.getImmediateFQN(reference))) {
            references.add(reference);
          }
        }
      });
      String qualifiedName = PhpCodeInsightUtil.createQualifiedName(scopeForUseOperator, originalFqn);
      // `()` is appended so the text parses as a call, from which the new parts are extracted.
      final FunctionReference functionReference = PhpPsiElementFactory.createFunctionReference(project, qualifiedName + "()");
      final PhpNamespaceReference newNamespaceReference =
        (PhpNamespaceReference)PhpPsiUtil.getChildByCondition(functionReference, PhpNamespaceReference.INSTANCEOF);
      final PsiElement newIdentifier = PhpPsiUtil.getChildOfType(functionReference, PhpTokenTypes.IDENTIFIER);
      assert newIdentifier != null : "Failed to find identifier in '" + functionReference.getText() + "'";
      CommandProcessor.getInstance().executeCommand(project, () -> ApplicationManager.getApplication().runWriteAction(() -> {
        for (FunctionReference reference : references) {
          PsiElement identifier = PhpPsiUtil.getChildOfType(reference, PhpTokenTypes.IDENTIFIER);
          PsiElement namespaceReference = PhpPsiUtil.getChildByCondition(reference, PhpNamespaceReference.INSTANCEOF);
          if (namespaceReference != null) {
            // A null new namespace reference means the shortened name has no namespace part, so
            // the old prefix is deleted rather than replaced.
            if (newNamespaceReference == null) {
              // reference doesn't have redundant leading '\' and namespace
              namespaceReference.getParent().deleteChildRange(namespaceReference, namespaceReference);
            }
            else {
              namespaceReference.replace(newNamespaceReference);
            }
          }
          assert identifier != null : "Failed to find identifier in '" + reference.getText() + "'";
          identifier.replace(newIdentifier);
        }
      }), getFamilyName(), null);
    }

    /**
     * Rewrites class references and, unless the file's style requires fully qualified PHPDoc
     * names, matching doc types. This runs in a write action without its own command wrapper.
     */
    private static void replaceClassReference(@NotNull final Project project, @NotNull PhpPsiElement scopeForUseOperator, @NotNull final String originalFqn) {
      final Set<ClassReference> references = new HashSet<>();
      final Set<PhpDocType> phpDocTypes = new HashSet<>();
      scopeForUseOperator.acceptChildren(new PhpReferenceInScopeCollector() {
        @Override
        public void visitPhpDocType(PhpDocType phpDocType) {
          if (PhpLangUtil.equalsClassNames(originalFqn, PhpCodeInsightUtil.getImmediateFQN(phpDocType)) && !phpdocUseFqcn(phpDocType)) {
            phpDocTypes.add(phpDocType);
          }
        }

        @Override
        public void visitPhpClassReference(ClassReference classReference) {
          if (PhpLangUtil.equalsClassNames(originalFqn, PhpCodeInsightUtil.getImmediateFQN(classReference))) {
            references.add(classReference);
          }
        }
      });
      String qualifiedName = PhpCodeInsightUtil.createQualifiedName(scopeForUseOperator, originalFqn);
      final ClassReference newClassReference = PhpPsiElementFactory.createClassReference(project, qualifiedName);
      final PhpDocType newPhpDocType = PhpPsiElementFactory.createPhpDocType(project, qualifiedName);
      // Array doc types such as `Foo[]` need a replacement that keeps the `[]` suffix.
      final PhpDocType newPluralPhpDocType = PhpPsiElementFactory.createPhpDocType(project, qualifiedName + "[]");
      ApplicationManager.getApplication().runWriteAction(() -> {
        for (ClassReference reference : references) {
          reference.replace(newClassReference);
        }
        for (PhpDocType phpDocType : phpDocTypes) {
          // Plurality is judged from the old doc type's text, choosing between the two prebuilt
          // replacements.
          if (PhpType.isPluralType(phpDocType.getText())) {
            phpDocType.replace(newPluralPhpDocType);
          }
          else {
            phpDocType.replace(newPhpDocType);
          }
        }
      });
    }

    /**
     * Recurses through a scope but stops at nested use-operator scopes and at `use` statements
     * other than trait imports. As a result, the imports themselves and references governed by
     * other imports are never rewritten. Callers use `acceptChildren`, so the scope element itself
     * is not rejected by this test.
     */
    private static class PhpReferenceInScopeCollector extends PhpRecursiveElementVisitor {
      @Override
      public void visitPhpElement(PhpPsiElement phpPsiElement) {
        if (!PhpCodeInsightUtil.isScopeForUseOperator(phpPsiElement) &&
            (!(phpPsiElement instanceof PhpUse) || ((PhpUse)phpPsiElement).isTraitImport())) {
          super.visitPhpElement(phpPsiElement);
        }
      }
    }
  }

  @Override
  public JComponent createOptionsPanel() {
    return new PhpUnnecessaryFullyQualifiedNameInspection.OptionsPanel().getComponent();
  }
}
