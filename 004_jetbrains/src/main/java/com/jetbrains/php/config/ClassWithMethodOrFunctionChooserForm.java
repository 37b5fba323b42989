/*
 * Form for choosing either a class plus one of its methods, or a standalone function when the
 * class field is left empty. A listener on the class field switches the second field's label
 * between "Function FQN" and "Method name" as the class text becomes empty or not. The second
 * field's completion provider reads the class field each time completion runs. It then suggests
 * methods of that class or functions filtered by namespace, so the two fields stay consistent
 * without further wiring. Interfaces are kept out of class suggestions.
 */
package com.jetbrains.php.config;

import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.project.Project;
import com.intellij.util.textCompletion.TextFieldWithCompletion;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.completion.PhpCompletionUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class ClassWithMethodOrFunctionChooserForm extends PhpClassWithMethodChooserForm {
  private static final String FUNCTION_FQN = "Function FQN";

  public ClassWithMethodOrFunctionChooserForm(Project project, Disposable parent) {
    super(project, parent);
  }

  /**
   * Applies one width to both fields so they line up.
   */
  public void setPreferedFormWidth(int width) {
    setPreferedClassFieldWidth(width);
    setPreferedMethodFieldWidth(width);
  }

  @NotNull
  @Override
  protected TextFieldWithCompletion createClassTextField(Project project, Disposable parent) {
    TextFieldWithCompletion field = super.createClassTextField(project, parent);
    field.addDocumentListener(new DocumentListener() {
      @Override
      public void documentChanged(@NotNull DocumentEvent event) {
        String text = field.getText();
        // Runs on every edit of the class field; clearing it puts the form back into function
        // mode.
        myMethodLabelPanel.setText(text.isEmpty() ? FUNCTION_FQN : "Method name");
      }
    });
    field.setPlaceholder(PhpBundle.message("custom.format.functions.dialog.class.placeholder"));
    return field;
  }

  @NotNull
  @Override
  protected TextFieldWithCompletion createMethodTextField(Project project, Disposable parent) {
    final PhpIndex phpIndex = PhpIndex.getInstance(project);
    TextFieldWithCompletion field = new TextFieldWithCompletion(project, new PhpCompletionUtil.PhpFullyQualifiedNameTextFieldCompletionProvider() {
      @Override
      protected void addCompletionVariants(@NotNull String namespaceName, @NotNull String prefix, @NotNull CompletionResultSet result) {
        String classFQN = myClassTextField.getText();
        // The class text is read when completion is invoked, not when the field is built, so it
        // always reflects the current class field.
        if (!classFQN.isEmpty()) {
          suggestMethodsForSelectedClass(project, phpIndex, result);
        }
        else {
          suggestFunctions(result, phpIndex, namespaceName, prefix);
        }
      }
    }, "", true, true, false);
    PhpCompletionUtil.installAutoCompletionAfterNamespaceSeparator(field, parent);
    // Initial label matches the initial state, in which the class field is still empty and the
    // form is in function mode.
    myMethodLabelPanel.setText(FUNCTION_FQN);
    return field;
  }

  private void suggestFunctions(@NotNull final CompletionResultSet result,
                                PhpIndex phpIndex,
                                @NotNull final String namespaceName,
                                @NotNull final String prefix) {
    // The namespace is converted to fully qualified form for hasNamespace, while the raw name is
    // still used for the emptiness test and for sub-namespace suggestions.
    final String namespaceFQN = PhpLangUtil.toFQN(namespaceName);
    // Names are matched against the prefix with camel-hump rules, so abbreviated input can match
    // longer function names.
    Collection<String> keys = phpIndex.getAllFunctionNames(new CamelHumpMatcher(prefix));

    // One name can resolve to several functions, for example the same name in different
    // namespaces; all are kept when no namespace is typed, otherwise only those inside it.
    keys.stream()
        .flatMap(key -> phpIndex.getFunctionsByName(key).stream())
        .filter(e -> namespaceName.isEmpty() || PhpCompletionUtil.hasNamespace(e, namespaceFQN))
        .map(namedElement -> createLookupElement(namedElement, myMethodTextField))
        .forEach(result::addElement);
    // Sub-namespaces are offered as well, so the user can drill down step by step after a
    // namespace separator.
    PhpCompletionUtil.addSubNamespaces(namespaceName, result, phpIndex);
  }

  @Override
  protected boolean suggestClass(@NotNull PhpClass phpClass) {
    // Interfaces are excluded because this form pairs a class with a method it defines.
    return !phpClass.isInterface();
  }
}
