/*
 * Tests three features that write new PHP files from templates: the New Test action, the
 * create-class quick fix and the implement-interface intention. Each test gives the project a
 * parser function that turns generated text into PSI elements, shaped to what that feature asks
 * for. The feature then writes into a temporary folder, and the test reads the written file back
 * from disk and compares it. view supplies the project view whose chosen folder and selections the
 * New Test action uses.
 */
package com.jetbrains.php.templates;

import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.codeInspection.ProblemHighlightType;
import com.jetbrains.php.lang.inspections.quickfix.createClass.PhpCreateClassQuickFix;
import com.jetbrains.php.lang.intentions.PhpImplementInterfaceIntention;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.ImplementsList;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.jetbrains.php.lang.psi.FakePsiTree.leaf;
import static com.jetbrains.php.lang.psi.FakePsiTree.node;
import static com.jetbrains.php.lang.psi.FakePsiTree.project;
import static com.jetbrains.php.lang.psi.FakePsiTree.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PhpFilesFromTemplatesTest {
  @Rule
  public final TemporaryFolder folder = new TemporaryFolder();

  /** The project view on the folder, which it offers as the folder the user chooses (none for null), recording what it selects. */
  private static IdeView view(PsiDirectory directory, PsiDirectory chosen, List<PsiElement> selected) {
    // getDirectories offers only the given directory. getOrChooseDirectory returns chosen, where
    // null stands for no folder picked.
    return new IdeView() {
      @Override
      public PsiDirectory[] getDirectories() {
        return new PsiDirectory[]{directory};
      }

      @Override
      public PsiDirectory getOrChooseDirectory() {
        return chosen;
      }

      @Override
      public void selectElement(PsiElement element) {
        // Records each selected element so the test can see which file the action selected.
        selected.add(element);
      }
    };
  }

  /** The name of the class that the text declares. */
  private static String className(String text) {
    // (?s) lets the dots span lines, and the lazy .*? stops at the first "class " followed by a
    // word. For example, "\nclass Mailer\n{" gives "Mailer". Text with no match comes back whole.
    return text.replaceFirst("(?s).*?class (\\w+).*", "$1");
  }

  @Test
  public void newTestMakesTheTestOfTheOpenFilesClassInTheChosenFolder() throws IOException {
    // Any text parses to a single plain leaf.
    Project project = project(text -> leaf(PsiElement.class, text));
    Path tests = folder.newFolder("tests").toPath();
    PsiDirectory directory = PsiManager.getInstance(project).findDirectory(new CoreLocalVirtualFile(tests));
    // The open file declares Calc in namespace \App\, which gives the test's namespace and name.
    PhpFile calc = node(PhpFile.class, values("getProject", project),
                        leaf(PhpClass.class, "class Calc {}", "getName", "Calc", "getFQN", "\\App\\Calc", "getNamespaceName", "\\App\\"));
    AnAction action = ActionManager.getInstance().getAction("PhpNewTest");
    List<PsiElement> selected = new ArrayList<>();

    // First with no folder chosen, then with the tests folder.
    for (PsiDirectory chosen : new PsiDirectory[]{null, directory}) {
      Map<String, Object> data = Map.of(CommonDataKeys.PROJECT.getName(), project, LangDataKeys.IDE_VIEW.getName(), view(directory, chosen, selected),
                                        CommonDataKeys.PSI_FILE.getName(), calc);
      AnActionEvent event = AnActionEvent.createFromDataContext("ProjectViewPopup", null, data::get);
      // update must show and enable the action in both runs.
      action.update(event);
      assertTrue(event.getPresentation().isVisible() && event.getPresentation().isEnabled());
      action.actionPerformed(event);
      // A file is written only when a folder was chosen.
      assertEquals(chosen != null, Files.exists(tests.resolve("CalcTest.php")));
    }
    // The test's parser keeps no "<?php" line.
    assertEquals("\nnamespace App;\n\nuse PHPUnit\\Framework\\TestCase;\n\nclass CalcTest extends TestCase\n{\n\n}\n",
                 Files.readString(tests.resolve("CalcTest.php")));
    // The run with no folder wrote no file, so the first recorded selection is the new file.
    assertEquals("CalcTest.php", ((PhpFile)selected.get(0)).getName());
  }

  @Test
  public void createClassOnANewExpressionWritesTheClassWithAConstructor() throws IOException {
    // The parser gives the constructor the create-class fix asks for, else the class of the template's text, named as it names it.
    Project project = project(text -> text.startsWith("class c { ") ? leaf(Method.class, text.substring(10, text.length() - 1))
      : node(PhpClass.class, values("getName", className(text)), leaf(PsiElement.class, text.substring(0, text.indexOf('{') + 2)),
             leaf(PsiElement.class, "\n}\n")));
    PsiDirectory directory = PsiManager.getInstance(project).findDirectory(new CoreLocalVirtualFile(folder.getRoot().toPath()));
    // The reference is in the global namespace, so the new class gets no namespace line.
    ClassReference mailer = leaf(ClassReference.class, "Mailer", "getName", "Mailer", "getNamespaceName", "\\");
    // The file's parent is the folder, which is where the fix writes Mailer.php.
    node(PhpFile.class, values("getProject", project, "getParent", directory), leaf(PsiElement.class, "$mailer = "),
         node(NewExpression.class, values(), leaf(PsiElement.class, "new "), mailer, leaf(PsiElement.class, "()")), leaf(PsiElement.class, ";"));

    PhpCreateClassQuickFix fix = new PhpCreateClassQuickFix();
    // The descriptor points at the reference inside "new Mailer()", which is what leads the fix to
    // add a constructor.
    fix.applyFix(project, new ProblemDescriptor(mailer, "Undefined class", ProblemHighlightType.GENERIC_ERROR_OR_WARNING, null, fix));
    // The class file carries the constructor with its doc comment, in the folder of the file that
    // used it.
    assertEquals("\nclass Mailer\n{\n/**\n * Mailer constructor.\n */\npublic function __construct()\n{\n}\n\n}\n",
                 Files.readString(folder.getRoot().toPath().resolve("Mailer.php")));
  }

  @Test
  public void implementInterfaceWritesAClassWithAStubOfEachMethod() throws IOException {
    // The parser gives what the intention asks for: an implements list, a method, else the class of the template's text, named as it
    // names it.
    List<PhpClass> created = new ArrayList<>();
    // args holds the first element, the last element and the anchor. Each sibling from first
    // through last is added after the current anchor, and the anchor then moves to the added copy,
    // so order is kept. The last copy added is returned.
    BiFunction<Object, Object[], Object> addRangeAfter = (parent, args) -> {
      PsiElement anchor = (PsiElement)args[2];
      for (PsiElement element = (PsiElement)args[0]; ; element = element.getNextSibling()) {
        anchor = ((PsiElement)parent).addAfter(element, anchor);
        if (element == args[1]) return anchor;
      }
    };
    // The second child is the name leaf, given that the classes built below have "\nclass " as
    // their first child.
    BiFunction<Object, Object[], Object> nameIdentifier = (phpClass, args) -> ((PsiElement)phpClass).getChildren()[1];
    // One-slot array so the parser function can reach the project, which exists only once
    // project() returns; it is filled right after.
    Project[] projects = new Project[1];
    Project project = project(text -> {
      // Text such as "class A implements Logger {" parses to a class whose implements list is the
      // text from index 8 up to " {", here "implements Logger".
      if (text.startsWith("class A implements")) {
        return node(PhpClass.class, values(), leaf(PsiElement.class, " "),
                    leaf(ImplementsList.class, text.substring(8, text.indexOf(" {")), "getNode", (ASTNode)() -> PhpElementTypes.IMPLEMENTS_LIST));
      }
      if (text.startsWith("class c { ")) return leaf(Method.class, text.substring(10, text.length() - 1));
      // A class from the template gets empty implements and extends lists for the intention to
      // fill. Its children are "\nclass ", the name, "\n{\n" and "\n}\n", in that order, so the
      // name is child 1.
      PhpClass phpClass = node(PhpClass.class, values("getProject", projects[0], "getImplementsList", leaf(ImplementsList.class, ""),
                                                      "getExtendsList", leaf(ExtendsList.class, ""), "addRangeAfter", addRangeAfter,
                                                      "getNameIdentifier", nameIdentifier),
                               leaf(PsiElement.class, "\nclass "), leaf(PsiElement.class, className(text)), leaf(PsiElement.class, "\n{\n"),
                               leaf(PsiElement.class, "\n}\n"));
      // Kept so the test can find the file the intention created.
      created.add(phpClass);
      return phpClass;
    });
    projects[0] = project;
    PsiDirectory directory = PsiManager.getInstance(project).findDirectory(new CoreLocalVirtualFile(folder.getRoot().toPath()));
    // log has one parameter $m with an empty declared type, so the stub's signature has no type.
    Method log = node(Method.class, values("getName", "log"), leaf(PsiElement.class, "function log("),
                      node(ParameterList.class, values("getParameters", new Parameter[]{leaf(Parameter.class, "$m", "getName", "m",
                                                                                              "getDeclaredType", new PhpType())})),
                      leaf(PsiElement.class, ");"));
    // The intention is invoked on the interface name's identifier token.
    PsiElement name = leaf(PsiElement.class, "Logger", "getNode", (ASTNode)() -> PhpTokenTypes.IDENTIFIER);
    // An interface in the global namespace, inside a file whose parent is the folder where the
    // class is written.
    node(PhpFile.class, values("getProject", project, "getParent", directory),
         node(PhpClass.class, values("getName", "Logger", "getFQN", "\\Logger", "getNamespaceName", "\\", "isInterface", true,
                                     "getMethods", List.of(log)),
              leaf(PsiElement.class, "interface "), name, leaf(PsiElement.class, " { "), log, leaf(PsiElement.class, " }")));

    PhpImplementInterfaceIntention intention =
      ExtensionPointName.<Object>create("com.intellij.intentionAction").findExtension(PhpImplementInterfaceIntention.class);
    // There is no editor, so availability and invocation rest on the element alone.
    assertTrue(intention.isAvailable(project, null, name));
    intention.invoke(project, null, name);
    // The class file is the file of the first class the parser built.
    PsiFile file = created.get(0).getContainingFile();
    // Saving the document writes its text to disk, where the assertion reads it.
    FileDocumentManager.getInstance().saveDocument(PsiDocumentManager.getInstance(project).getDocument(file));
    assertEquals("\nclass LoggerImpl implements Logger\n{\nfunction log($m){\n // TODO: Implement log() method.\n}\n}\n",
                 Files.readString(folder.getRoot().toPath().resolve("LoggerImpl.php")));
  }
}
