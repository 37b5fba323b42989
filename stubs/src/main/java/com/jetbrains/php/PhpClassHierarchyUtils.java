// Stand-in for the PHP plug-in's PhpClassHierarchyUtils: only the members this code base calls.
package com.jetbrains.php;

import com.intellij.openapi.project.Project;
import com.intellij.util.Processor;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;

import java.util.Collection;
import java.util.Collections;

/** Class-hierarchy walks over the PHP index; the stand-in host has no index, so walks visit nothing. */
public class PhpClassHierarchyUtils {
  public interface HierarchyClassMemberProcessor {
    boolean process(PhpClassMember classMember, PhpClass subClass, PhpClass baseClass);
  }

  public interface HierarchyMethodProcessor {
    boolean process(Method method, PhpClass subClass, PhpClass baseClass);
  }

  public interface HierarchyFieldProcessor {
    boolean process(Field field, PhpClass subClass, PhpClass baseClass);
  }

  public static boolean processSuperMembers(PhpClassMember member, HierarchyClassMemberProcessor processor) {
    return true;
  }

  public static void processOverridingMembers(PhpClassMember member, PhpIndex index, HierarchyClassMemberProcessor processor) {
  }

  public static boolean processMethods(PhpClass phpClass, PhpClass clazz, HierarchyMethodProcessor processor, boolean includeTraits) {
    return true;
  }

  public static boolean processFields(PhpClass phpClass, PhpClass clazz, HierarchyFieldProcessor processor, boolean includeTraits) {
    return true;
  }

  public static void processSuperClasses(PhpClass phpClass, boolean includeSelf, boolean includeTraits, Processor<PhpClass> processor) {
  }

  public static void processSuperInterfaces(PhpClass phpClass, boolean includeSelf, boolean includeTraits, Processor<PhpClass> processor) {
  }

  public static void processSupers(PhpClass phpClass, boolean includeSelf, boolean includeTraits, Processor<PhpClass> processor) {
  }

  public static boolean classesEqual(PhpClass first, PhpClass second) {
    return first == second;
  }

  public static boolean isSuperClass(PhpClass superClass, PhpClass subClass, boolean allowInterfaces) {
    return false;
  }

  public static boolean isMyTrait(PhpClass phpClass, PhpClass trait, Collection<PhpClass> visited) {
    return false;
  }

  public static Collection<PhpClass> getAllSubclasses(PhpClass phpClass) {
    return Collections.emptyList();
  }

  public static PhpClass getObject(Project project) {
    return null;
  }
}
