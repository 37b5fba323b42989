/*
 * Creates find-usages handlers for PHP elements, using yes/no dialogs to decide what extra
 * elements to search. For a method, outside usage highlighting, it collects the methods it
 * overrides or implements, stopping at the Object type, and asks whether to search those base
 * methods instead. For a field, it finds getters that only return the field and setters that only
 * assign it from their single parameter, optionally returning $this, and on the user's consent
 * passes them to the handler as secondary elements. It also owns the method-options object shared
 * by all its handlers and finds overriding methods for the child-method search.
 */
package com.jetbrains.php.lang.findUsages;

import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.intentions.generators.PhpAccessorsGenerator;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.Variable;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpFindUsagesHandlerFactory extends FindUsagesHandlerFactory{
  /**
   * Created once per factory and handed out to, and changed by, every handler it creates.
   */
  private final PhpFindUsagesOptions myFindMethodOptions;
  /**
   * Used as the title of the base-method question dialog.
   */
  private static final String FIND_USAGES = "Find Usages";

  public PhpFindUsagesHandlerFactory(Project project) {
    myFindMethodOptions = new PhpFindUsagesOptions(project);
  }

  @Override
  public boolean canFindUsages(@NotNull PsiElement element) {
    return element.isValid() && new PhpFindUsagesProvider().canFindUsagesFor(element);
  }

  @Override
  public FindUsagesHandler createFindUsagesHandler(@NotNull PsiElement element, boolean forHighlightUsages) {
    // Highlighting usages skips every dialog and falls through to a plain handler on the element.
    if(element instanceof Method && !forHighlightUsages) {
      Method[] methods = checkSuperMethods((Method)element, FIND_USAGES);
      // Several methods come back only when the user chose the base methods; they become the
      // primary elements while the original element stays the handler's element. With exactly one,
      // that method, either the original or the single base method, becomes the handler's element.
      if (methods.length > 1) {
        return new PhpFindUsagesHandler(element, methods, this);
      }
      if (methods.length == 1) {
        return new PhpFindUsagesHandler(methods[0], this);
      }
      return FindUsagesHandler.NULL_HANDLER;
    }
    else if(element instanceof Field && !forHighlightUsages) {
      // Accessors are looked up before asking, so the question appears only when at least one
      // qualifies.
      PsiElement[] accessors = findAccessors((Field)element);
      if(accessors.length > 0 && shouldSearchAccessors(((Field)element).getName())) {
        return new PhpFindUsagesHandler(element, PsiElement.EMPTY_ARRAY, accessors, this);
      }
    }
    return new PhpFindUsagesHandler(element, this);
  }

  private static PsiElement[] findAccessors(@NotNull Field field) {
    PhpAccessorsGenerator generator = new PhpAccessorsGenerator(field);
    // A getter qualifies only with no parameters and a body of exactly one return of this very
    // field.
    List<Method> getters = ContainerUtil.filter(generator.findGetters(), method -> onlyReturnsField(method, field));
    List<Method> setters = ContainerUtil.filter(generator.findSetters(),
                                                method -> onlyAssignsFieldOptionallyFluent(method, field));

    return PsiUtilCore.toPsiElementArray(ContainerUtil.concat(getters, setters));
  }

  /**
   * Example: a body of "$this->a = $a; return $this;" passes with two statements; one more
   * statement, a second parameter, or a return of anything other than $this rejects it.
   */
  private static boolean onlyAssignsFieldOptionallyFluent(@NotNull Method setter, @NotNull Field field) {
    final Parameter[] parameters = setter.getParameters();
    if(parameters.length != 1) {
      return false;
    }
    final PsiElement[] statements = getStatements(setter);
    if(statements.length == 0 || statements.length > 2) {
      return false;
    }
    if(!fieldToParameterAssignment(statements[0], field, parameters[0])) {
      return false;
    }
    if(statements.length < 2) {
      return true;
    }
    final PhpReturn aReturn = ObjectUtils.tryCast(statements[1], PhpReturn.class);
    return aReturn != null && PhpLangUtil.isThisReference(aReturn.getArgument());
  }

  private static boolean fieldToParameterAssignment(@NotNull PsiElement statement, @NotNull Field field, @NotNull Parameter parameter) {
    // Non-statement elements give null to the child lookup; only an assignment among the first
    // statement's children is checked.
    final AssignmentExpression e = PhpPsiUtil.getChildByCondition(
      ObjectUtils.tryCast(statement, Statement.class),
      AssignmentExpression.INSTANCEOF
    );
    // Identity comparison: the assigned value must resolve to exactly this parameter and the
    // target to exactly this field; a failed resolve gives null and fails.
    return e != null
           && resolveParameter(e.getValue()) == parameter
           && resolveField(e.getVariable()) == field;
  }

  @Nullable
  private static PsiElement resolveParameter(@Nullable PhpPsiElement value) {
    // Only plain variables are resolved; any other expression yields null and so fails the
    // parameter check.
    return value instanceof Variable ? ((Variable)value).resolve() : null;
  }

  private static boolean onlyReturnsField(@NotNull Method getter, Field field) {
    final Parameter[] parameters = getter.getParameters();
    if(parameters.length > 0) {
      return false;
    }
    final PsiElement[] statements = getStatements(getter);
    final PhpReturn aReturn = statements.length == 1 ? ObjectUtils.tryCast(statements[0], PhpReturn.class) : null;
    return aReturn != null && resolveField(aReturn.getArgument()) == field;
  }

  @NotNull
  private static PsiElement[] getStatements(@NotNull Method method) {
    // A method without a body group, such as an abstract one, yields no statements and so never
    // counts as an accessor.
    final GroupStatement group = PhpPsiUtil.getChildByCondition(method, GroupStatement.INSTANCEOF);
    return group != null ? group.getStatements() : PsiElement.EMPTY_ARRAY;
  }

  @Nullable
  private static Field resolveField(@Nullable PsiElement argument) {
    final FieldReference fieldReference = ObjectUtils.tryCast(argument, FieldReference.class);
    // Null unless the argument is a field reference that resolves to a Field.
    return fieldReference != null ? ObjectUtils.tryCast(fieldReference.resolve(), Field.class) : null;
  }

  protected boolean shouldSearchAccessors(@NotNull String fieldName) {
    // In unit test mode no dialog is shown and accessors are never searched.
    if (ApplicationManager.getApplication().isUnitTestMode()) return false;
    return Messages.showYesNoDialog(
      PhpBundle.message("find.field.accessors.text", fieldName),
      PhpBundle.message("find.field.accessors.title"), Messages.getQuestionIcon()) == Messages.YES;

  }

  @NotNull
  private Method[] checkSuperMethods(final Method method, final String actionString) {
    final PhpClass phpClass = method.getContainingClass();
    // A method with no containing class is searched alone, with no dialog.
    if(phpClass == null) {
      return new Method[]{method};
    }
    final Collection<Method> superMethods = new ArrayList<>();
    PhpClassHierarchyUtils.processSuperMembers(method, (phpMethod, containingClass, memberRole) -> {
      // stop at the Object type
      if (containingClass != null && PhpLangUtil.isObject(containingClass)) {
        return false;
      }

      // Each super member reported here is assumed to be a Method.
      superMethods.add((Method)phpMethod);

      return true;
    });

    // Holds only the base methods, not the original; empty means nothing is overridden, so the
    // original is searched without asking.
    final Collection<Method> allMethods = new ArrayList<>(superMethods);
    if (allMethods.isEmpty()) {
      return new Method[]{method};
    }

    // Class names are collected in a set, so several base methods in one class name it once.
    final Set<String> superClasses = getSuperClasses(superMethods);
    StringBuilder sb = createWindowMessage(method, phpClass, superClasses);
    // Only YES switches to the base methods; NO, Cancel or closing the dialog keeps the original
    // method.
    if (isFindUsagesOfBaseMethod(method.getProject(), sb.toString(), actionString)) {
      return allMethods.toArray(Method.EMPTY);
    }
    else {
      final Method[] methodArr = {method};
      return methodArr;
    }
  }

  protected boolean isFindUsagesOfBaseMethod(@NotNull final Project project, @NotNull final String message, @NotNull final String title) {
    final int result = Messages.showYesNoCancelDialog(project, message, title, Messages.getQuestionIcon());
    return result == Messages.YES;
  }

  public PhpFindUsagesOptions getFindMethodOptions() {
    return myFindMethodOptions;
  }

  @NotNull
  public static Set<Method> checkImplementedMethods(@NotNull PsiElement element) {
    final THashSet<Method> methodHashSet = new THashSet<>();
    final Set<Method> methods = new THashSet<>();
    final Method method = (Method)element;
    final DumbService dumbService = DumbService.getInstance(method.getProject());
    dumbService.runReadActionInSmartMode(() -> {
      final PhpIndex phpIndex = PhpIndex.getInstance(method.getProject());
      PhpClassHierarchyUtils.processOverridingMembers(method, phpIndex, (overridingMethod, containingClass, memberRole) -> {
        methods.add((Method)overridingMethod);
        return true;
      });
    });
    methods.add(method);
    if(methods.isEmpty()) {
      methodHashSet.add(method);
      return methodHashSet;
    }
    return methods;
  }

  private static StringBuilder createWindowMessage(@NotNull Method method, @NotNull PhpClass phpClass, @NotNull Set<String> superClasses) {
    // Example with one base class X: "Method foo() of class C", then "overrides/implements method
    // in X", then "Do you want to find usages of base method?"; with two or more, "methods" and
    // "base methods" are plural and each class goes on its own tab-indented line.
    final StringBuilder message = new StringBuilder()
            .append("Method ")
            .append(method.getName())
            .append("() of class ")
            .append(phpClass.getFQN());
    message.append("\noverrides/implements method")
            .append(superClasses.size() > 1 ? "s" : "")
            .append(" in");
    for (String superClass : superClasses) {
      message.append(superClasses.size() > 1 ? "\n\t" : " ")
              .append(superClass);
    }

    message
            .append("\nDo you want to find usages of base method")
            .append(superClasses.size() > 1 ? "s" : "")
            .append("?");

    return message;
  }

  @NotNull
  private static Set<String> getSuperClasses(Collection<Method> superMethods) {
    final Set<String> superClasses = new THashSet<>();
    for (Method superMethod : superMethods) {
      final PhpClass containingSuperClass = superMethod.getContainingClass();
      // Every base method found by the hierarchy walk is expected to belong to a class.
      assert containingSuperClass != null;
      superClasses.add(containingSuperClass.getFQN());
    }
    return superClasses;
  }
}
