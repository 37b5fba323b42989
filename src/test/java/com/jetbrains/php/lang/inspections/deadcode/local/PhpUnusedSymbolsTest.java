package com.jetbrains.php.lang.inspections.deadcode.local;

import com.intellij.codeInsight.daemon.impl.AnnotationHolderImpl;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationSession;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.junit.Test;

import static com.jetbrains.php.lang.psi.FakePsi.fake;
import static org.junit.Assert.*;

public class PhpUnusedSymbolsTest {
  private static final Project PROJECT = ProjectManager.getInstance().getDefaultProject();

  private static PhpClass phpClass(PhpFile file, String name, int offset) {
    Map<String, Object> values = new HashMap<>(Map.of(
      "getName", name, "getContainingFile", file, "getProject", PROJECT, "getUseScope", GlobalSearchScope.allScope(PROJECT),
      "accept", (BiFunction<Object, Object[], Object>)(self, args) -> {
        ((PhpElementVisitor)args[0]).visitPhpClass((PhpClass)self);
        return null;
      }));
    PhpClass phpClass = fake(PhpClass.class, values);
    ASTNode identifierNode = fake(ASTNode.class, Map.of("getElementType", PhpTokenTypes.IDENTIFIER));
    values.put("getNameIdentifier", fake(PsiElement.class, Map.of(
      "getNode", identifierNode, "getParent", phpClass, "getTextRange", new TextRange(offset, offset + name.length()))));
    return phpClass;
  }

  @Test
  public void passReportsTheClassNothingUsesAndTheFixDeletesIt() {
    // <?php class Greeter {} class GreeterTest {}: PHPUnit runs GreeterTest, nothing uses Greeter.
    PhpFile file = fake(PhpFile.class, Map.of("getProject", PROJECT, "getVirtualFile", new CoreLocalVirtualFile(Path.of("greeter.php"))));
    PhpClass greeter = phpClass(file, "Greeter", 12);
    PhpClass greeterTest = phpClass(file, "GreeterTest", 29);

    // The registered local inspection collects the file's declarations, then the registered pass looks for their usages.
    PhpUnusedSymbolsInspection inspection = ExtensionPointName.<Object>create("com.intellij.localInspection")
      .findExtension(PhpUnusedSymbolsInspection.class);
    PhpElementVisitor collector = (PhpElementVisitor)inspection.buildVisitor(new ProblemsHolder(new InspectionManager(), file, true), true);
    greeter.accept(collector);
    greeterTest.accept(collector);
    Editor editor = fake(Editor.class, Map.of("getDocument", new DocumentImpl("")));
    PhpUnusedGlobalSymbolsPass pass = (PhpUnusedGlobalSymbolsPass)ExtensionPointName.<Object>create("com.intellij.highlightingPassFactory")
      .findExtension(PhpUnusedSymbolsPassFactory.class).createHighlightingPass(file, editor);
    pass.doCollectInformation(null);

    AnnotationHolderImpl holder = new AnnotationHolderImpl(new AnnotationSession(file));
    pass.convertUnusedSymbolsToHighlightInfo(holder, PhpUnusedSymbolsInspection.getPhpDeadCodeSeverity(PROJECT, file), new ArrayList<>());
    List<String> messages = new ArrayList<>();
    for (Annotation annotation : holder.getRecordedAnnotations()) messages.add(annotation.getSeverity() + ": " + annotation.getMessage());
    assertEquals(List.of("WARNING: Unused element: Greeter"), messages);

    PhpUnusedSymbolsInspection.QUICK_FIX.applyFix(PROJECT, new ProblemDescriptor(
      greeter.getNameIdentifier(), messages.get(0), ProblemHighlightType.LIKE_UNUSED_SYMBOL, null));
    assertFalse(greeter.isValid());
    assertTrue(greeterTest.isValid());
  }
}
