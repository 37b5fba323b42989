/*
 * Builds a Swing panel with a class-name field and a method-name field, each a completion text
 * field backed by the project's PHP index. Class completion offers indexed classes that pass the
 * suggestClass hook and, when a namespace has been typed, lie in that namespace. Method completion
 * resolves whatever the class field currently holds and lists that class's own methods that pass
 * suggestFunction. Validation resolves the same class text through selectedClasses and reports a
 * missing class before a missing method.
 */
package com.jetbrains.php.config;

import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.textCompletion.TextFieldWithCompletion;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.completion.PhpCompletionUtil;
import com.jetbrains.php.completion.PhpLookupElement;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import java.awt.CardLayout;
import java.awt.Insets;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpClassWithMethodChooserForm {
  protected JPanel myPanel;
  protected JBLabel myMethodLabelPanel;
  protected JPanel myClassFqnTextFieldWrapperPanel;
  protected final TextFieldWithCompletion myMethodTextField;
  protected final TextFieldWithCompletion myClassTextField;
  protected JPanel myFunctionTextFieldWrapperPanel;

  public JPanel getPanel() {
    return myPanel;
  }

  /**
   * setupUI must run first because it creates the wrapper panels the fields are added to. The
   * method field is built before the class field even though its completion reads
   * myClassTextField; this works because that read happens only when completion runs, after
   * construction.
   */
  public PhpClassWithMethodChooserForm(Project project, Disposable parentDisposable) {
    setupUI();

    myMethodTextField = createMethodTextField(project, parentDisposable);
    myFunctionTextFieldWrapperPanel.add(myMethodTextField);

    myClassTextField = createClassTextField(project, parentDisposable);
    myClassFqnTextFieldWrapperPanel.add(myClassTextField);
  }

  /**
   * Every class the index finds for the typed FQN goes through suggestClass, so a subclass that
   * narrows that hook narrows completion, method lookup and validation alike.
   */
  public Stream<PhpClass> selectedClasses(PhpIndex phpIndex) {
    return phpIndex.getAnyByFQN(getClassFqn()).stream().filter(this::suggestClass);
  }

  /**
   * The class check goes first because the method check on an unresolvable class would also fail,
   * and the user should see the class error on the class field instead.
   */
  @Nullable
  public ValidationInfo validate(@NotNull PhpIndex phpIndex) {
    ValidationInfo fieldValidation = validateClassText(phpIndex);
    if (fieldValidation != null) return fieldValidation;

    fieldValidation = validateMethodText(phpIndex);
    if (fieldValidation != null) return fieldValidation;

    return null;
  }

  @NotNull
  protected TextFieldWithCompletion createClassTextField(Project project, Disposable parentDisposable) {
    PhpIndex phpIndex = PhpIndex.getInstance(project);

    TextFieldWithCompletion field = new TextFieldWithCompletion(project,
                                                                new PhpCompletionUtil.PhpFullyQualifiedNameTextFieldCompletionProvider() {
                                                                  @Override
                                                                  protected void addCompletionVariants(@NotNull String namespaceName,
                                                                                                       @NotNull String prefix,
                                                                                                       @NotNull CompletionResultSet result) {
                                                                    suggestClasses(namespaceName, prefix, result, phpIndex);
                                                                  }
                                                                }, "", true, true, false);

    // The auto-popup is tied to parentDisposable, so it is released when the owning dialog is
    // disposed.
    PhpCompletionUtil.installAutoCompletionAfterNamespaceSeparator(field, parentDisposable);

    field.setText("");
    return field;
  }

  @NotNull
  protected TextFieldWithCompletion createMethodTextField(Project project, Disposable parentDisposable) {
    PhpIndex phpIndex = PhpIndex.getInstance(project);
    TextFieldWithCompletion field = new TextFieldWithCompletion(project,
                                                                new PhpCompletionUtil
                                                                  .PhpFullyQualifiedNameTextFieldCompletionProvider() {
                                                                  @Override
                                                                  protected void addCompletionVariants(@NotNull String namespaceName,
                                                                                                       @NotNull String prefix,
                                                                                                       @NotNull CompletionResultSet result) {
                                                                    // The text is only tested for emptiness; the actual
                                                                    // class is re-resolved through selectedClasses
                                                                    // inside suggestMethodsForSelectedClass.
                                                                    final String classFqn = myClassTextField.getText();
                                                                    if (!classFqn.isEmpty()) {
                                                                      suggestMethodsForSelectedClass(project, phpIndex, result);
                                                                    }
                                                                  }
                                                                }, "", true, true, false);

    PhpCompletionUtil.installAutoCompletionAfterNamespaceSeparator(field, parentDisposable);
    return field;
  }

  private void suggestClasses(String namespaceName, String prefix, CompletionResultSet result, PhpIndex phpIndex) {
    // An empty namespaceName means no namespace filter. Otherwise the namespace is converted to
    // FQN form for hasNamespace.
    String namespace = PhpLangUtil.toFQN(namespaceName);
    Predicate<PhpClass> classSuggestionPredicate =
      c -> suggestClass(c) && (namespaceName.isEmpty() || PhpCompletionUtil.hasNamespace(c, namespace));
    // Names are matched by camel humps, so a prefix such as "FB" can match "FooBar". Each accepted
    // class becomes a lookup that writes its full FQN into the class field.
    PhpCompletionUtil.addClasses(phpIndex, new CamelHumpMatcher(prefix), classSuggestionPredicate,
                                 c -> result.addElement(createLookupElement(c, myClassTextField)));
  }

  /**
   * Default accepts every class; overriding it filters completion, method lookup and validation
   * together.
   */
  protected boolean suggestClass(@NotNull PhpClass clazz) {
    return true;
  }

  /**
   * Used only when offering methods in completion; validateMethodText does not consult it, so a
   * method hidden here can still validate.
   */
  protected boolean suggestFunction(@NotNull Function function) {
    return true;
  }

  public void setClassText(String classText) {
    myClassTextField.setText(classText);
  }

  public void setMethodText(String methodText) {
    myMethodTextField.setText(methodText);
  }

  /**
   * On insertion the whole field text is replaced by the element's FQN rather than just completing
   * the typed fragment, so choosing a class after a partial namespace leaves a complete FQN in the
   * field.
   */
  @NotNull
  public static PhpLookupElement createLookupElement(PhpNamedElement namedElement, TextFieldWithCompletion textField) {
    return new PhpLookupElement(namedElement) {
      @Override
      public void handleInsert(@NotNull InsertionContext context) {
        textField.setText(namedElement.getFQN());
      }
    };
  }

  @NotNull
  public String getClassFqn() {
    return myClassTextField.getText();
  }

  @NotNull
  public String getMethodText() {
    return myMethodTextField.getText();
  }

  /**
   * While the IDE is in dumb mode the index is not queried and no methods are offered. When
   * several classes share the FQN only the first one found is used, and only its own methods are
   * listed. These lookups are plain PhpLookupElement, so they use default insertion, not
   * createLookupElement.
   */
  protected void suggestMethodsForSelectedClass(Project project, PhpIndex phpIndex, @NotNull CompletionResultSet result) {
    PhpClass phpClass =
      !DumbService.getInstance(project).isDumb() ? this.selectedClasses(phpIndex).findFirst().orElse(null) : null;
    if (phpClass != null) {
      for (Method method : phpClass.getOwnMethods()) {
        if (suggestFunction(method)) result.addElement(new PhpLookupElement(method));
      }
    }
  }

  protected ValidationInfo validateClassText(PhpIndex phpIndex) {
    String classFqn = getClassFqn();
    // An empty class field passes; otherwise the text must resolve to at least one class accepted
    // by suggestClass.
    if (!classFqn.isEmpty() && !selectedClasses(phpIndex).findAny().isPresent()) {
      return new ValidationInfo(PhpBundle.message("custom.format.functions.dialog.validation.class.not.found", classFqn), myClassTextField);
    }
    return null;
  }

  @Nullable
  protected ValidationInfo validateMethodText(PhpIndex phpIndex) {
    String classFqn = getClassFqn();
    String methodName = getMethodText();
    // Skipped when the class field is empty. Otherwise it passes if any resolved class returns a
    // method for the typed name. The message names the class by its short name.
    if (!classFqn.isEmpty() && selectedClasses(phpIndex).noneMatch(c -> c.findMethodByName(methodName) != null)) {
      return new ValidationInfo(
        PhpBundle.message("custom.format.functions.dialog.validation.method.not.found", methodName, PhpLangUtil.toShortName(classFqn)),
        myMethodTextField);
    }
    return null;
  }

  public void setPreferedMethodFieldWidth(int width) {
    myMethodTextField.setPreferredWidth(width);
  }

  public void setPreferedClassFieldWidth(int width) {
    myClassTextField.setPreferredWidth(width);
  }

  /**
   * The root grid has three rows: the class row spanning both columns, the method row in the
   * second column only, and a vertical spacer that wants to grow so both rows stay at the top.
   * Each text field goes into a CardLayout wrapper so its one child fills the cell.
   */
  private void setupUI() {

    myPanel = new JPanel();
    myPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final JPanel panel1 = new JPanel();
    panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myPanel.add(panel1, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    final JBLabel label1 = new JBLabel();
    label1.setHorizontalAlignment(10);
    label1.setText("Class FQN");
    panel1.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                           GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myClassFqnTextFieldWrapperPanel = new JPanel();
    myClassFqnTextFieldWrapperPanel.setLayout(new CardLayout(0, 0));
    panel1.add(myClassFqnTextFieldWrapperPanel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
                                                                    GridConstraints.FILL_HORIZONTAL,
                                                                    GridConstraints.SIZEPOLICY_CAN_GROW |
                                                                    GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                                    GridConstraints.SIZEPOLICY_CAN_GROW |
                                                                    GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    final JPanel panel2 = new JPanel();
    panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myPanel.add(panel2, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    myMethodLabelPanel = new JBLabel();
    myMethodLabelPanel.setText("Method name");
    panel2.add(myMethodLabelPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                       GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myFunctionTextFieldWrapperPanel = new JPanel();
    myFunctionTextFieldWrapperPanel.setLayout(new CardLayout(0, 0));
    panel2.add(myFunctionTextFieldWrapperPanel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
                                                                    GridConstraints.FILL_HORIZONTAL,
                                                                    GridConstraints.SIZEPOLICY_CAN_GROW |
                                                                    GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                                    GridConstraints.SIZEPOLICY_CAN_GROW |
                                                                    GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    final Spacer spacer1 = new Spacer();
    myPanel.add(spacer1, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                                             GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                             GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
  }

  /** @noinspection ALL */
  public JComponent $$$getRootComponent$$$() {
    // Returns the same root panel as getPanel.
    return myPanel;
  }

}
