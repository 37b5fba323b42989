package com.jetbrains.php;

import com.intellij.openapi.project.Project;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks over a class's hierarchy: its supers (the super class, the implemented interfaces and the used traits, up the
 * chain), its subclasses through the index, and the members they declare. A processor answering false ends the walk.
 * A member processor gets the member, the class that declares it and the class the walk started from.
 */
public class PhpClassHierarchyUtils {
  private static final String OBJECT_CLASS_FQN = "\\___PHPSTORM_HELPERS\\object";

  public interface HierarchyClassMemberProcessor {
    boolean process(PhpClassMember classMember, PhpClass subClass, PhpClass baseClass);
  }

  public interface HierarchyMethodProcessor {
    boolean process(Method method, PhpClass subClass, PhpClass baseClass);
  }

  public interface HierarchyFieldProcessor {
    boolean process(Field field, PhpClass subClass, PhpClass baseClass);
  }

  /** Hands on each member of the same name and kind that a super of the member's class declares. */
  public static boolean processSuperMembers(@NotNull PhpClassMember member, @NotNull HierarchyClassMemberProcessor processor) {
    PhpClass phpClass = member.getContainingClass();
    if (phpClass == null) return true;
    boolean[] result = {true};
    processSupers(phpClass, false, true, superClass -> {
      PhpClassMember superMember = findOwnMember(superClass, member);
      result[0] = superMember == null || processor.process(superMember, superClass, phpClass);
      return result[0];
    });
    return result[0];
  }

  /** Hands on each member of the same name and kind that a subclass of the member's class declares. */
  public static void processOverridingMembers(@NotNull PhpClassMember member, @NotNull PhpIndex index,
                                              @NotNull HierarchyClassMemberProcessor processor) {
    PhpClass phpClass = member.getContainingClass();
    if (phpClass == null) return;
    for (PhpClass subClass : index.getAllSubclasses(phpClass.getFQN())) {
      PhpClassMember subMember = findOwnMember(subClass, member);
      if (subMember != null && !processor.process(subMember, subClass, phpClass)) return;
    }
  }

  /** The class's own member of the member's name and kind (method, field or constant). */
  @Nullable
  public static PhpClassMember findOwnMember(@NotNull PhpClass phpClass, @NotNull PhpClassMember member) {
    if (member instanceof Method) return phpClass.findOwnMethodByName(member.getName());
    if (member instanceof Field) return phpClass.findOwnFieldByName(member.getName(), ((Field)member).isConstant());
    return null;
  }

  /** The methods the class declares, then with includeTraits those of the traits it uses; clazz is the class the walk began at. */
  public static boolean processMethods(@NotNull PhpClass phpClass, PhpClass clazz, @NotNull HierarchyMethodProcessor processor,
                                       boolean includeTraits) {
    for (Method method : phpClass.getOwnMethods()) {
      if (!processor.process(method, phpClass, clazz)) return false;
    }
    if (includeTraits) {
      for (PhpClass trait : phpClass.getTraits()) {
        if (trait != phpClass && !processMethods(trait, clazz, processor, true)) return false;
      }
    }
    return true;
  }

  /** The fields and constants the class declares, then with includeTraits those of the traits it uses. */
  public static boolean processFields(@NotNull PhpClass phpClass, PhpClass clazz, @NotNull HierarchyFieldProcessor processor,
                                      boolean includeTraits) {
    for (Field field : phpClass.getOwnFields()) {
      if (!processor.process(field, phpClass, clazz)) return false;
    }
    if (includeTraits) {
      for (PhpClass trait : phpClass.getTraits()) {
        if (trait != phpClass && !processFields(trait, clazz, processor, true)) return false;
      }
    }
    return true;
  }

  /** The super classes up the chain (with includeTraits also the traits each of them uses). */
  public static void processSuperClasses(@NotNull PhpClass phpClass, boolean includeSelf, boolean includeTraits,
                                         @NotNull Processor<PhpClass> processor) {
    Set<PhpClass> visited = new HashSet<>();
    if (!includeSelf) visited.add(phpClass);
    for (PhpClass current = includeSelf ? phpClass : phpClass.getSuperClass(); current != null && visited.add(current);
         current = current.getSuperClass()) {
      if (!processor.process(current)) return;
      if (includeTraits) {
        for (PhpClass trait : current.getTraits()) {
          if (visited.add(trait) && !processor.process(trait)) return;
        }
      }
    }
  }

  /** The interfaces among the class's supers (and the class itself with includeSelf, when it is one). */
  public static void processSuperInterfaces(@NotNull PhpClass phpClass, boolean includeSelf, boolean includeTraits,
                                            @NotNull Processor<PhpClass> processor) {
    processSupers(phpClass, includeSelf, includeTraits, superClass -> !superClass.isInterface() || processor.process(superClass));
  }

  /** Each super of the class, up the chain and once each: super classes, interfaces, and with includeTraits the traits. */
  public static void processSupers(@NotNull PhpClass phpClass, boolean includeSelf, boolean includeTraits,
                                   @NotNull Processor<PhpClass> processor) {
    Set<PhpClass> visited = new HashSet<>();
    visited.add(phpClass);
    if (includeSelf && !processor.process(phpClass)) return;
    Deque<PhpClass> queue = new ArrayDeque<>();
    queue.add(phpClass);
    while (!queue.isEmpty()) {
      for (PhpClass superClass : queue.poll().getSupers()) {
        if (superClass == null || superClass.isTrait() && !includeTraits || !visited.add(superClass)) continue;
        if (!processor.process(superClass)) return;
        queue.add(superClass);
      }
    }
  }

  /** The same class, or two declarations of one fully qualified name. */
  public static boolean classesEqual(@Nullable PhpClass first, @Nullable PhpClass second) {
    return first == second ||
           first != null && second != null && first.getFQN() != null && PhpLangUtil.equalsClassNames(first.getFQN(), second.getFQN());
  }

  /** Whether superClass is among subClass's supers (traits aside; interfaces only when allowed). */
  public static boolean isSuperClass(@NotNull PhpClass superClass, @NotNull PhpClass subClass, boolean allowInterfaces) {
    boolean[] found = {false};
    processSupers(subClass, false, false, phpClass -> {
      found[0] = (allowInterfaces || !phpClass.isInterface()) && classesEqual(phpClass, superClass);
      return !found[0];
    });
    return found[0];
  }

  /** Whether the class uses the trait, directly or through the traits it uses. */
  public static boolean isMyTrait(@NotNull PhpClass phpClass, @Nullable PhpClass trait, @Nullable Collection<PhpClass> visited) {
    if (trait == null) return false;
    Collection<PhpClass> seen = visited != null ? visited : new HashSet<>();
    for (PhpClass used : phpClass.getTraits()) {
      if (classesEqual(used, trait)) return true;
      if (seen.add(used) && isMyTrait(used, trait, seen)) return true;
    }
    return false;
  }

  @NotNull
  public static Collection<PhpClass> getAllSubclasses(@NotNull PhpClass phpClass) {
    return PhpIndex.getInstance(phpClass.getProject()).getAllSubclasses(phpClass.getFQN());
  }

  /** The helper class that stands for PHP's base object type, as the index knows it. */
  @Nullable
  public static PhpClass getObject(@NotNull Project project) {
    return ContainerUtil.getFirstItem(PhpIndex.getInstance(project).getClassesByFQN(OBJECT_CLASS_FQN));
  }
}
