// Stand-in for the PHP plug-in's PhpRefClassMemberImpl: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference.elements;

import com.intellij.codeInspection.reference.RefManager;
import com.intellij.codeInspection.reference.RefManagerImpl;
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

  @NotNull
  @Override
  public Collection<PhpRefClassMember> getDuplicates() {
    return new ArrayList<>();
  }

  public void addDuplicates(@NotNull List<? extends PhpRefClassMemberImpl> duplicates) {
  }

  @Override
  public boolean wasUsedBySelfOrParentOnly() {
    return false;
  }

  public static void inferUsagesByInheritance(@NotNull PhpRefClassMember member) {
  }

  protected <T extends PhpRefClassMemberImpl> void appendDirectSuperMembers(@NotNull Class<T> memberClass, @NotNull Consumer<? super T> consumer) {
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

  @Nullable
  protected static PhpClass classFromClassMemberExternalName(@NotNull RefManagerImpl manager, @NotNull List<String> qualifiedPath) {
    return null;
  }
}
