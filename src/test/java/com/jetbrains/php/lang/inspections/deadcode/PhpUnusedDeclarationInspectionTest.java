/*
 * Runs the registered global unused declaration inspection as Inspect Code does, then checks which
 * declarations its presentation lists and what its quick fixes do. The PHP files are fake PSI
 * trees added to a fresh project folder. The builders make functions, classes, methods, constants
 * and references whose resolve answers a given target, so every usage is wired by hand rather than
 * found by a parser. inspect runs the tool and refreshes the presentation, and listed reads the
 * sorted qualified names. fix selects an entry in the results view and fires a named quick fix
 * action, so a test has to inspect before it applies a quick fix.
 */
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
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.impl.MethodImpl;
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
  /**
   * Answers getReference and getElement, so a fake reference element is both its own reference and
   * its own element.
   */
  private static final BiFunction<Object, Object[], Object> SELF = (element, args) -> element;

  /** A project in a new folder, with the trees of its files written into it. */
  private static Project project() throws IOException {
    // Each call opens a project on a new temp folder, so each test starts from an empty folder.
    return ProjectManager.getInstance().loadAndOpenProject(Files.createTempDirectory("unused").toString());
  }

  private static PhpFile file(Project project, String name, PsiElement... children) {
    // The text starts with "<?php\n" and every child is followed by a newline leaf, so each
    // declaration sits on a line of its own, which the commented-out line expected later relies
    // on.
    List<PsiElement> all = new ArrayList<>(List.of(leaf(PsiElement.class, "<?php\n")));
    for (PsiElement child : children) all.addAll(List.of(child, leaf(PsiElement.class, "\n")));
    // The AST node answers the PHP file element type. The tree is added to the project's base
    // directory, and the added element is returned, so the document manager later looks up that
    // element.
    PhpFile file = node(PhpFile.class, values("getName", name, "getProject", project,
                                              "getNode", fake(ASTNode.class, Map.of("getElementType", PhpFileElementType.FILE))),
                        all.toArray(PsiElement.EMPTY_ARRAY));
    return (PhpFile)PsiManager.getInstance(project).findDirectory(new CoreLocalVirtualFile(Path.of(project.getBasePath()))).add(file);
  }

  private static Function function(String name) {
    return leaf(Function.class, "function " + name + "() {}", "getName", name, "getFQN", "\\" + name);
  }

  private static PhpClass phpClass(String name, PsiElement... members) {
    return phpClass(name, null, members);
  }

  private static PhpClass phpClass(String name, PhpClass superClass, PsiElement... members) {
    List<PsiElement> children = new ArrayList<>(List.of(leaf(PsiElement.class, "class " + name + " {")));
    children.addAll(List.of(members));
    children.add(leaf(PsiElement.class, "}"));
    // The own methods and fields are filtered by type from the class's children when asked for
    // rather than stored, so they are exactly the Method and Field members given. A null
    // superClass means there is no parent class.
    return node(PhpClass.class, values("getName", name, "getFQN", "\\" + name, "getSuperClass", superClass,
      "getOwnMethods", (BiFunction<Object, Object[], Object>)(self, args) ->
        Arrays.stream(((PsiElement)self).getChildren()).filter(Method.class::isInstance).toArray(Method[]::new),
      "getOwnFields", (BiFunction<Object, Object[], Object>)(self, args) ->
        Arrays.stream(((PsiElement)self).getChildren()).filter(Field.class::isInstance).toArray(Field[]::new)), children.toArray(PsiElement.EMPTY_ARRAY));
  }

  /** A method whose body holds the statements. */
  private static Method method(PhpModifier.Access access, String name, PsiElement... body) {
    List<PsiElement> children = new ArrayList<>(List.of(leaf(PsiElement.class, " " + access + " function " + name + "() {")));
    children.addAll(List.of(body));
    children.add(leaf(PsiElement.class, "} "));
    // The containing class is answered through PARENT rather than a fixed class, because the class
    // is built after its methods; qualified names such as "\Lib dead" depend on it.
    return node(MethodImpl.class, values("getName", name, "getContainingClass", PARENT,
                "getModifier", PhpModifier.instance(access, PhpModifier.Abstractness.IMPLEMENTED, PhpModifier.State.DYNAMIC)),
                children.toArray(PsiElement.EMPTY_ARRAY));
  }

  private static Field classConstant(String name) {
    // A class constant is a public static Field with isConstant true, and it is listed as "\Calc
    // SPARE" in the same form as a method.
    return leaf(Field.class, " const " + name + " = 1; ", "getName", name, "isConstant", true, "getContainingClass", PARENT,
                "getModifier", PhpModifier.instance(PhpModifier.Access.PUBLIC, PhpModifier.Abstractness.IMPLEMENTED, PhpModifier.State.STATIC));
  }

  private static Constant constant(String name) {
    return leaf(Constant.class, "const " + name + " = 1;", "getName", name, "getFQN", "\\" + name);
  }

  private static <T extends PsiElement> T reference(Class<T> type, String text, PsiElement target) {
    // The target is what resolve answers, and that is how every usage in these trees is wired.
    return leaf(type, text, "resolve", target, "getReference", SELF, "getElement", SELF);
  }

  private static NewExpression newExpression(String before, PhpClass phpClass, String after) {
    // The class reference's text is the class name and it resolves to the class, so each new
    // expression counts as a usage of that class.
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
    // app.php comes first, so the tests index 0 for it and 1 for lib.php.
    return new PhpFile[]{app, libFile};
  }

  /** Runs the registered inspection over the scope as Inspect Code does; its registered presentation lists the results. */
  private static PhpUnusedDeclarationPresentation inspect(Project project, AnalysisScope scope) {
    GlobalInspectionContextImpl context = new GlobalInspectionContextImpl(project, scope);
    GlobalInspectionToolWrapper wrapper = new GlobalInspectionToolWrapper(
      ExtensionPointName.<GlobalInspectionTool>create("com.intellij.globalInspection").findExtension(PhpUnusedDeclarationInspection.class));
    // doInspections runs the tool over the whole scope, and updateContent then fills the content
    // that listed and fix read.
    context.doInspections(wrapper);
    PhpUnusedDeclarationPresentation presentation = (PhpUnusedDeclarationPresentation)context.getPresentation(wrapper);
    presentation.updateContent();
    return presentation;
  }

  private static List<String> listed(PhpUnusedDeclarationPresentation presentation) {
    // Names from every group of the content are merged and sorted, so the expected lists do not
    // depend on how the presentation groups them.
    return presentation.getContent().values().stream().flatMap(Collection::stream).map(RefEntity::getQualifiedName).sorted()
      .collect(Collectors.toList());
  }

  /** The user selects the listed element and applies the fix of that name from the results view. */
  private static void fix(PhpUnusedDeclarationPresentation presentation, String fixName, String qualifiedName) {
    GlobalInspectionContextImpl context = presentation.getContext();
    // orElseThrow makes this step fail when the named entity is not listed.
    RefEntity element = presentation.getContent().values().stream().flatMap(Collection::stream)
      .filter(entity -> entity.getQualifiedName().equals(qualifiedName)).findFirst().orElseThrow();
    // The action acts on the selection of the results tree, so the entity is selected first.
    context.getView().getTree().setSelectedElements(element);
    QuickFixAction action = Arrays.stream(presentation.getQuickFixes(element))
      .filter(quickFix -> quickFix.getTemplatePresentation().getText().equals(fixName)).findFirst().orElseThrow();
    // The data context answers only the results view key, from which the action reaches the view
    // and its selection.
    action.actionPerformed(AnActionEvent.createFromDataContext("InspectionResults", null,
                                                               dataId -> InspectionResultsView.DATA_KEY.is(dataId) ? context.getView() : null));
  }

  @Test
  public void listsTheUnusedDeclarationsAndItsFixesRemoveThem() throws IOException {
    Project project = project();
    PhpFile app = files(project)[0];
    PhpUnusedDeclarationPresentation results = inspect(project, new AnalysisScope(project));
    // used() is called, Kept and Lib are instantiated and call() is called, which leaves the
    // private dead(), Orphan and unused().
    assertEquals(List.of("\\Lib dead", "\\Orphan", "\\unused"), listed(results));

    fix(results, PhpUnusedDeclarationPresentation.DELETE_QUICK_FIX, "\\Orphan");
    // The delete quick fix has written its change to app.php on disk, which is read here instead
    // of the document.
    String saved = Files.readString(Path.of(project.getBasePath(), "app.php"));
    assertFalse(saved, saved.contains("Orphan"));
    fix(results, PhpUnusedDeclarationPresentation.COMMENT_OUT_QUICK_FIX, "\\unused");
    String text = PsiDocumentManager.getInstance(project).getDocument(app).getText();
    // Comment out keeps the declaration as a line comment on its own line, and [^\n]+ accepts
    // whatever text the marker holds before the colon.
    assertTrue(text, text.matches("(?s).*\n// --Dead code, commented out as unused on [^\n]+: function unused\\(\\) \\{}\n.*"));
    // Refreshing the content drops both handled entries without running the inspection again.
    results.updateContent();
    assertEquals(List.of("\\Lib dead"), listed(results));
  }

  @Test
  public void entryPointsStayOffTheList() throws IOException {
    Project project = project();
    files(project);
    PhpEntryPointsManagerImpl.ClassPattern pattern = new PhpEntryPointsManagerImpl.ClassPattern();
    pattern.pattern = "\\Orphan";
    // A class pattern matching \Orphan makes it an entry point, so it is not listed even though
    // nothing uses it.
    PhpEntryPointsManager.getPhpInstance(project).getPatterns().add(pattern);
    PhpUnusedDeclarationPresentation results = inspect(project, new AnalysisScope(project));
    assertEquals(List.of("\\Lib dead", "\\unused"), listed(results));
    // The move to entry points lasts: a fresh run of the inspection no longer lists unused().
    fix(results, PhpUnusedDeclarationPresentation.MOVE_TO_ENTRIES_QUICK_FIX, "\\unused");
    assertEquals(List.of("\\Lib dead"), listed(inspect(project, new AnalysisScope(project))));
  }

  /**
   * shapes.php: class Base { greet() }, class Child extends Base, class Shape { area() }, class Square extends Shape { area() scale() };
   * main.php: class Calc { const LIMIT, SPARE; total() { $s->area(); $this->helper(); } private helper(), stale() }, const VERSION,
   * DEBUG, and (new Child)->greet(); (new Calc)->total(new Square); echo Calc::LIMIT; echo VERSION;
   */
  @Test
  public void usedConstantsAndOverridesOfUsedMethodsStayOffTheList() throws IOException {
    Project project = project();
    Method greet = method(PhpModifier.Access.PUBLIC, "greet");
    PhpClass base = phpClass("Base", greet);
    PhpClass child = phpClass("Child", base);
    Method area = method(PhpModifier.Access.PUBLIC, "area");
    PhpClass shape = phpClass("Shape", area);
    // Square overrides area() and adds scale(). The call to Shape's area() keeps the override
    // used, while scale() has no usage.
    PhpClass square = phpClass("Square", shape, method(PhpModifier.Access.PUBLIC, "area"), method(PhpModifier.Access.PUBLIC, "scale"));
    file(project, "shapes.php", base, child, shape, square);
    Method helper = method(PhpModifier.Access.PRIVATE, "helper");
    Method total = method(PhpModifier.Access.PUBLIC, "total", reference(MethodReference.class, "$s->area();", area),
                          reference(MethodReference.class, "$this->helper();", helper));
    Field limit = classConstant("LIMIT");
    PhpClass calc = phpClass("Calc", limit, classConstant("SPARE"), total, helper, method(PhpModifier.Access.PRIVATE, "stale"));
    Constant version = constant("VERSION");
    file(project, "main.php", calc, version, constant("DEBUG"),
         node(MethodReference.class, values("resolve", greet, "getReference", SELF, "getElement", SELF),
              newExpression("(new ", child, ")"), leaf(PsiElement.class, "->greet();")),
         node(MethodReference.class, values("resolve", total, "getReference", SELF, "getElement", SELF),
              newExpression("(new ", calc, ")"), leaf(PsiElement.class, "->total("), newExpression("new ", square, ""), leaf(PsiElement.class, ");")),
         reference(ClassConstantReference.class, "echo Calc::LIMIT;", limit), reference(ConstantReference.class, "echo VERSION;", version));
    // Base and Shape are kept as superclasses of instantiated classes. greet() is reached through
    // Child and helper() through $this, and LIMIT and VERSION are read. SPARE, stale(), DEBUG and
    // scale() have no usage.
    assertEquals(List.of("\\Calc SPARE", "\\Calc stale", "\\DEBUG", "\\Square scale"), listed(inspect(project, new AnalysisScope(project))));
  }

  @Test
  public void usagesOutsideTheInspectedFileKeepItsDeclarationsOffTheList() throws IOException {
    Project project = project();
    PhpFile lib = files(project)[1];
    // Only lib.php is inspected, yet Lib and call() are not listed because app.php uses them;
    // dead() is still listed.
    assertEquals(List.of("\\Lib dead"), listed(inspect(project, new AnalysisScope(lib))));
  }
}
