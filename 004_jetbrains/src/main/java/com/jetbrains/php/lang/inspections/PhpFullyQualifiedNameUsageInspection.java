/*
 * Flags PHP class, function and constant references, and PHPDoc types, written with a namespace
 * qualifier that a use statement could replace, and offers a quick fix that adds the import. A
 * visitor sends each reference kind through fqnShouldBeImported, a chain of tests that each can
 * reject the reference. registerWarning then highlights the qualifier with a severity from
 * getHighlightType and, in the editor, also marks the name. Two public boolean options steer the
 * tests; OptionsPanel binds them to check boxes, and the visitor reads them again on every check.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.CleanupLocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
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
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.intentions.PhpImportClassIntention;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpGroupUseElement;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

import static com.intellij.codeInspection.ProblemHighlightType.INFORMATION;
import static com.intellij.codeInspection.ProblemHighlightType.LIKE_UNUSED_SYMBOL;
import static com.intellij.codeInspection.ProblemHighlightType.WEAK_WARNING;
import static com.jetbrains.php.codeInsight.PhpCodeInsightUtil.hasNameConflicts;
import static com.jetbrains.php.lang.PhpLangUtil.getParentNamespaceFQN;
import static com.jetbrains.php.lang.PhpLangUtil.isGlobalNamespaceFQN;
import static com.jetbrains.php.lang.PhpLangUtil.toShortName;

public class PhpFullyQualifiedNameUsageInspection extends PhpInspection implements CleanupLocalInspectionTool {
  /**
   * One message text is shared by both problems that registerWarning registers for a reference.
   */
  private static final String PROBLEM = PhpBundle.message("inspection.fully.qualified.name.usage");
  public static final String FIX_NAME = "Replace qualifier with an import";

  /**
   * Attached to the qualifier; FIX_ON_CLASSNAME is the same fix class and differs only in its
   * family name text.
   */
  private static final PhpImportQualifierQuickFix FIX_ON_NAMESPACE =
    new PhpImportQualifierQuickFix(FIX_NAME);

  private static final PhpImportQualifierQuickFix FIX_ON_CLASSNAME =
    new PhpImportQualifierQuickFix(PhpBundle.message("quickfix.remove.unnecessary.qualifier.on.class.name"));

  /**
   * Its only state is the display name, so one static instance per name serves every problem it is
   * attached to.
   */
  private static class PhpImportQualifierQuickFix extends PhpQuickFixBase {
    private final String myName;


    private PhpImportQualifierQuickFix(String name) {myName = name;}

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
      return myName;
    }

    @Override
    public void applyFix(@NotNull final Project project, @NotNull ProblemDescriptor descriptor) {
      // The descriptor points at the highlighted element, so the reference is looked up from it
      // again; if none is found the fix does nothing.
      final PhpReference classReference = PhpPsiUtil.getClassReferenceAt(descriptor.getPsiElement());
      if (classReference == null) {
        return;
      }

      // Each of the three lookups can return null, and the fix then leaves the file unchanged.
      final String fqn = PhpCodeInsightUtil.getImmediateFQN(classReference);
      if (fqn == null) {
        return;
      }

      PhpPsiElement scopeForUseOperator = PhpCodeInsightUtil.findScopeForUseOperator(classReference);
      if (scopeForUseOperator == null) {
        return;
      }
      // The immediate FQN is imported into the scope that findScopeForUseOperator gives, with a
      // use keyword that matches the reference kind.
      PhpImportClassIntention.apply(project, scopeForUseOperator, fqn, null, getFamilyName(), getKeyword(classReference));
    }

    /**
     * Function and constant references get their own use keyword; every other reference, PHPDoc
     * types included, is imported as a class.
     */
    private static PhpGroupUseElement.PhpUseKeyword getKeyword(PhpReference elementAt) {
      if (elementAt instanceof FunctionReference) {
        return PhpGroupUseElement.PhpUseKeyword.FUNCTION;
      }
      else if (elementAt instanceof ConstantReference) {
        return PhpGroupUseElement.PhpUseKeyword.CONSTANT;
      }
      return PhpGroupUseElement.PhpUseKeyword.CLASS;
    }
  }

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpClassReference(ClassReference classReference) {
        // The three reference visitors differ only in the keyword, which later selects the
        // category used for the name-conflict lookup.
        check(PhpPsiUtil.getClassReferenceAt(classReference), PhpGroupUseElement.PhpUseKeyword.CLASS);
      }

      @Override
      public void visitPhpConstantReference(ConstantReference reference) {
        check(PhpPsiUtil.getClassReferenceAt(reference), PhpGroupUseElement.PhpUseKeyword.CONSTANT);
      }

      @Override
      public void visitPhpFunctionCall(FunctionReference reference) {
        check(PhpPsiUtil.getClassReferenceAt(reference), PhpGroupUseElement.PhpUseKeyword.FUNCTION);
      }

      @Override
      public void visitPhpDocType(PhpDocType type) {
        // PHPDoc types are skipped when phpdocUseFqcn holds for them, and are otherwise always
        // checked as classes.
        if (!PhpUnnecessaryFullyQualifiedNameInspection.phpdocUseFqcn(type) &&
            fqnShouldBeImported(type, PhpGroupUseElement.PhpUseKeyword.CLASS)) {
          registerWarning(type, holder, isOnTheFly);
        }
      }

      private void check(PhpReference reference, PhpGroupUseElement.PhpUseKeyword keyword) {
        if (fqnShouldBeImported(reference, keyword)) {
          registerWarning(reference, holder, isOnTheFly);
        }
      }

      // Returns true only when every test below passes; the first failing test returns false, so
      // cheap null and flag tests run before the scope and conflict lookups.
      private boolean fqnShouldBeImported(PhpReference reference, PhpGroupUseElement.PhpUseKeyword keyword) {
        if (reference == null || !PhpImportClassIntention.canBeImported(reference)) {
          return false;
        }

        String fqn = reference.getFQN();
        // A null or non-FQN name is rejected; with IGNORE_GLOBAL_NAMESPACE set, so is a name whose
        // parent namespace is the global one.
        if (fqn == null ||
            !PhpLangUtil.isFqn(fqn) ||
            IGNORE_GLOBAL_NAMESPACE && isGlobalNamespaceFQN(getParentNamespaceFQN(fqn))) {
          return false;
        }

        if (PhpUnnecessaryFullyQualifiedNameInspection.inCoversDefaultClassTag(reference)) {
          return false;
        }

        // Only a namespace scope qualifies, or the whole file when ENABLE_IN_FILE_SCOPE is set;
        // any other scope kind returns false.
        PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(reference);
        if (scope == null) {
          return false;
        }
        if (!(scope instanceof PhpNamespace) && !(ENABLE_IN_FILE_SCOPE && scope instanceof PhpFile)) {
          return false;
        }

        // The immediate FQN is the name the fix would import, so it too must be fully qualified.
        String immediateFQN = PhpCodeInsightUtil.getImmediateFQN(reference);
        if (immediateFQN == null || !PhpLangUtil.isFqn(immediateFQN)) {
          return false;
        }

        // Conflicts are looked up in the category that matches the keyword, through
        // getElementType.
        if (hasNameConflicts(scope, immediateFQN, getElementType(keyword))) {
          return false;
        }

        // If the name as written from this scope is already short, an import would shorten
        // nothing.
        String simplifiedFqn = PhpCodeInsightUtil.createQualifiedName(scope, immediateFQN);
        if (isShortName(simplifiedFqn)) {
          return false;
        }

        // The lower-cased short name is compared with the aliases already in scope, excluding
        // those for this same FQN; a match means an import would clash.
        if (PhpUnnecessaryFullyQualifiedNameInspection.collectAliasesExceptFqn(scope, fqn, keyword)
          .contains(StringUtil.toLowerCase(toShortName(immediateFQN)))) {
          return false;
        }
        return true;
      }

      private PhpCodeInsightUtil.ImportElementType getElementType(PhpGroupUseElement.PhpUseKeyword keyword) {
        switch (keyword) {
          case CONSTANT: return PhpCodeInsightUtil.ImportElementType.CONSTANT;
          case FUNCTION: return PhpCodeInsightUtil.ImportElementType.FUNCTION;
          case CLASS: return PhpCodeInsightUtil.ImportElementType.CLASS;
        }
        // Reached only for a keyword value that the switch does not list.
        throw new IllegalStateException();
      }
    };
  }

  /**
   * Nothing is registered when the reference has no namespace-reference child, because that child
   * is the element highlighted.
   */
  private static void registerWarning(PhpReference reference, @NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    final PsiElement namespaceReference = PhpPsiUtil.getChildByCondition(reference, PhpNamespaceReference.INSTANCEOF);
    if (namespaceReference != null) {
      final ProblemHighlightType type = getHighlightType(reference);
      // INFORMATION-level problems are registered only on the fly, so batch runs report just the
      // stronger severities.
      if ((type != INFORMATION) || isOnTheFly) {
        holder.registerProblem(namespaceReference, PROBLEM, type, FIX_ON_NAMESPACE);
        final ASTNode nameNode = reference.getNameNode();
        if (nameNode != null && isOnTheFly) {
          // The range starts at offset 1 of the name node, so its first character is left out: for
          // a name node of length 5 the range is 1 to 5.
          TextRange range = new TextRange(1, nameNode.getTextLength());
          holder.registerProblem(nameNode.getPsi(), PROBLEM, INFORMATION, range, FIX_ON_CLASSNAME);
        }
      }
    }
  }

  /**
   * True when toShortName returns the name unchanged, meaning it holds no namespace part to strip.
   */
  public static boolean isShortName(String name) {
    return StringUtil.equals(name, toShortName(name));
  }

  @NotNull
  static ProblemHighlightType getHighlightType(@NotNull PhpReference reference) {
    if (!PhpCodeInsightUtil.isFullyQualified(reference)) {
      return INFORMATION;
    }
    else if (PhpPsiUtil.getParentByCondition(
      reference,
      false,
      PhpDocType.INSTANCEOF,
      Statement.INSTANCEOF
    ) != null) {
      return WEAK_WARNING;
    }
    else {
      return LIKE_UNUSED_SYMBOL;
    }
  }

  /**
   * Public mutable options: OptionsPanel writes them and the visitor reads them on every check.
   */
  public boolean ENABLE_IN_FILE_SCOPE = true;
  public boolean IGNORE_GLOBAL_NAMESPACE = false;

  /**
   * An inner class, so its listeners write the options of the inspection instance that created it.
   */
  public class OptionsPanel {
    private JPanel myMainPanel;

    private JBCheckBox myEnableFileScopeCheckBox;
    private JBCheckBox myIgnoreGlobalNamespaceCheckBox;

    public OptionsPanel() {
      // The check boxes exist only after the UI setup runs, so it must come before they are synced
      // with the current option values.
      $$$setupUI$$$();
      myEnableFileScopeCheckBox.setSelected(ENABLE_IN_FILE_SCOPE);
      myEnableFileScopeCheckBox.getModel().addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          ENABLE_IN_FILE_SCOPE = myEnableFileScopeCheckBox.isSelected();
        }
      });

      myIgnoreGlobalNamespaceCheckBox.setSelected(IGNORE_GLOBAL_NAMESPACE);
      myIgnoreGlobalNamespaceCheckBox.getModel().addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          IGNORE_GLOBAL_NAMESPACE = myIgnoreGlobalNamespaceCheckBox.isSelected();
        }
      });
    }

    public JPanel getComponent() {
      return myMainPanel;
    }

    private void $$$setupUI$$$() {
      myMainPanel = new JPanel();
      myMainPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
      myEnableFileScopeCheckBox = new JBCheckBox();
      // This initial state is overwritten by the constructor with ENABLE_IN_FILE_SCOPE.
      myEnableFileScopeCheckBox.setSelected(false);
      $$$loadButtonText$$$(myEnableFileScopeCheckBox, ResourceBundle.getBundle("messages/PhpBundle").getString("inspection.fully.qualified.name.usage.option.enable.file.scope"));
      myMainPanel.add(myEnableFileScopeCheckBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      final Spacer spacer1 = new Spacer();
      // The spacer in the last grid row takes the vertical slack, keeping both check boxes at the
      // top.
      myMainPanel.add(spacer1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
      myIgnoreGlobalNamespaceCheckBox = new JBCheckBox();
      $$$loadButtonText$$$(myIgnoreGlobalNamespaceCheckBox, ResourceBundle.getBundle("messages/PhpBundle").getString("inspection.fully.qualified.name.usage.name.option.ignore.global.namespace"));
      myMainPanel.add(myIgnoreGlobalNamespaceCheckBox, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() { return myMainPanel; }

    /**
     * @noinspection ALL
     */
    private void $$$loadButtonText$$$(AbstractButton component, String text) {
      // Strips '&' markers from the text; the first '&' before a character other than '&' sets the
      // mnemonic at that character's index in the stripped text. For example "&Enable" yields
      // "Enable" with mnemonic 'E' at index 0, and "A&&B" yields "A&B" with no mnemonic.
      StringBuffer result = new StringBuffer();
      boolean haveMnemonic = false;
      char mnemonic = '\0';
      int mnemonicIndex = -1;
      for (int i = 0; i < text.length(); i++) {
        if (text.charAt(i) == '&') {
          i++;
          // A trailing '&' has no character after it, so it is dropped.
          if (i == text.length()) break;
          if (!haveMnemonic && text.charAt(i) != '&') {
            haveMnemonic = true;
            mnemonic = text.charAt(i);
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

  @Override
  public JComponent createOptionsPanel() {
    // Each call builds a new panel bound to this inspection instance's options.
    final OptionsPanel panel = new OptionsPanel();
    return panel.getComponent();
  }
}
