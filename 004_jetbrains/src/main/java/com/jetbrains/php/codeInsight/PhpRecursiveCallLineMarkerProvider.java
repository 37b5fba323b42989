/*
 * Puts a gutter icon on calls that invoke the function or method they sit in. Markers come only
 * from the slow pass: for each name node of a function or method reference, isRecursiveMethodCall
 * checks that it names and resolves to the nearest enclosing function. For method calls the
 * receiver must first be `$this`, `self`, `static`, or, for a static call, the enclosing class's
 * own name. At most one marker is added per enclosing statement.
 */
package com.jetbrains.php.codeInsight;

import com.google.common.annotations.VisibleForTesting;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.Variable;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpRecursiveCallLineMarkerProvider extends LineMarkerProviderDescriptor {
  @Nullable
  @Override
  public LineMarkerInfo getLineMarkerInfo(@NotNull PsiElement element) {
    // No marker is made here, so every marker comes from collectSlowLineMarkers, where references
    // are resolved.
    return null;
  }

  @Override
  public void collectSlowLineMarkers(@NotNull List<PsiElement> elements, @NotNull Collection<LineMarkerInfo> result) {
    // Statements that already have a marker; `return f($n - 1) + f($n - 2);` gets one icon, not
    // two.
    Set<Statement> visited = ContainerUtil.newTroveSet();

    for (PsiElement element : elements) {
      ProgressManager.checkCanceled();
      PsiElement parent = element.getParent();
      // Only a reference's own name node passes, so each call is checked once and the icon covers
      // just the name.
      if (!(parent instanceof FunctionReference) || ((PhpReference)parent).getNameNode() != element) {
        continue;
      }

      FunctionReference functionReference = (FunctionReference)parent;
      // The enclosing statement is looked up without leaving the current function, so calls in
      // different functions never share a key.
      Statement statement = (Statement)PhpPsiUtil.getParentByCondition(parent, true, Statement.INSTANCEOF, Function.INSTANCEOF);
      if (visited.contains(statement)) {
        continue;
      }

      if (isRecursiveMethodCall(functionReference)) {
        // A statement is recorded only after a hit, so a non-recursive call earlier in it does not
        // hide a later recursive one.
        visited.add(statement);
        result.add(new PhpRecursiveMethodCallMarkerInfo(element));
      }
    }
  }

  public static boolean isRecursiveMethodCall(@NotNull FunctionReference functionReference) {
    String name = functionReference.getName();
    // A call with no name, such as a dynamic call, cannot be matched and is rejected.
    if (StringUtil.isEmpty(name)) {
      return false;
    }

    // The receiver check runs before resolving, so calls on unrelated objects are dropped without
    // resolution.
    if (functionReference instanceof MethodReference && !isRecursionPossible((MethodReference)functionReference)) {
      return false;
    }

    // Names are compared first and resolution decides: `f()` inside `f` counts only if it resolves
    // to that same declaration.
    Function function = (Function)PhpPsiUtil.getParentByCondition(functionReference, true, Function.INSTANCEOF, PhpNamespace.INSTANCEOF);
    if (function != null && PhpLangUtil.equalsFunctionNames(name, function.getName())) {
      return functionReference.resolve() == function;
    }
    return false;
  }

  private static boolean isRecursionPossible(@NotNull MethodReference methodReference) {
    PhpExpression expression = methodReference.getClassReference();
    // `$this->m()` may recurse; any other variable receiver is rejected.
    if (expression instanceof Variable) {
      if ("this".equals(expression.getName())) {
        return true;
      }
    }
    else if (expression instanceof ClassReference) {
      String name = expression.getName();
      // `self::m()` and `static::m()` refer to the current class; other names such as `parent` go
      // on to the check below.
      if ("self".equals(name) || "static".equals(name)) {
        return true;
      }

      // A static call naming the enclosing class, like `Foo::m()` inside class `Foo`, counts too.
      if (methodReference.getReferenceType() == PhpModifier.State.STATIC) {
        PhpClass phpClass = (PhpClass)PhpPsiUtil.getParentByCondition(methodReference, true, PhpClass.INSTANCEOF, PhpNamespace.INSTANCEOF);
        if (phpClass != null && PhpLangUtil.equalsClassNames(name, phpClass.getName())) {
          return true;
        }
      }
    }
    return false;
  }

  @NotNull
  @Override
  public String getName() {
    return "Recursive call";
  }

  @Nullable
  @Override
  public Icon getIcon() {
    return AllIcons.Gutter.RecursiveMethod;
  }

  @VisibleForTesting
  public static class PhpRecursiveMethodCallMarkerInfo extends LineMarkerInfo<PsiElement> {
    private PhpRecursiveMethodCallMarkerInfo(@NotNull PsiElement functionReference) {
      // Tooltip is fixed text, there is no navigation handler, and the icon sits on the right of
      // the gutter.
      super(functionReference,
            functionReference.getTextRange(),
            AllIcons.Gutter.RecursiveMethod,
            11,
            (reference) -> "Recursive call", null, GutterIconRenderer.Alignment.RIGHT);
    }

    @Override
    public GutterIconRenderer createGutterRenderer() {
      return new LineMarkerGutterIconRenderer<PsiElement>(this) {
        @Nullable
        @Override
        public AnAction getClickAction() {
          // Clicking the icon does nothing.
          return null;
        }
      };
    }
  }
}
