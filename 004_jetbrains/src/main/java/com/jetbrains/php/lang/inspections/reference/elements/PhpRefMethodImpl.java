/*
 * Reference-graph node for a PHP class method. It records constructor, body, closure and
 * static-constructor facts as bit flags, and keeps two-way links to overridden (super) and
 * overriding (derived) methods. initialize connects each method to its direct super members, and
 * referenceRemoved later undoes those links. buildReferences collects parameters, doc types,
 * functor references, inner references and PHPUnit doc-tag references. It links a constructor to
 * its owner class before any of these steps.
 */
package com.jetbrains.php.lang.inspections.reference.elements;

import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.codeInspection.reference.RefManager;
import com.intellij.codeInspection.reference.RefManagerImpl;
import com.intellij.codeInspection.reference.RefVisitor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.inspections.reference.visitors.PhpRefVisitor;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.impl.MethodImpl;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Implementation of PhpRefMethod
 */
public class PhpRefMethodImpl extends PhpRefClassMemberImpl implements PhpRefMethod {
  @NotNull private static final List<PhpRefMethod> EMPTY_METHOD_LIST =  ContainerUtil.emptyList();
  @NotNull public static final PhpRefMethod[]      EMPTY_METHOD_ARRAY =  new PhpRefMethod[0];

  private static final int HAS_BODY_MASK = 0x10000;
  private static final int EMPTY_BODY_MASK = 0x20000;
  private static final int CLOSURE_MASK = 0x40000;
  /**
   * Set once in the constructor from the method type. Nothing here clears it.
   */
  private static final int CONSTRUCTOR_MASK = 0x80000;
  private static final int WITH_STATIC_CONSTRUCTOR = 0x100000;

  /**
   * Both sets stay null until the first link is added. Their getters then return the shared empty
   * list instead of null.
   */
  @Nullable private Set<PhpRefMethod> mySuperMethods;
  @Nullable private Set<PhpRefMethod> myDerivedMethods;

  @NotNull private PhpRefParameter[] myParameters = PhpRefParameter.EMPTY_ARRAY;

  public PhpRefMethodImpl(@NotNull PhpRefClass phpClass, Method method, RefManager manager) {
    super(phpClass, method, manager);
    if (method.getMethodType(false) == Method.MethodType.CONSTRUCTOR) {
      setConstructor();
    }
  }

  @Override
  public boolean isExternalOverride() {
    return false;
  }

  /**
   * Synchronized on this method, so concurrent linking from several subclasses does not race on
   * the set field.
   */
  public synchronized void addSuperMethod(@NotNull PhpRefMethod refSuperMethod) {
    mySuperMethods = addRefMemberTo(refSuperMethod, mySuperMethods);
  }

  public synchronized void markExtended(@NotNull PhpRefMethod method) {
    myDerivedMethods = addRefMemberTo(method, myDerivedMethods);
  }

  @Override
  protected void initialize() {
    // Each direct super member is linked both ways, with the super listed here and this method
    // listed as derived there.
    appendDirectSuperMembers(PhpRefMethodImpl.class, this::attachSuperMethod);
  }

  /**
   * The order of the two calls is not significant, but both are needed so that getSuperMethods and
   * getDerivedMethods stay mirror images.
   */
  void attachSuperMethod(@NotNull PhpRefMethodImpl superRefMethod) {
    addSuperMethod(superRefMethod);
    superRefMethod.markExtended(this);
  }

  private synchronized void setRefParameters(@NotNull PhpRefParameter[] refParameters) {
    myParameters = refParameters;
  }

  @Override
  @NotNull
  public synchronized Collection<PhpRefMethod> getSuperMethods() {
    return ObjectUtils.notNull(mySuperMethods, EMPTY_METHOD_LIST);
  }

  @Override
  @NotNull
  public synchronized Collection<PhpRefMethod> getDerivedMethods() {
    return ObjectUtils.notNull(myDerivedMethods, EMPTY_METHOD_LIST);
  }

  private void setConstructor() {
    setFlag(true, CONSTRUCTOR_MASK);
  }

  @Override
  public boolean isConstructor() {
    return checkFlag(CONSTRUCTOR_MASK);
  }

  @Override 
  public void setHasBody() {
    setFlag(true, HAS_BODY_MASK);
  }

  @Override
  public void setEmptyBody() {
    setFlag(true, EMPTY_BODY_MASK);
  }

  public boolean hasBody() {
    return checkFlag(HAS_BODY_MASK);
  }

  public boolean isBodyEmpty() {
    return checkFlag(EMPTY_BODY_MASK);
  }

  @Override
  public void setClosure() {
    setFlag(true, CLOSURE_MASK);
  }

  @Override
  public boolean isClosure() {
    return checkFlag(CLOSURE_MASK);
  }

  @Override
  public boolean isTest() {
    // With no owner class the method is never treated as a test.
    PhpRefClass refClass = getOwnerClass();
    return refClass != null && refClass.isTest();
  }

  @Override
  public boolean isWithStaticConstructor() {
    return checkFlag(WITH_STATIC_CONSTRUCTOR);
  }

  public void setWithStaticConstructor() {
    setFlag(true, WITH_STATIC_CONSTRUCTOR);
  }

  @NotNull
  public synchronized PhpRefParameter[] getParameters() {
    return myParameters;
  }

  @Override 
  @Nullable
  public Method getPhpElement() {
    return getPhpElement(Method.class);
  }

  @Override
  @NotNull 
  public Collection<? extends PhpRefClassMember> getDerivedMembers() {
    return getDerivedMethods();
  }

  @Override
  @NotNull
  public Collection<? extends PhpRefClassMember> getSuperMembers() {
    return getSuperMethods();
  }

  @Override
  public void buildReferences() {
    super.buildReferences();
    // This runs before the MethodImpl check, so a constructor points at its class even when the
    // element cannot be analysed further.
    if (isConstructor()) {
      addOutReference(getOwnerClass());
    }

    Method function = getPhpElement();

    // A null or non-MethodImpl element stops here with an empty parameter array.
    if (!(function instanceof MethodImpl)) return;

    setRefParameters(PhpRefUtil.initializeParameterList(this, function));

    PhpRefUtil.attachTypeToDeclaration(((MethodImpl)function).getDocType(), (MethodImpl)function, this);

    PhpRefUtil.buildFunctorReferences(this, function);

    buildReferencesInside(element -> buildInnerReference(element));

    // PHPUnit doc tags are read only after the body has been scanned.
    PhpRefUtil.traversePhpUnitDocTagsForReferences(this, function);
  }

  @Override
  public void referenceRemoved() {
    super.referenceRemoved();
    // The super set is first copied to an array because getSuperMethods returns the live set, and
    // removeSuper changes it during the loop.
    PhpRefUtil.runOnCollection(element -> removeSuper((PhpRefMethod)element), getSuperMethods().toArray(EMPTY_METHOD_ARRAY));
  }

  /**
   * Removes both sides of the link: this method from the super's derived set, and the super from
   * this method's super set.
   */
  private synchronized void removeSuper(@NotNull PhpRefMethod superMethod) {
    removeRefMemberFrom(this, superMethod.getDerivedMethods());
    removeRefMemberFrom(superMethod, getSuperMethods());
  }

  @Override
  public void accept(@NotNull RefVisitor visitor) {
    if (visitor instanceof PhpRefVisitor) {
      ApplicationManager.getApplication().runReadAction(() -> ((PhpRefVisitor)visitor).visitRefMethod(this));
    }
    else {
      super.accept(visitor);
    }
  }

  @Nullable
  public static RefEntity methodFromExternalName(@NotNull RefManagerImpl manager, @NotNull String externalName) {
    // The external name is expected to be the class part and the method name separated by one
    // space. For example, "Foo bar" gives two parts and looks up the own method bar of the class.
    // "bar" alone or "A b c" returns null.
    List<String> qualifiedPath = StringUtil.split(externalName, " ");
    if (qualifiedPath.size() == 2) {
      final PhpClass phpClass = classFromClassMemberExternalName(manager, qualifiedPath);
      return phpClass != null ? PhpRefUtil.getReferenceEx(phpClass.findOwnMethodByName(qualifiedPath.get(1)), manager) : null;
    }
    return null;
  }
}
