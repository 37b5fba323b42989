/*
 * Flags methods of concrete classes that could be static because their bodies use `$this` only for
 * recursive calls to themselves, and offers a fix that makes them static. The visitor walks each
 * class's own methods and skips any method whose name also appears in a subclass or superclass. It
 * then feeds the method's control-flow instructions through a processor that stops at the first
 * instance-dependent use. The quick fix rewrites every call site it finds to a static call, then
 * replaces the method declaration with a static version.
 */
package com.jetbrains.php.lang.inspections.codeStyle;

import com.google.common.base.Predicates;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.CommonProcessors;
import com.intellij.util.ObjectUtils;
import com.intellij.util.text.CaseInsensitiveStringHashingStrategy;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.codeInsight.PhpRecursiveCallLineMarkerProvider;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCallInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.refactoring.makeStatic.PhpMakeStaticProcessor;

import gnu.trove.THashSet;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public class PhpMethodMayBeStaticInspection extends PhpInspection {

  /**
   * One fix instance is shared by every problem this inspection registers; it holds no per-problem
   * state.
   */
  private static final MakeMethodStaticQuickFix MAKE_METHOD_STATIC_FIX = new MakeMethodStaticQuickFix();
  public static final String MAKE_METHOD_STATIC_FIX_NAME = PhpBundle.message("quickfix.make.method.static");

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    PhpElementVisitor visitor = new PhpElementVisitor() {
      @Override
      public void visitPhpClass(final PhpClass clazz) {
        if (clazz.isTrait() || clazz.isInterface() || clazz.isAnonymous()) return;

        Set<String> subAndSuperClassesMethodNames = collectSubAndSuperClassesMethodNames(clazz);
        for (Method method : clazz.getOwnMethods()) {
          // Names are matched case-insensitively against the whole hierarchy, so a method with the
          // same name anywhere above or below, in any letter case, is never reported.
          if (subAndSuperClassesMethodNames.contains(method.getName())) continue;

          final PsiElement nameIdentifier = method.getNameIdentifier();
          // A method with no name identifier has nothing to anchor the problem on, so it is
          // skipped.
          if (nameIdentifier != null && checkMethodMayBeStatic(method)) {
            holder.registerProblem(nameIdentifier, PhpBundle.message("inspection.method.may.be.static"), MAKE_METHOD_STATIC_FIX);
          }
        }
      }
    };

    return visitor;
  }

  /**
   * Collects the names of methods declared directly in every subclass and superclass, leaving out
   * traits. PHP method names are case-insensitive, so the set hashes names case-insensitively and
   * "Foo" and "foo" count as one entry.
   */
  private static Set<String> collectSubAndSuperClassesMethodNames(PhpClass clazz) {
    //we do not need traits here
    Set<PhpClass> subAndSuperClasses = new THashSet<>(PhpIndex.getInstance(clazz.getProject()).getAllSubclasses(clazz.getFQN()));
    // Superclasses are added into the same set that already holds the subclasses, so a class
    // reached both ways appears only once.
    PhpClassHierarchyUtils.processSupers(clazz, false, true, new CommonProcessors.CollectProcessor<>(subAndSuperClasses));
    return subAndSuperClasses
      .stream()
      .filter(Predicates.not(PhpClass::isTrait))
      .flatMap(cls -> Stream.of(cls.getOwnMethods()))
      .map(PhpNamedElement::getName)
      .collect(Collectors.toCollection(() -> new THashSet<>(CaseInsensitiveStringHashingStrategy.INSTANCE)));
  }

  /**
   * Cheap declaration checks run first. The control-flow scan runs only for public or private,
   * non-abstract, non-static, non-magic methods that are not constructors.
   */
  private static boolean checkMethodMayBeStatic(Method method) {
    if (method instanceof PhpDocMethod) return false;
    if (PhpLangUtil.isMagicMethod(method.getNameCS())) return false;
    if (method.isStatic() || method.isAbstract() || method.getAccess() == PhpModifier.Access.PROTECTED) return false;

    final Method.MethodType methodType = method.getMethodType(false);
    if (methodType == Method.MethodType.CONSTRUCTOR) return false;

    MyMethodMayBeStaticInstructionProcessor methodMayBeStaticInstructionProcessor = new MyMethodMayBeStaticInstructionProcessor(method);
    // The loop ends at the first instruction the processor rejects. For example, `return
    // $this->x;` accesses `$this` outside a method call, so the method is not reported.
    for (PhpInstruction instruction : method.getControlFlow().getInstructions()) {
      if (!instruction.process(methodMayBeStaticInstructionProcessor)) return false;
    }

    return true;
  }

  private static class MyMethodMayBeStaticInstructionProcessor extends PhpInstructionProcessor {
    private final Method myMethod;

    private MyMethodMayBeStaticInstructionProcessor(Method method) {
      myMethod = method;
    }

    @Override
    public boolean processAccessVariableInstruction(PhpAccessVariableInstruction instruction) {
      // A `$this` access passes only as the receiver of a recursive call. `$this->foo()` inside
      // `foo` passes, while `$this->bar()` or `$this->x` fails.
      if (PhpLangUtil.isThisReference(instruction.getVariableName())) {
        final PsiElement parent = instruction.getAnchor().getParent();
        if (parent instanceof MethodReference) return PhpRecursiveCallLineMarkerProvider.isRecursiveMethodCall((MethodReference)parent);

        return false;
      }

      return super.processAccessVariableInstruction(instruction);
    }

    @Override
    public boolean processPhpCallInstruction(PhpCallInstruction instruction) {
      final FunctionReference function = instruction.getFunctionReference();
      // Every method call, whatever its receiver, must resolve to a static method or to this same
      // method; a `$this` receiver has already been checked by the variable-access instruction.
      if (function instanceof MethodReference) return isReferenceToStaticMethod((MethodReference)function);

      return super.processPhpCallInstruction(instruction);
    }

    private boolean isReferenceToStaticMethod(MethodReference method) {
      PsiElement target = method.resolve();
      // A call that does not resolve to a Method counts as acceptable.
      if (target instanceof Method && !((Method)target).isStatic() && target != myMethod) return false;

      return true;
    }
  }

  private static class MakeMethodStaticQuickFix extends PhpQuickFixBase {
    @NotNull
    @Override
    public String getFamilyName() {
      return MAKE_METHOD_STATIC_FIX_NAME;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      PsiElement element = descriptor.getPsiElement();
      if (element == null) return;

      // The problem is registered on the method's name identifier, so the identifier's parent is
      // the method itself.
      Method method = ObjectUtils.tryCast(element.getParent(), Method.class);
      if (method == null) return;

      // Call sites are converted while the original method still exists to resolve them. The
      // declaration is replaced only afterwards.
      PhpMakeStaticProcessor.findReferences(method).forEach(reference -> {
        if (reference instanceof MethodReference) {
          PhpMakeStaticProcessor.makeStaticCall(project, (MethodReference)reference);
        }
      });
      method.replace(PhpMakeStaticProcessor.makeStaticMethod(project, method));
    }
  }
}
