// Stand-in for the PHP plug-in's PhpIndex: only the members this code base calls.
package com.jetbrains.php;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import java.util.Collection;
import java.util.Collections;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The PHP symbol index of a project; the stand-in indexes nothing, so every look-up finds nothing. */
public class PhpIndex {
  private static final PhpIndex EMPTY = new PhpIndex();

  @NotNull
  public static PhpIndex getInstance(@NotNull Project project) {
    // When the project registers no PhpIndex service, this stub falls back to a shared index that
    // finds nothing, whereas the PHP plug-in's getInstance just returns the project's service.
    PhpIndex index = project.getService(PhpIndex.class);
    return index != null ? index : EMPTY;
  }

  @NotNull
  public Collection<PhpClass> getAnyByFQN(@Nullable String fqn) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<PhpClass> getClassesByFQN(@Nullable String fqn) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<PhpNamespace> getNamespacesByName(@Nullable String name) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<String> getAllClassFqns(@Nullable com.intellij.codeInsight.completion.PrefixMatcher matcher) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<String> getAllClassNames(@Nullable com.intellij.codeInsight.completion.PrefixMatcher matcher) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<String> getAllInterfacesFqns(@Nullable com.intellij.codeInsight.completion.PrefixMatcher matcher) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<String> getAllInterfaceNames() {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<String> getAllTraitNames() {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<String> getAllFunctionNames(@Nullable com.intellij.codeInsight.completion.PrefixMatcher matcher) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<String> getAllConstantNames(@Nullable com.intellij.codeInsight.completion.PrefixMatcher matcher) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<String> getAllChildNamespacesFqns(@Nullable String parentNamespaceFqn) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<String> getChildNamespacesByParentName(@Nullable String parentNamespaceName) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<String> getClassAliasesNames() {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<PhpClass> getClassesByName(@Nullable String name) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<PhpClass> getInterfacesByFQN(@Nullable String fqn) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<PhpClass> getInterfacesByName(@Nullable String name) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<PhpClass> getTraitsByFQN(@Nullable String fqn) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<PhpClass> getTraitsByName(@Nullable String name) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<PhpClass> getAllSubclasses(@Nullable String fqn) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<PhpClass> getNestedTraitUsages(@NotNull PhpClass trait, @Nullable java.util.Set<PhpClass> visited) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<com.jetbrains.php.lang.psi.elements.Function> getFunctionsByFQN(@Nullable String fqn) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<com.jetbrains.php.lang.psi.elements.Function> getFunctionsByName(@Nullable String name) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<com.jetbrains.php.lang.psi.elements.Constant> getConstantsByFQN(@Nullable String fqn) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<com.jetbrains.php.lang.psi.elements.Constant> getConstantsByName(@Nullable String name) {
    return Collections.emptyList();
  }

  /** The classes declared directly in the namespace. */
  @NotNull
  public Collection<PhpClass> filterByNamespace(@NotNull Collection<PhpClass> classes, @Nullable String namespaceName) {
    java.util.List<PhpClass> result = new java.util.ArrayList<>();
    for (PhpClass phpClass : classes) {
      if (java.util.Objects.equals(phpClass.getNamespaceName(), namespaceName)) result.add(phpClass);
    }
    return result;
  }
  @NotNull
  public com.intellij.psi.search.GlobalSearchScope getSearchScope() {
    return new com.intellij.psi.search.GlobalSearchScope();
  }
  /** The classes that use the trait; the stand-in index holds none. */
  @NotNull
  public Collection<PhpClass> getTraitUsages(@Nullable PhpClass trait) {
    return Collections.emptyList();
  }

  public void processNestedTraitUsages(@NotNull PhpClass trait, @Nullable java.util.Set<PhpClass> visited, @NotNull com.intellij.util.Processor<PhpClass> processor) {
    // The processor is never called here, because getNestedTraitUsages in this stub always gives
    // an empty list, whereas the plug-in's index hands it the classes it finds.
    for (PhpClass user : getNestedTraitUsages(trait, visited)) {
      if (!processor.process(user)) return;
    }
  }

  public Collection<? extends com.jetbrains.php.lang.psi.elements.PhpNamedElement> getBySignature(@Nullable String signature) {
    return java.util.Collections.emptyList();
  }

  public Collection<? extends com.jetbrains.php.lang.psi.elements.PhpNamedElement> getBySignature(@Nullable String signature, @Nullable java.util.Set<String> visited, int depth) {
    return java.util.Collections.emptyList();
  }

  public Collection<? extends com.jetbrains.php.lang.psi.elements.PhpNamedElement> getTypeMethods(@Nullable String signature, @Nullable java.util.Set<String> visited, Object providers) {
    return java.util.Collections.emptyList();
  }
}
