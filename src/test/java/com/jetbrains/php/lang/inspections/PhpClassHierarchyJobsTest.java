/*
 * Builds fake PHP classes and members from name-and-answer pairs and checks two jobs that walk a
 * class's supers. Members are leaves whose containing class is their tree parent. A class lists
 * its own methods and fields by filtering its children, so passing a member to phpClass is what
 * joins the two. The first test asks every registered implicit-usage provider; the second runs the
 * registered may-be-static inspection's visitor on one class and collects the names it flags.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInsight.daemon.ImplicitUsageProvider;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlow;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;
import com.jetbrains.php.lang.inspections.codeStyle.PhpMethodMayBeStaticInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

import static com.jetbrains.php.lang.psi.FakePsi.fake;
import static com.jetbrains.php.lang.psi.FakePsiTree.PARENT;
import static com.jetbrains.php.lang.psi.FakePsiTree.leaf;
import static com.jetbrains.php.lang.psi.FakePsiTree.node;
import static org.junit.Assert.*;

/** Jobs that rest on the walk over a class's supers: implicit usages and method may be static. */
public class PhpClassHierarchyJobsTest {
  /**
   * Empty control flow shared by every member, so anything reading a member's instructions finds
   * none.
   */
  private static final PhpControlFlow NO_FLOW = fake(PhpControlFlow.class, Map.of("getInstructions", new PhpInstruction[0]));

  /** A class whose own methods and fields are its children (which answer it as their class), with more name and value pairs. */
  private static PhpClass phpClass(String fqn, Object[] values, PsiElement... members) {
    // The short name is the text after the last backslash: \PHPUnit\Framework\TestCase gives
    // TestCase; without a backslash, lastIndexOf is -1 and the whole string is kept.
    List<Object> all = new ArrayList<>(List.of("getName", fqn.substring(fqn.lastIndexOf('\\') + 1), "getFQN", fqn,
                                               "getProject", ProjectManager.getInstance().getDefaultProject(),
                                               "getOwnMethods", own(Method.class), "getOwnFields", own(Field.class)));
    // Caller pairs follow the defaults in the same flat name, value list.
    all.addAll(List.of(values));
    return node(PhpClass.class, all.toArray(), members);
  }

  private static <T> BiFunction<Object, Object[], Object> own(Class<T> type) {
    // The array is created with the exact member type, so callers get Method[] or Field[] rather
    // than Object[].
    return (self, args) -> Stream.of(((PsiElement)self).getChildren()).filter(type::isInstance)
      .toArray(size -> (Object[])java.lang.reflect.Array.newInstance(type, size));
  }

  private static <T extends PsiElement> T member(Class<T> type, String name) {
    // The name identifier answers the member itself, so a problem registered on it points at the
    // member, whose text the second test expects to be the name.
    return leaf(type, name, "getName", name, "getContainingClass", PARENT, "getControlFlow", NO_FLOW,
                "getNameIdentifier", (BiFunction<Object, Object[], Object>)(self, args) -> self);
  }

  /** Used as the host asks: by any registered implicit-usage provider. */
  private static boolean used(PsiElement element) {
    return ImplicitUsageProvider.EP_NAME.getExtensionList().stream().anyMatch(provider -> provider.isImplicitUsage(element));
  }

  @Test
  public void aMemberImplementingASuperMemberAndATestCaseWithItsMethodsAreUsed() {
    // Shape is an interface declaring area; Circle implements it with its own area and a radius
    // field.
    PhpClass shape = phpClass("\\Shape", new Object[]{"isInterface", true}, member(Method.class, "area"));
    Method area = member(Method.class, "area");
    Field radius = member(Field.class, "radius");
    phpClass("\\Circle", new Object[]{"getImplementedInterfaces", new PhpClass[]{shape}}, area, radius);
    // area matches a method of an implemented interface and counts as used; radius has no
    // counterpart in any super and does not.
    assertTrue(used(area));
    assertFalse(used(radius));

    // A class extending this TestCase counts as used, and so do its methods; LoadTest, without
    // that super class, does not.
    PhpClass testCase = phpClass("\\PHPUnit\\Framework\\TestCase", new Object[]{"isAbstract", true});
    Method setUp = member(Method.class, "setUp");
    Method testTotal = member(Method.class, "testTotal");
    PhpClass cartTest = phpClass("\\CartTest", new Object[]{"getSuperClass", testCase}, setUp, testTotal);
    assertTrue(used(cartTest) && used(setUp) && used(testTotal));
    assertFalse(used(phpClass("\\LoadTest", new Object[0])));
  }

  @Test
  public void aMethodOverridingASuperClassMethodIsNotReportedAsMayBeStatic() {
    // Base and Child both declare format; only Child has tax.
    PhpClass base = phpClass("\\Base", new Object[0], member(Method.class, "format"));
    PhpClass child = phpClass("\\Child", new Object[]{"getSuperClass", base}, member(Method.class, "format"), member(Method.class, "tax"));
    PhpFile file = node(PhpFile.class, new Object[0], base, child);

    PhpMethodMayBeStaticInspection inspection =
      ExtensionPointName.<Object>create("com.intellij.localInspection").findExtension(PhpMethodMayBeStaticInspection.class);
    // The holder is bound to the file that holds both classes; the last argument is on-the-fly
    // mode.
    ProblemsHolder holder = new ProblemsHolder(null, file, true);
    ((PhpElementVisitor)inspection.buildVisitor(holder, true)).visitPhpClass(child);
    // format and tax have the same empty control flow, so the only difference is that format
    // overrides Base's method, and only tax is expected to be flagged.
    assertEquals(List.of("tax"), holder.getResults().stream().map(problem -> problem.getPsiElement().getText()).collect(Collectors.toList()));
  }
}
