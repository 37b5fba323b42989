package com.jetbrains.php.lang.inspections.deadcode;

import com.intellij.analysis.AnalysisScope;
import com.intellij.codeInspection.GlobalInspectionTool;
import com.intellij.codeInspection.ex.GlobalInspectionContextImpl;
import com.intellij.codeInspection.ex.GlobalInspectionToolWrapper;
import com.intellij.codeInspection.ex.QuickFixAction;
import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.codeInspection.ui.InspectionResultsView;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.jetbrains.php.lang.inspections.reference.PhpEntryPointsManager;
import com.jetbrains.php.lang.inspections.reference.PhpEntryPointsManagerImpl;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.stubs.PhpFileElementType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import org.junit.Test;

import static com.jetbrains.php.lang.psi.FakePsi.fake;
import static com.jetbrains.php.lang.psi.FakePsiTree.PARENT;
import static com.jetbrains.php.lang.psi.FakePsiTree.leaf;
import static com.jetbrains.php.lang.psi.FakePsiTree.node;
import static com.jetbrains.php.lang.psi.FakePsiTree.values;
import static org.junit.Assert.*;

public class PhpUnusedDeclarationInspectionTest {
  private static final BiFunction<Object, Object[], Object> SELF = (element, args) -> element;

  /** A project in a new folder, with the trees of its files written into it. */
  private static Project project() throws IOException {
    return ProjectManager.getInstance().loadAndOpenProject(Files.createTempDirectory("unused").toString());
  }

  private static PhpFile file(Project project, String name, PsiElement... children) {
    List<PsiElement> all = new ArrayList<>(List.of(leaf(PsiElement.class, "<?php\n")));
    for (PsiElement child : children) all.addAll(List.of(child, leaf(PsiElement.class, "\n")));
    PhpFile file = node(PhpFile.class, values("getName", name, "getProject", project,
                                              "getNode", fake(ASTNode.class, Map.of("getElementType", PhpFileElementType.FILE))),
                        all.toArray(PsiElement.EMPTY_ARRAY));
    return (PhpFile)PsiManager.getInstance(project).findDirectory(new CoreLocalVirtualFile(Path.of(project.getBasePath()))).add(file);
  }

  private static Function function(String name) {
    return leaf(Function.class, "function " + name + "() {}", "getName", name, "getFQN", "\\" + name);
  }

  private static PhpClass phpClass(String name, PsiElement... members) {
    List<PsiElement> children = new ArrayList<>(List.of(leaf(PsiElement.class, "class " + name + " {")));
    children.addAll(List.of(members));
    children.add(leaf(PsiElement.class, "}"));
    return node(PhpClass.class, values("getName", name, "getFQN", "\\" + name, "getOwnMethods", (BiFunction<Object, Object[], Object>)(self, args) ->
      Arrays.stream(((PsiElement)self).getChildren()).filter(Method.class::isInstance).toArray(Method[]::new)), children.toArray(PsiElement.EMPTY_ARRAY));
  }

  private static Method method(PhpModifier.Access access, String name) {
    return leaf(Method.class, " " + access + " function " + name + "() {} ", "getName", name, "getContainingClass", PARENT,
                "getModifier", PhpModifier.instance(access, PhpModifier.Abstractness.IMPLEMENTED, PhpModifier.State.DYNAMIC));
  }

  private static <T extends PsiElement> T reference(Class<T> type, String text, PsiElement target) {
    return leaf(type, text, "resolve", target, "getReference", SELF, "getElement", SELF);
  }

  private static NewExpression newExpression(String before, PhpClass phpClass, String after) {
    ClassReference classReference = reference(ClassReference.class, phpClass.getName(), phpClass);
    return node(NewExpression.class, values("getClassReference", classReference),
                leaf(PsiElement.class, before), classReference, leaf(PsiElement.class, after));
  }

  /** lib.php: class Lib { public function call() {} private function dead() {} }; app.php declares used(), unused(), Kept and Orphan, and
   *  runs used(); new Kept(); (new Lib)->call(); */
  private static PhpFile[] files(Project project) {
    Method call = method(PhpModifier.Access.PUBLIC, "call");
    PhpClass lib = phpClass("Lib", call, method(PhpModifier.Access.PRIVATE, "dead"));
    PhpFile libFile = file(project, "lib.php", lib);
    Function used = function("used");
    PhpClass kept = phpClass("Kept");
    PhpFile app = file(project, "app.php", used, function("unused"), kept, phpClass("Orphan"),
                       reference(FunctionReference.class, "used();", used), newExpression("new ", kept, "();"),
                       node(MethodReference.class, values("resolve", call, "getReference", SELF, "getElement", SELF),
                            newExpression("(new ", lib, ")"), leaf(PsiElement.class, "->call();")));
    return new PhpFile[]{app, libFile};
  }

  /** Runs the registered inspection over the scope as Inspect Code does; its registered presentation lists the results. */
  private static PhpUnusedDeclarationPresentation inspect(Project project, AnalysisScope scope) {
    GlobalInspectionContextImpl context = new GlobalInspectionContextImpl(project, scope);
    GlobalInspectionToolWrapper wrapper = new GlobalInspectionToolWrapper(
      ExtensionPointName.<GlobalInspectionTool>create("com.intellij.globalInspection").findExtension(PhpUnusedDeclarationInspection.class));
    context.doInspections(wrapper);
    PhpUnusedDeclarationPresentation presentation = (PhpUnusedDeclarationPresentation)context.getPresentation(wrapper);
    presentation.updateContent();
    return presentation;
  }

  private static List<String> listed(PhpUnusedDeclarationPresentation presentation) {
    return presentation.getContent().values().stream().flatMap(Collection::stream).map(RefEntity::getQualifiedName).sorted()
      .collect(Collectors.toList());
  }

  /** The user selects the listed element and applies the fix of that name from the results view. */
  private static void fix(PhpUnusedDeclarationPresentation presentation, String fixName, String qualifiedName) {
    GlobalInspectionContextImpl context = presentation.getContext();
    RefEntity element = presentation.getContent().values().stream().flatMap(Collection::stream)
      .filter(entity -> entity.getQualifiedName().equals(qualifiedName)).findFirst().orElseThrow();
    context.getView().getTree().setSelectedElements(element);
    QuickFixAction action = Arrays.stream(presentation.getQuickFixes(element))
      .filter(quickFix -> quickFix.getTemplatePresentation().getText().equals(fixName)).findFirst().orElseThrow();
    action.actionPerformed(AnActionEvent.createFromDataContext("InspectionResults", null,
                                                               dataId -> InspectionResultsView.DATA_KEY.is(dataId) ? context.getView() : null));
  }

  @Test
  public void listsTheUnusedDeclarationsAndItsFixesRemoveThem() throws IOException {
    Project project = project();
    PhpFile app = files(project)[0];
    PhpUnusedDeclarationPresentation results = inspect(project, new AnalysisScope(project));
    assertEquals(List.of("\\Lib dead", "\\Orphan", "\\unused"), listed(results));

    fix(results, PhpUnusedDeclarationPresentation.DELETE_QUICK_FIX, "\\Orphan");
    assertFalse(app.getText(), app.getText().contains("Orphan"));
    fix(results, PhpUnusedDeclarationPresentation.COMMENT_OUT_QUICK_FIX, "\\unused");
    String text = PsiDocumentManager.getInstance(project).getDocument(app).getText();
    assertTrue(text, text.matches("(?s).*\n// --Dead code, commented out as unused on [^\n]+: function unused\\(\\) \\{}\n.*"));
    results.updateContent();
    assertEquals(List.of("\\Lib dead"), listed(results));
  }

  @Test
  public void entryPointsStayOffTheListAsDoesAProjectWithNothingUnused() throws IOException {
    Project project = project();
    files(project);
    PhpEntryPointsManagerImpl.ClassPattern pattern = new PhpEntryPointsManagerImpl.ClassPattern();
    pattern.pattern = "\\Orphan";
    PhpEntryPointsManager.getPhpInstance(project).getPatterns().add(pattern);
    PhpUnusedDeclarationPresentation results = inspect(project, new AnalysisScope(project));
    assertEquals(List.of("\\Lib dead", "\\unused"), listed(results));
    fix(results, PhpUnusedDeclarationPresentation.MOVE_TO_ENTRIES_QUICK_FIX, "\\unused");
    assertEquals(List.of("\\Lib dead"), listed(inspect(project, new AnalysisScope(project))));

    Project used = project();
    Function function = function("used");
    PhpClass kept = phpClass("Kept");
    file(used, "app.php", function, kept, reference(FunctionReference.class, "used();", function), newExpression("new ", kept, "();"));
    assertEquals(List.of(), listed(inspect(used, new AnalysisScope(used))));
  }

  @Test
  public void usagesOutsideTheInspectedFileKeepItsDeclarationsOffTheList() throws IOException {
    Project project = project();
    PhpFile lib = files(project)[1];
    assertEquals(List.of("\\Lib dead"), listed(inspect(project, new AnalysisScope(lib))));
  }
}
