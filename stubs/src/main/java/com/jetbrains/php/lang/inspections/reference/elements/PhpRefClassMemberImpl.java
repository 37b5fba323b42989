// Stand-in for the PHP plug-in's PhpRefClassMemberImpl: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference.elements;

import com.intellij.codeInspection.reference.RefElement;
import com.intellij.codeInspection.reference.RefManager;
import com.intellij.codeInspection.reference.RefManagerImpl;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PhpRefClassMemberImpl extends PhpRefElementImpl implements PhpRefClassMember {
  private final PhpRefClass myOwnerClass;
  private final PhpModifier myModifier;
  private final List<PhpRefClassMember> myDuplicates = new ArrayList<>();

  protected PhpRefClassMemberImpl(@NotNull PhpRefClass refClass, @NotNull PhpClassMember psi, @NotNull RefManager manager) {
    super(psi.getName(), psi, manager);
    myOwnerClass = refClass;
    myModifier = psi.getModifier();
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

  private static final long USED_BY_STATIC_REFERENCE = 0x1000;

  /** Referenced as Class::member somewhere. */
  @Override
  public boolean wasUsedByStaticReference() {
    return checkFlag(USED_BY_STATIC_REFERENCE);
  }

  public void setUsedByStaticReference() {
    setFlag(true, USED_BY_STATIC_REFERENCE);
  }

  @Override
  public boolean isFinal() {
    return myModifier.isFinal();
  }

  public boolean isAbstract() {
    return myModifier.isAbstract();
  }

  @NotNull
  @Override
  public synchronized Collection<PhpRefClassMember> getDuplicates() {
    return new ArrayList<>(myDuplicates);
  }

  public synchronized void addDuplicates(@NotNull List<? extends PhpRefClassMemberImpl> duplicates) {
    for (PhpRefClassMemberImpl duplicate : duplicates) {
      if (duplicate != this && !myDuplicates.contains(duplicate)) myDuplicates.add(duplicate);
    }
  }

  /** Used by itself or by its super members only: every caller is this member or one of its supers. */
  @Override
  public boolean wasUsedBySelfOrParentOnly() {
    for (RefElement caller : getInReferences()) {
      if (caller != this && !getSuperMembers().contains(caller)) return false;
    }
    return true;
  }

  /** A member whose super or derived member is reachable is reached through the hierarchy as well. */
  public static void inferUsagesByInheritance(@NotNull PhpRefClassMember member) {
    if (member.isReachable() || !(member instanceof PhpRefClassMemberImpl)) return;
    for (PhpRefClassMember related : member.getSuperMembers()) {
      if (related.isReachable()) {
        ((PhpRefClassMemberImpl)member).setReachable(true);
        return;
      }
    }
  }

  /** Calls the consumer for the member of the same name and kind in each direct super class. */
  protected <T extends PhpRefClassMemberImpl> void appendDirectSuperMembers(@NotNull Class<T> memberClass, @NotNull Consumer<? super T> consumer) {
    if (myOwnerClass == null) return;
    for (PhpRefClass superClass : myOwnerClass.getSuperClasses()) {
      for (com.intellij.codeInspection.reference.RefEntity child : superClass.getChildren()) {
        if (memberClass.isInstance(child) && getName().equals(child.getName())) {
          consumer.accept(memberClass.cast(child));
        }
      }
    }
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

  /** The path is "class-FQN member-name"; the first class the index has under the FQN is taken. */
  @Nullable
  protected static PhpClass classFromClassMemberExternalName(@NotNull RefManagerImpl manager, @NotNull List<String> qualifiedPath) {
    Collection<PhpClass> classes = PhpIndex.getInstance(manager.getProject()).getClassesByFQN(qualifiedPath.get(0));
    return classes.isEmpty() ? null : classes.iterator().next();
  }
}
