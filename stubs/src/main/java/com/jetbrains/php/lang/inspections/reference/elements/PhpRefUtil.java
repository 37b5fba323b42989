// Stand-in for the PHP plug-in's PhpRefUtil: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference.elements;

import com.intellij.codeInspection.reference.RefElement;
import com.intellij.codeInspection.reference.RefManager;
import com.intellij.codeInspection.reference.RefManagerImpl;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.inspections.reference.PhpRefManager;
import com.jetbrains.php.lang.inspections.reference.PhpRefManagerImpl;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import java.util.Collection;
import java.util.function.Consumer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The builder of the PHP reference graph: the stand-in hands linking elements to their outer elements and to what their
 * expressions refer to on to the graph's PHP part; parameters, types, callables and PHPUnit tags add nothing.
 */
public class PhpRefUtil {
  @Nullable
  public static RefElement getReferenceEx(@Nullable PsiElement element, @NotNull RefManager manager) {
    return element == null ? null : manager.getReference(element);
  }

  public static void attachRefToOuter(@NotNull RefManager manager, @Nullable PsiElement element, @NotNull PhpRefElementImpl refElement) {
    ((PhpRefManagerImpl)manager.getExtension(PhpRefManager.MANAGER)).attachToOuter(element, refElement);
  }

  public static void addReferencesTo(@Nullable PsiElement scope, @NotNull PhpRefEntity refFrom, @Nullable PsiElement expression) {
    ((PhpRefManagerImpl)refFrom.getRefManager().getExtension(PhpRefManager.MANAGER)).addReferences(refFrom, expression);
  }

  @NotNull
  public static PhpRefParameter[] initializeParameterList(@NotNull PhpRefElementImpl refFunction, @NotNull PsiElement function) {
    return PhpRefParameter.EMPTY_ARRAY;
  }

  public static void attachTypeToDeclaration(@Nullable PhpType type, @NotNull PsiElement declaration, @NotNull PhpRefElementImpl refElement) {
  }

  public static void buildFunctorReferences(@NotNull PhpRefElementImpl refFunction, @NotNull PsiElement function) {
  }

  public static void traversePhpUnitDocTagsForReferences(@NotNull PhpRefElementImpl refElement, @NotNull PsiElement element) {
  }

  @SafeVarargs
  public static <T> void runOnCollection(@NotNull Consumer<? super T> action, @NotNull T... elements) {
    for (T element : elements) action.accept(element);
  }

  public static <T> void runOnCollection(@NotNull Consumer<? super T> action, @NotNull Collection<? extends T> elements) {
    for (T element : elements) action.accept(element);
  }
}
