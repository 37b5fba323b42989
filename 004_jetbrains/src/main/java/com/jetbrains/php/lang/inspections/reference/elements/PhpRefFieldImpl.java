/*
 * Reference-graph node for a PHP class field or constant. After the node is created, initialize
 * links it both ways to the matching fields of direct supertypes, filling the super and derived
 * sets. buildReferences then adds edges for the declared type and the default value, and registers
 * this field as the mirror of its counterpart. Read, write and initializer-only use are kept as
 * bit flags in the inherited flag word, while the member sets and the mirror are guarded by this
 * object's monitor. referenceRemoved undoes the super links on both sides.
 */
package com.jetbrains.php.lang.inspections.reference.elements;

import com.intellij.codeInspection.reference.RefElement;
import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.codeInspection.reference.RefManager;
import com.intellij.codeInspection.reference.RefManagerImpl;
import com.intellij.codeInspection.reference.RefVisitor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.inspections.deadcode.local.PhpUnusedSymbolsFilterVisitor;
import com.jetbrains.php.lang.inspections.reference.visitors.PhpRefVisitor;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpRefFieldImpl extends PhpRefClassMemberImpl implements PhpRefField {

  @NotNull
  private static final List<PhpRefField> EMPTY_FIELD_LIST = ContainerUtil.emptyList();
  @NotNull
  private static final PhpRefField[] EMPTY_FIELD_ARRAY = new PhpRefField[0];

  /**
   * Flag bits above the ones PhpRefElementImpl uses (0x200 to 0x800) in the shared flag word.
   */
  private static final int USED_FOR_READING_MASK = 0x10000;
  private static final int USED_FOR_WRITING_MASK = 0x20000;
  private static final int ASSIGNED_ONLY_IN_INITIALIZER_MASK = 0x40000;

  /**
   * Both sets are null until their first link is added, and the getters substitute
   * EMPTY_FIELD_LIST.
   */
  @Nullable private Set<PhpRefField> mySuperFields, myDerivedFields;
  /**
   * Set by the counterpart field during its own buildReferences, not by this field.
   */
  @Nullable private PhpRefField myMirrorField;

  public PhpRefFieldImpl(@NotNull PhpRefClass refClass, @NotNull Field psi, @NotNull RefManager manager) {
    super(refClass, psi, manager);
  }

  @Override
  protected void initialize() {
    appendDirectSuperMembers(PhpRefFieldImpl.class, this::attachSuperField);
  }

  /**
   * Keeps the relation symmetric: this field lists the super field, and the super field lists this
   * field as derived.
   */
  void attachSuperField(PhpRefFieldImpl superRefField) {
    addOverlappedField(superRefField);
    superRefField.markFieldOverlap(this);
  }

  @Override
  @Nullable
  public Field getPhpElement() {
    return super.getPhpElement(Field.class);
  }

  @Override
  @NotNull
  public Collection<? extends PhpRefClassMember> getDerivedMembers() {
    return getDerivedFields();
  }

  @Override
  @NotNull
  public Collection<? extends PhpRefClassMember> getSuperMembers() {
    return getSuperFields();
  }

  @Override
  public void buildReferences() {
    // The base step attaches this node to its enclosing reference first. The field-specific edges
    // below need the PSI field and are skipped when it is missing.
    super.buildReferences();

    Field field = getPhpElement();
    if (field != null) {
      PhpRefUtil.attachTypeToDeclaration(field.getType(), field, this);
      PhpRefUtil.addReferencesTo(field, this, field.getDefaultValue());

      bindMirrorField(field);
    }
  }

  private void bindMirrorField(@NotNull Field field) {
    // Resolves the counterpart field's node and, if it is a field node, makes this field its
    // mirror. Each side's mirror is therefore set when the other side builds.
    RefElement mirrorFieldRef = PhpRefUtil.getReferenceEx(PhpUnusedSymbolsFilterVisitor.getMirror(field), getRefManager());
    if (mirrorFieldRef instanceof PhpRefFieldImpl) {
      ((PhpRefFieldImpl)mirrorFieldRef).setMirror(this);
    }
  }

  @Override
  public boolean isConstant() {
    Field field = getPhpElement();
    // A missing PSI element counts as not constant.
    return field != null && field.isConstant();
  }

  @Override
  public boolean isForReading() {
    return checkFlag(USED_FOR_READING_MASK);
  }

  public void setForReading(boolean forReading) {
    setFlag(forReading, USED_FOR_READING_MASK);
  }

  @Override
  public boolean isForWriting() {
    return checkFlag(USED_FOR_WRITING_MASK);
  }

  public void setForWriting(boolean forWriting) {
    setFlag(forWriting, USED_FOR_WRITING_MASK);
  }

  @Override
  public boolean isOnlyAssignedInInitializer() {
    return checkFlag(ASSIGNED_ONLY_IN_INITIALIZER_MASK);
  }

  @NotNull
  public synchronized Collection<PhpRefField> getSuperFields() {
    return ObjectUtils.notNull(mySuperFields, EMPTY_FIELD_LIST);
  }

  @Override
  @NotNull
  public synchronized Collection<PhpRefField> getDerivedFields() {
    return ObjectUtils.notNull(myDerivedFields, EMPTY_FIELD_LIST);
  }

  public synchronized void addOverlappedField(PhpRefField refSuperField) {
    // Stores whatever set addRefMemberTo returns, so the set may start out as null.
    mySuperFields = addRefMemberTo(refSuperField, mySuperFields);
  }

  public synchronized void markFieldOverlap(PhpRefField refOverlappingField) {
    myDerivedFields = addRefMemberTo(refOverlappingField, myDerivedFields);
  }

  @Override
  @Nullable
  public synchronized PhpRefField getRefMirror() {
    return myMirrorField;
  }

  public synchronized void setMirror(@NotNull PhpRefField fieldMirror) {
    myMirrorField = fieldMirror;
  }

  @Override
  public void accept(@NotNull RefVisitor visitor) {
    if (visitor instanceof PhpRefVisitor) {
      // PHP visitors run inside a read action so they can read PSI; any other visitor gets the
      // platform's handling.
      ApplicationManager.getApplication().runReadAction((Runnable)() -> ((PhpRefVisitor)visitor).visitRefField(this));
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  public void referenceRemoved() {
    super.referenceRemoved();
    // Works on an array copy, because removeSuper edits this field's super set while the loop is
    // running.
    PhpRefUtil.runOnCollection(superField -> removeSuper((PhpRefField)superField), this.getSuperFields().toArray(EMPTY_FIELD_ARRAY));
  }

  /**
   * Removes the link from both sides: this field from the super field's derived set, and the super
   * field from this field's super set.
   */
  private synchronized void removeSuper(@NotNull PhpRefField superField) {
    removeRefMemberFrom(this, superField.getDerivedFields());
    removeRefMemberFrom(superField, this.getSuperFields());
  }

  public void setAssignedOnlyInInitializer(boolean onlyInInitializer) {
    setFlag(onlyInInitializer, ASSIGNED_ONLY_IN_INITIALIZER_MASK);
  }

  @Nullable
  public static RefEntity fieldFromExternalName(RefManagerImpl manager, String externalName) {
    // The external name has two space-separated parts, the class part and then the field name. For
    // example, "Foo bar" gives ["Foo", "bar"], and any other part count yields null.
    List<String> qualifiedPath = StringUtil.split(externalName, " ");
    if (qualifiedPath.size() == 2) {
      PhpClass phpClass = classFromClassMemberExternalName(manager, qualifiedPath);
      // Looks up the class's own field by name with the flag false first, then falls back to true.
      // A class that cannot be found gives null.
      return phpClass != null ? PhpRefUtil.getReferenceEx((PsiElement)ObjectUtils.chooseNotNull(phpClass.findOwnFieldByName(qualifiedPath.get(1), false),
                                                                                               phpClass.findOwnFieldByName(qualifiedPath.get(1), true)), manager)
                              : null;
    }
    return null;
  }

}
