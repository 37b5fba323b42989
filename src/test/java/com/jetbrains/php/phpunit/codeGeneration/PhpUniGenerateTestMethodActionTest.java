/*
 * Tests the PhpUnit generate-test-method action in two ways. Run through the ActionManager by its
 * id, in a faked editor whose caret lies inside a PhpClass, it must start a live template for an
 * empty test method. Its fillVariablesSegments must turn each ${CAPITALIZED_NAME} in a text into
 * the template variable $name$. The editor, file and class are dynamic proxies built by element,
 * which answer only the methods named in their maps.
 */
package com.jetbrains.php.phpunit.codeGeneration;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import org.junit.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;

import static org.junit.Assert.*;

public class PhpUniGenerateTestMethodActionTest {
  @Test
  public void runByItsIdInAnEditorOnATestClassStartsTheMethodTemplate() {
    Project project = ProjectManager.getInstance().getDefaultProject();
    PhpClass testClass = element(PhpClass.class, Map.of());
    PsiFile file = element(PsiFile.class, Map.of("findElementAt", element(PsiElement.class, Map.of("getParent", testClass))));
    // The fake file answers findElementAt with the same element for any offset, so the caret value
    // 30 only has to be passed along.
    Editor editor = element(Editor.class, Map.of("getCaretModel", element(CaretModel.class, Map.of("getOffset", 30))));
    // The data context is the map's get, keyed by data key names, so only these three keys resolve
    // and every other key gives null.
    Map<String, Object> data = Map.of(CommonDataKeys.PROJECT.getName(), project, CommonDataKeys.EDITOR.getName(), editor,
                                      CommonDataKeys.PSI_FILE.getName(), file);

    ActionManager.getInstance().getAction("PhpUnitGenerateTestMethod")
      .actionPerformed(AnActionEvent.createFromDataContext("EditorPopup", null, data::get));
    Template started = TemplateManager.getInstance(project).getActiveTemplate(editor);
    assertNotNull(started);
    // The started template's text, with $name$ as the place the user fills in.
    assertEquals("public function test$name$()\n{\n\n}\n", started.toString());
  }

  @Test
  public void turnsEachMethodNamePlaceholderIntoTheNameVariable() {
    PhpUniGenerateTestMethodAction action = new PhpUniGenerateTestMethodAction();
    assertEquals("function test$name$", fill(action, "function test${CAPITALIZED_NAME}"));
    // Both placeholders become $name$, so every occurrence is replaced, not only the first.
    assertEquals("$name$ and $name$", fill(action, "${CAPITALIZED_NAME} and ${CAPITALIZED_NAME}"));
    // Empty text gives an empty template.
    assertEquals("", fill(action, ""));
  }

  private static String fill(PhpUniGenerateTestMethodAction action, String text) {
    // A new template with an empty key, so its text is only what fillVariablesSegments adds.
    Template template = new Template("");
    action.fillVariablesSegments(text, template);
    return template.toString();
  }

  /** An object of the interface that answers the named methods with the given values and keeps its identity. */
  @SuppressWarnings("unchecked")
  private static <T> T element(Class<T> type, Map<String, Object> answers) {
    // A mapped method returns its fixed value whatever the arguments. hashCode and equals go by
    // identity, so a proxy equals only itself. Default interface methods run their own bodies, and
    // every other method returns null.
    return (T)Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
      if (answers.containsKey(method.getName())) return answers.get(method.getName());
      if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
      if (method.getName().equals("equals")) return proxy == args[0];
      return method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) : null;
    });
  }
}
