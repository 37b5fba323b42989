package com.jetbrains.php.lang.inspections.reference.elements;

import com.intellij.codeInspection.reference.RefManager;
import com.intellij.codeInspection.reference.RefManagerImpl;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpModifier;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the reference nodes of class members: the owner class's node, the member's modifier, the members that other
 * declarations of the same class declare under its name (duplicates), and the same-named members of the direct supers.
 */
public abstract class PhpRefClassMemberImpl extends PhpRefElementImpl implements PhpRefClassMember {
  private final PhpRefClass myOwnerClass;
  private final PhpModifier myModifier;
  private final Set<PhpRefClassMember> myDuplicates = new LinkedHashSet<>();

  protected PhpRefClassMemberImpl(@NotNull PhpRefClass refClass, @NotNull PhpClassMember psi, @NotNull RefManager manager) {
    super(psi.getName(), psi, manager);
    myOwnerClass = refClass;
    myModifier = psi.getModifier();
  }

  /** The owner class's qualified name, a space and the member's name: the two parts the members' external-name readers split. */
  @NotNull
  @Override
  public String getQualifiedName() {
    return myOwnerClass.getQualifiedName() + " " + getName();
  }

  @Nullable
  @Override
  public PhpRefClass getOwnerClass() {
    return myOwnerClass;
  }

  @NotNull
  @Override
  public PhpModifier getAccessModifier() {
    return myModifier;
  }

  public boolean isPublic() {
    return myModifier.isPublic();
  }

  @Override
  public boolean isStatic() {
    return myModifier.isStatic();
  }

  /** Nothing in the graph records how a member was referred to, so no member counts as used by a static reference. */
  @Override
  public boolean wasUsedByStaticReference() {
    return false;
  }

  @Override
  public boolean isFinal() {
    return myModifier.isFinal();
  }

  public boolean isAbstract() {
    return myModifier.isAbstract();
  }

  /** The same-named members of the other declarations of the owner class. */
  @NotNull
  @Override
  public synchronized Collection<PhpRefClassMember> getDuplicates() {
    return myDuplicates;
  }

  /** Takes the group of same-named members of the owner class's declarations, this member left out. */
  public synchronized void addDuplicates(@NotNull List<? extends PhpRefClassMemberImpl> duplicates) {
    for (PhpRefClassMemberImpl duplicate : duplicates) {
      if (duplicate != this) myDuplicates.add(duplicate);
    }
  }

  /** Nothing in the graph records who referred to a member from within its hierarchy, so no member counts as used so only. */
  @Override
  public boolean wasUsedBySelfOrParentOnly() {
    return false;
  }

  /** A member's links to the members it overrides are made when the graph makes it (appendDirectSuperMembers): nothing is left to infer. */
  public static void inferUsagesByInheritance(@NotNull PhpRefClassMember member) {
  }

  /**
   * Hands on the graph's node of the same-named member of this kind (a method's, a field's or a constant's) that each direct super
   * class and interface of the owner class declares, where the super is in the analysed scope.
   */
  protected <T extends PhpRefClassMemberImpl> void appendDirectSuperMembers(@NotNull Class<T> memberClass, @NotNull Consumer<? super T> consumer) {
    PhpClassMember member = getPhpElement(PhpClassMember.class);
    PhpClass phpClass = myOwnerClass.getPhpElement();
    if (member == null || phpClass == null) return;
    StreamEx.of(phpClass.getSupers())
            .remove(PhpClass::isTrait)
            .filter(getRefManager()::belongsToScope)
            .map(superClass -> PhpRefUtil.getReferenceEx(PhpClassHierarchyUtils.findOwnMember(superClass, member), getRefManager()))
            .select(memberClass)
            .forEach(consumer);
  }

  @NotNull
  protected static <T> Set<T> addRefMemberTo(@NotNull T member, @Nullable Set<T> members) {
    Set<T> result = members == null ? new HashSet<>() : members;
    result.add(member);
    return result;
  }

  protected static <T> void removeRefMemberFrom(@NotNull T member, @NotNull Collection<T> members) {
    members.remove(member);
  }

  /** The class that the first part of a member's external name names, as the index gives it first. */
  @Nullable
  protected static PhpClass classFromClassMemberExternalName(@NotNull RefManagerImpl manager, @NotNull List<String> qualifiedPath) {
    return ContainerUtil.getFirstItem(PhpIndex.getInstance(manager.getProject()).getClassesByFQN(qualifiedPath.get(0)));
  }
}
