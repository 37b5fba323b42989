/*
 * Checks local dead code detection for global PHP classes. The registered local inspection visits
 * a file's classes, and the registered highlighting pass searches for their usages and turns the
 * unused ones into annotations. The inspection's quick fix then deletes one. A second test runs
 * the registered find usages handler on the same kind of file. The file is a fake PSI tree also
 * written to the project folder on disk, whose one class reference resolves to Shop.
 */
package com.jetbrains.php.lang.inspections.deadcode.local;

import com.intellij.codeInsight.daemon.impl.AnnotationHolderImpl;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationSession;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.usageView.UsageInfo;
import com.jetbrains.php.lang.findUsages.PhpFindUsagesHandlerFactory;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.junit.Test;

import static com.jetbrains.php.lang.psi.FakePsi.fake;
import static com.jetbrains.php.lang.psi.FakePsiTree.leaf;
import static com.jetbrains.php.lang.psi.FakePsiTree.node;
import static com.jetbrains.php.lang.psi.FakePsiTree.values;
import static org.junit.Assert.*;

public class PhpUnusedSymbolsTest {
  private static final BiFunction<Object, Object[], Object> SELF = (element, args) -> element;

  private static PhpClass phpClass(Project project, String name, Object... more) {
    // Each class answers a project-wide use scope, its name identifier, and accept, which hands
    // the class to the visitor's visitPhpClass so the collector sees it.
    List<Object> values = new ArrayList<>(List.of(
      "getName", name, "getUseScope", GlobalSearchScope.allScope(project),
      "getNameIdentifier", (BiFunction<Object, Object[], Object>)(self, args) -> ((PsiElement)self).getChildren()[1],
      "accept", (BiFunction<Object, Object[], Object>)(self, args) -> {
        ((PhpElementVisitor)args[0]).visitPhpClass((PhpClass)self);
        return null;
      }));
    // Extra name and value pairs, such as getSuperClass, are appended after these defaults.
    values.addAll(List.of(more));
    // Child index 1 is the name leaf, typed as an identifier token, and it is what
    // getNameIdentifier returns.
    return node(PhpClass.class, values.toArray(),
      leaf(PsiElement.class, "class "),
      leaf(PsiElement.class, name, "getNode", fake(ASTNode.class, Map.of("getElementType", PhpTokenTypes.IDENTIFIER))),
      leaf(PsiElement.class, " {} "));
  }

  /** <?php class Greeter {} class Shop {} new Shop; class GreeterTest extends TestCase {}, on disk in a project's folder: the file
   *  uses Shop, PHPUnit runs GreeterTest, nothing uses Greeter. */
  private static PhpFile file(Project project, PhpClass greeter, PhpClass shop, PhpClass greeterTest) throws IOException {
    Path path = Path.of(project.getBasePath(), "greeter.php");
    PhpFile file = node(PhpFile.class, values("getProject", project, "getVirtualFile", new CoreLocalVirtualFile(path)),
                        leaf(PsiElement.class, "<?php "), greeter, shop,
                        leaf(ClassReference.class, "new Shop;", "resolve", shop, "getReference", SELF, "getElement", SELF), greeterTest);
    // The same text goes to greeter.php on disk, so the file's virtual file holds what the tree
    // holds.
    Files.writeString(path, file.getText());
    return file;
  }

  /** The registered local inspection collects the file's declarations, then the registered pass looks for their usages. */
  private static List<String> runPass(PhpFile file) {
    PhpUnusedSymbolsInspection inspection = ExtensionPointName.<Object>create("com.intellij.localInspection")
      .findExtension(PhpUnusedSymbolsInspection.class);
    PhpElementVisitor collector = (PhpElementVisitor)inspection.buildVisitor(new ProblemsHolder(new InspectionManager(), file, true), true);
    // acceptChildren visits the file's top-level children, so each class reaches the collector
    // through its mapped accept.
    file.acceptChildren(collector);
    Editor editor = fake(Editor.class, Map.of("getDocument", new DocumentImpl("")));
    PhpUnusedGlobalSymbolsPass pass = (PhpUnusedGlobalSymbolsPass)ExtensionPointName.<Object>create("com.intellij.highlightingPassFactory")
      .findExtension(PhpUnusedSymbolsPassFactory.class).createHighlightingPass(file, editor);
    pass.doCollectInformation(null);

    AnnotationHolderImpl holder = new AnnotationHolderImpl(new AnnotationSession(file));
    // Results become annotations at the severity set for dead code in this project, and each one
    // is read back as severity, colon, message.
    pass.convertUnusedSymbolsToHighlightInfo(holder, PhpUnusedSymbolsInspection.getPhpDeadCodeSeverity(file.getProject(), file), new ArrayList<>());
    List<String> messages = new ArrayList<>();
    for (Annotation annotation : holder.getRecordedAnnotations()) messages.add(annotation.getSeverity() + ": " + annotation.getMessage());
    return messages;
  }

  @Test
  public void passReportsOnlyTheUnusedClassAndNotAgainOnceTheFixDeletedIt() throws IOException {
    Project project = ProjectManager.getInstance().loadAndOpenProject(Files.createTempDirectory("unused").toString());
    PhpClass greeter = phpClass(project, "Greeter");
    PhpClass testCase = fake(PhpClass.class, Map.of("getFQN", "\\PHPUnit\\Framework\\TestCase"));
    // GreeterTest's superclass carries the PHPUnit TestCase name, which keeps it off the report.
    // Shop is used by new Shop, so only Greeter is reported.
    PhpFile file = file(project, greeter, phpClass(project, "Shop"), phpClass(project, "GreeterTest", "getSuperClass", testCase));
    assertEquals(List.of("WARNING: Unused element: Greeter"), runPass(file));

    // The descriptor points at Greeter's name identifier, and the quick fix removes the whole
    // class: "class Greeter {} " disappears from the text, as the expected string shows.
    PhpUnusedSymbolsInspection.QUICK_FIX.applyFix(project, new ProblemDescriptor(
      greeter.getNameIdentifier(), "Unused element: Greeter", ProblemHighlightType.LIKE_UNUSED_SYMBOL, null));
    assertEquals("<?php class Shop {} new Shop;class GreeterTest {} ", file.getText());
    assertEquals(List.of(), runPass(file));
  }

  @Test
  public void findUsagesFindsTheUseInTheSameFile() throws IOException {
    Project project = ProjectManager.getInstance().loadAndOpenProject(Files.createTempDirectory("usages").toString());
    PhpClass shop = phpClass(project, "Shop");
    file(project, phpClass(project, "Greeter"), shop, phpClass(project, "GreeterTest"));

    FindUsagesHandler handler = ExtensionPointName.<Object>create("com.intellij.findUsagesHandlerFactory")
      .findExtension(PhpFindUsagesHandlerFactory.class).createFindUsagesHandler(shop, false);
    List<String> usages = new ArrayList<>();
    // Each usage found adds its element's text, and "new Shop;" is the only one.
    handler.processElementUsages(shop, (UsageInfo usage) -> usages.add(usage.getElement().getText()), handler.getFindUsagesOptions());
    assertEquals(List.of("new Shop;"), usages);
  }
}
