/*
 * Models one PHP class, interface or trait as a node of the inspection reference graph and decides
 * whether it looks unused, counting implicit uses. The constructor and initialize record the class
 * kind from the PSI. buildReferences then creates the member nodes, links super and sub classes in
 * both directions, and groups same-FQN duplicates. The static acceptImplicitlyUsagesInfo runs
 * afterwards over a built graph and spreads test, core-interface, field and magic-method usage
 * marks through the hierarchy. Class-kind bits live in the inherited flag word. Hierarchy,
 * duplicate and usage state sit in synchronized fields shared by the nodes that link to each
 * other.
 */
package com.jetbrains.php.lang.inspections.reference.elements;

import com.google.common.base.Predicates;
import com.intellij.codeInspection.reference.RefElement;
import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.codeInspection.reference.RefEntityImpl;
import com.intellij.codeInspection.reference.RefManager;
import com.intellij.codeInspection.reference.RefManagerImpl;
import com.intellij.codeInspection.reference.RefModule;
import com.intellij.codeInspection.reference.RefVisitor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.SmartHashSet;
import com.intellij.util.containers.Stack;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.inspections.deadcode.coreDeclaration.PhpCoreHandler;
import com.jetbrains.php.lang.inspections.deadcode.magicDeclaration.PhpMagicContext;
import com.jetbrains.php.lang.inspections.reference.visitors.PhpRefVisitor;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassAlias;
import com.jetbrains.php.lang.psi.elements.impl.PhpClassImpl;
import com.jetbrains.php.phpunit.PhpUnitUtil;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpRefClassImpl extends PhpRefElementImpl implements PhpRefClass {
  @NotNull
  public static final PhpRefClass[] EMPTY_CLASS_ARRAY = new PhpRefClass[0];
  @NotNull
  private static final Set<PhpRefClass> EMPTY_CLASS_SET = Collections.emptySet();

  /**
   * Each mask is a single distinct bit of the inherited flag word read by checkFlag and written by
   * setFlag, so kinds combine freely; an abstract class that is also a test has both
   * IS_ABSTRACT_MASK and IS_TEST set.
   */
  private static final int IS_ANONYMOUS_MASK = 0x10000;
  private static final int IS_INTERFACE_MASK = 0x20000;
  private static final int IS_ABSTRACT_MASK = 0x80000;
  private static final int IS_FINAL_MASK = 0x100000;
  private static final int IS_TRAIT_MASK = 0x200000;
  private static final int IS_WITH_IMPLICIT_CONSTRUCTOR = 0x400000;
  private static final int IS_UTILITY = 0x800000;
  private static final int IS_TEST = 0x1000000;
  private static final int IS_IMPLICITLY_USED_CONSTRUCTOR = 0x2000000;
  private static final int IS_WITH_DUPLICATES = 0x4000000;
  private static final int IS_DUPLICATES_INITIATOR = 0x8000000;

  /**
   * Resolved once at construction from the module that holds the PSI class, and never changed
   * afterwards.
   */
  @Nullable
  private final RefModule myRefModule;
  /**
   * Null stands for "no bases" and getSuperClasses maps it to the shared empty set;
   * removeBaseClass returns the field to null when the last entry goes, so a non-null set is never
   * empty.
   */
  @Nullable
  private Set<PhpRefClass> myBases;
  @Nullable
  private Set<PhpRefClass> mySubClasses;
  /**
   * After addDuplicates, every class of a group holds the very same set instance, and that set
   * includes the class itself.
   */
  @Nullable
  private Set<PhpRefClass> myDuplicates;
  @Nullable
  private PhpRefMethod myConstructor;
  /**
   * Bit sets built by OR-ing hashes; a test passes when any bit overlaps, e.g. stored 0b0110
   * checked against 0b0100 gives 4 > 0, so true.
   */
  private int myMagicMethodsReferencedFlag;
  private int myCoreMethodsReferencedFlag;
  private int myCoreInterfacesFlag;
  private boolean myWasUsedByConstantsFlag;
  private boolean isRootTestClass;

  public PhpRefClassImpl(PhpClass psi, RefManager manager) {
    super(psi.getName(), psi, manager);

    myRefModule = manager.getRefModule(ModuleUtilCore.findModuleForPsiElement(psi));

    // Abstract classes, interfaces and traits never get the implicit-constructor bit, so
    // buildReferences never records a constructor for them.
    if (!psi.isAbstract() && !psi.isInterface() && !psi.isTrait()) {
      // instantiable classes have an implicit constructor until an own one is found
      setWithImplicitConstructor(true);
    }
  }

  private synchronized boolean isRootTestClass() {
    return isRootTestClass;
  }

  private synchronized void setRootTestClass(boolean rootTestClass) {
    isRootTestClass = rootTestClass;
  }

  @Override
  public synchronized boolean isCoreInterfacesImplemented(int coreInterfacesHash) {
    // True when at least one bit of the given hash was set earlier by
    // setCoreInterfacesImplemented, not only when all of them were.
    return (myCoreInterfacesFlag & coreInterfacesHash) > 0;
  }

  @Override
  public synchronized void setCoreInterfacesImplemented(int coreInterfacesHash) {
    myCoreInterfacesFlag |= coreInterfacesHash;
  }

  public synchronized boolean isUsedByConstants() {
    return myWasUsedByConstantsFlag;
  }

  public synchronized void setUsedByConstants() {
    myWasUsedByConstantsFlag = true;
  }

  @Override
  public synchronized boolean isWithDuplicates() {
    return checkFlag(IS_WITH_DUPLICATES);
  }


  private synchronized void setWithDuplicates() {
    setFlag(true, IS_WITH_DUPLICATES);
  }

  private synchronized boolean isDuplicatesInitiator() {
    return checkFlag(IS_DUPLICATES_INITIATOR);
  }

  private synchronized void setDuplicatesInitiator() {
    setFlag(true, IS_DUPLICATES_INITIATOR);
  }

  @Override
  public synchronized boolean isMagicMethodReferenced(int magicMethodHash) {
    return (myMagicMethodsReferencedFlag & magicMethodHash) > 0;
  }

  @Override
  public synchronized void setMagicMethodReferenced(int magicMethodHash) {
    myMagicMethodsReferencedFlag |= magicMethodHash;
  }

  @Override
  public synchronized void setConstructorImplicitlyUsed() {
    setFlag(true, IS_IMPLICITLY_USED_CONSTRUCTOR);
  }

  @Override
  public synchronized boolean isConstructorImplicitlyUsed() {
    return checkFlag(IS_IMPLICITLY_USED_CONSTRUCTOR);
  }

  // if true, class members can be required
  public synchronized boolean isFieldsImplicitlyUsed() {
    // Bit 0x200 of the core-method word doubles as the fields-used mark, so a
    // setCoreMethodReferenced hash that contains this bit also makes this return true.
    return (myCoreMethodsReferencedFlag & 0x200) > 0;
  }

  public synchronized void setFieldsImplicitlyUsed() {
    myCoreMethodsReferencedFlag |= 0x200;
  }

  @Override
  public synchronized int getCoreMethodsReferencedFlag() {
    return myCoreMethodsReferencedFlag;
  }

  @Override
  public synchronized void setCoreMethodReferenced(int coreMethodHash) {
    myCoreMethodsReferencedFlag |= coreMethodHash;
  }

  /**
   * Copies kind and test-root status from the PSI into flags; if the PSI element is gone nothing
   * is set and every kind check stays false.
   */
  @Override
  protected void initialize() {
    PhpClass phpClass = getPhpElement();

    if (phpClass != null) {
      setAbstract(phpClass.isAbstract());
      setAnonymous(phpClass.isAnonymous());
      setInterface(phpClass.isInterface());
      setFinal(phpClass.isFinal());
      setTrait(phpClass.isTrait());
      setRootTestClass(PhpUnitUtil.isRootTestClass(phpClass));
    }
  }

  /**
   * Links both directions at once, base on this side and subclass on the parent's side, and
   * registers the parent in the reference graph through addReference.
   */
  private void attachParentClass(@NotNull PhpRefClassImpl refParentClass) {
    addBaseClass(refParentClass);
    refParentClass.addSubClass(this);
    addReference(refParentClass, refParentClass.getPhpElement(), getPhpElement(), false, false, null);
  }

  private void initializeSuperReferences(PhpClass phpClass) {
    // Only supers inside the analysis scope whose reference node is a PhpRefClassImpl get linked;
    // other supers leave no trace in myBases.
    StreamEx.of(phpClass.getSupers())
            .filter(getRefManager()::belongsToScope)
            .map(superPhpClass -> PhpRefUtil.getReferenceEx(superPhpClass, getRefManager()))
            .select(PhpRefClassImpl.class)
            .forEach(this::attachParentClass);
  }

  @Nullable
  public RefModule getModule() {
    return myRefModule;
  }

  @Nullable
  @Override
  public PhpClass getPhpElement() {
    return getPhpElement(PhpClass.class);
  }

  @NotNull
  @Override
  public String getQualifiedName() {
    PhpClass phpClass = getPhpElement();
    String fqn = phpClass != null ? phpClass.getFQN() : null;
    // Falls back to an empty string when the PSI element or its FQN is missing, so the name is
    // never null.
    return ObjectUtils.notNull(fqn, "");
  }

  // Sets reference between psi class and RefEntity representation
  // Initializer of references between classes
  @Override
  public void buildReferences() {
    PhpClass phpClass = getPhpElement();

    if (phpClass != null) {
      final Method[] methods = phpClass.getOwnMethods();
      final Field[] fields = phpClass.getOwnFields();

      // Duplicate grouping happens before members are created; findDuplicates skips the work when
      // an earlier class's build already placed this one in a group.
      addDuplicates(findDuplicates(phpClass));

      // Starts as true only when the class has at least one own method or field, so an empty class
      // is never a utility.
      boolean isUtility = methods.length > 0 || fields.length > 0;

      PhpRefUtil.runOnCollection(field -> PhpRefUtil.getReferenceEx(field, getRefManager()), fields);
      for (Method method : methods) {
        PhpRefMethodImpl refMethod = ObjectUtils.tryCast(PhpRefUtil.getReferenceEx(method, getRefManager()), PhpRefMethodImpl.class);
        // The flag check makes only the first own constructor count, because the flag is cleared
        // right after it is recorded.
        if (refMethod != null && isWithImplicitConstructor() && refMethod.isConstructor()) {
          // an own constructor replaces the implicit one
          setConstructor(refMethod);

          setWithImplicitConstructor(false);
        }

        // One instance method is enough to rule out utility status.
        if (refMethod != null && !refMethod.isStatic()) {
          isUtility = false;
        }
      }

      if (isUtility) {
        // Fields must all be constants, e.g. static methods plus `const A` stay utility, while
        // static methods plus a static property do not.
        isUtility = StreamEx.of(fields).allMatch(Field::isConstant);
      }

      // Reads the kind flags set by initialize, so this assumes initialize has already run for
      // this node.
      isUtility &= !isInterface() && !isAbstract() && !isTrait();
      setUtility(isUtility);

      // Attaches this node under its enclosing element in the graph before the hierarchy links are
      // made.
      PhpRefUtil.attachRefToOuter(getRefManager(), phpClass, this);

      initializeSuperReferences(phpClass);

      // Listeners are notified only after members, duplicates and supers are in place, so they see
      // the full node.
      getRefManager().fireBuildReferences(this);

      PhpRefUtil.traversePhpUnitDocTagsForReferences(this, phpClass);
    }
  }

  /**
   * Only the class that finds the group becomes initiator; later, acceptImplicitlyUsagesInfo
   * propagates member duplicates only from the initiator, so the group is handled once.
   */
  private void addDuplicates(@NotNull Set<PhpRefClass> duplicates) {
    if (!duplicates.isEmpty()) {
      setDuplicatesInitiator();

      // The group holds the initiator too, so every member sees the full group, itself included.
      duplicates.add(this);

      for (PhpRefClass duplicate : duplicates) {
        if (duplicate instanceof PhpRefClassImpl) {
          ((PhpRefClassImpl)duplicate).setWithDuplicates();
        }
      }

      for (PhpRefClass refClass : duplicates) {
        ((PhpRefClassImpl)refClass).setDuplicates(duplicates);
      }
    }
  }

  @NotNull
  private Set<PhpRefClass> findDuplicates(@NotNull final PhpClass phpClass) {
    // A class already in a group, or a class alias, returns the immutable empty set, which
    // addDuplicates treats as "nothing to link".
    if ((phpClass instanceof PhpClassAlias) || isWithDuplicates()) {
      return EMPTY_CLASS_SET;
    }

    //never initiate duplicates linking from PhpClassAlias
    return StreamEx.of(PhpIndex.getInstance(phpClass.getProject()).getAnyByFQN(phpClass.getFQN()))
                   .map(duplicate -> PhpRefUtil.getReferenceEx(duplicate, getRefManager()))
                   .select(PhpRefClass.class)
                   .filter(Predicates.not(this::equals))
                   .filter(Predicates.not(PhpRefClass::isWithDuplicates))
                   .toSet();
  }

  /**
   * Passes only the PhpRefClassImpl entries of the given set to the consumer; the set itself is
   * not changed.
   */
  public void addToHierarchyClasses(@NotNull Set<PhpRefClass> myHierarchyClasses, @NotNull Consumer<? super PhpRefClass> consumer) {
    StreamEx.of(myHierarchyClasses)
            .select(PhpRefClassImpl.class)
            .forEach(consumer::consume);
  }

  /**
   * For a runnable test class not yet marked, marks it and its whole subclass tree, then its whole
   * superclass chain, as tests.
   */
  public void addPhpUnitInfo() {
    PhpClass phpClass = getPhpElement();

    if (phpClass != null && !isTest() && PhpUnitUtil.isRunnableTestClass(phpClass)) {
      addPhpUnitRecursively(this, true);
      addPhpUnitRecursively(this, false);
    }
  }

  /**
   * Full-graph variant: starts only from root test classes and walks down to subclasses only.
   */
  public void addPhpUnitInfoFromGraph() {
    if (!isTest() && isRootTestClass()) {
      addPhpUnitRecursively(this, true);
    }
  }

  @Override
  public void accept(@NotNull final RefVisitor visitor) {
    if (visitor instanceof PhpRefVisitor) {
      // PhpRefVisitor callbacks run inside a read action; any other visitor goes through the base
      // implementation.
      ApplicationManager.getApplication().runReadAction(() -> ((PhpRefVisitor)visitor).visitRefClass(PhpRefClassImpl.this));
    }
    else {
      super.accept(visitor);
    }
  }

  @NotNull
  @Override
  public synchronized Set<PhpRefClass> getSuperClasses() {
    if (myBases == null) {
      return EMPTY_CLASS_SET;
    }
    return myBases;
  }

  @NotNull
  @Override
  public synchronized Set<PhpRefClass> getDuplicates() {
    return myDuplicates == null ? EMPTY_CLASS_SET : myDuplicates;
  }

  private synchronized void setDuplicates(@NotNull Set<PhpRefClass> duplicates) {
    myDuplicates = duplicates;
  }

  private synchronized void addBaseClass(@NotNull final PhpRefClass refClass) {
    if (myBases == null) {
      // First base creates the set directly with that element; later calls only add.
      myBases = new SmartHashSet<>(ContainerUtil.newHashSet(refClass));
      return;
    }

    myBases.add(refClass);
  }

  public synchronized void removeBaseClass(@NotNull final PhpRefClass superClass) {
    if (myBases == null) {
      return;
    }

    if (myBases.contains(superClass)) {
      // Dropping the last entry resets the field to null, keeping "null means empty" true.
      if (myBases.size() == 1) {
        myBases = null;
      }
      else {
        myBases.remove(superClass);
      }
    }
  }

  @NotNull
  @Override
  public synchronized Set<PhpRefClass> getSubClasses() {
    if (mySubClasses == null) {
      return EMPTY_CLASS_SET;
    }
    return mySubClasses;
  }

  private synchronized void addSubClass(@NotNull final PhpRefClass refClass) {
    if (mySubClasses == null) {
      mySubClasses = new SmartHashSet<>(ContainerUtil.newHashSet(refClass));
      return;
    }

    mySubClasses.add(refClass);
  }

  private synchronized void removeSubClass(PhpRefClassImpl refClass) {
    if (mySubClasses == null) {
      return;
    }

    if (mySubClasses.contains(refClass)) {
      // Same null-when-empty rule as removeBaseClass.
      if (mySubClasses.size() == 1) {
        mySubClasses = null;
      }
      else {
        mySubClasses.remove(refClass);
      }
    }
  }

  @Nullable
  @Override
  public synchronized PhpRefMethod getConstructor() {
    return myConstructor;
  }

  private synchronized void setConstructor(@Nullable PhpRefMethod refConstructor) {
    myConstructor = refConstructor;
  }

  @Nullable
  @Override
  public PhpRefMethod getOwnConstructor() {
    // Returns null no matter what; the constructor found during buildReferences is available from
    // getConstructor.
    return null;
  }

  // Don't suspect classes with just interface inheritance
  @Override
  public boolean hasOnlyStaticMethodsOrConstants() {
    // Each getOwnMethods and getOwnFields call builds a fresh stream, which is needed because a
    // stream can be used only once and each is read twice here.
    return getSubClasses().isEmpty() &&
           getSuperClasses().isEmpty() &&
           (getOwnMethods().count() > 0L || getOwnFields().count() > 0L) &&
           getOwnMethods().allMatch(PhpRefMethod::isStatic) &&
           getOwnFields().allMatch(refField -> refField.isConstant());
  }

  @NotNull
  public StreamEx<PhpRefMethodImpl> getOwnMethods() {
    return StreamEx.of(getChildren()).select(PhpRefMethodImpl.class);
  }

  @NotNull
  public StreamEx<PhpRefFieldImpl> getOwnFields() {
    return StreamEx.of(getChildren()).select(PhpRefFieldImpl.class);
  }

  @NotNull
  @Override
  public String getExternalName() {
    return getQualifiedName();
  }

  @Override
  public void referenceRemoved() {
    // Unlinks this class from every neighbour on both sides, so no neighbour keeps pointing at it.
    super.referenceRemoved();

    // Iterates over array copies because removeSubClass and removeBaseClass change or null out the
    // very sets being walked.
    PhpRefUtil.runOnCollection(subClass -> {
      ((PhpRefClassImpl)subClass).removeBaseClass(this);
      removeSubClass((PhpRefClassImpl)subClass);
    }, getSubClasses().toArray(EMPTY_CLASS_ARRAY));

    PhpRefUtil.runOnCollection(superClass -> {
      ((PhpRefClassImpl)superClass).removeSubClass(this);
      removeBaseClass(superClass);
    }, getSuperClasses().toArray(EMPTY_CLASS_ARRAY));
  }

  @Override
  public boolean isTest() {
    return checkFlag(IS_TEST);
  }

  private void setTest() {
    setFlag(true, IS_TEST);
  }

  public boolean isUtility() {
    return checkFlag(IS_UTILITY);
  }

  private void setUtility(boolean utility) {
    setFlag(utility, IS_UTILITY);
  }

  @Override
  public boolean isAnonymous() {
    return checkFlag(IS_ANONYMOUS_MASK);
  }

  private void setAnonymous(boolean anonymous) {
    setFlag(anonymous, IS_ANONYMOUS_MASK);
  }

  @Override
  public boolean isInterface() {
    return checkFlag(IS_INTERFACE_MASK);
  }

  private void setInterface(boolean anInterface) {
    setFlag(anInterface, IS_INTERFACE_MASK);
  }

  /**
   * Usage through constants wins first; a utility class with no outgoing references is not
   * suspicious, while one with outgoing references falls through to the base check.
   */
  @Override
  public boolean isSuspicious() {
    // utility classes without outgoing references are not suspicious
    return !isUsedByConstants() &&
           (!isUtility() || !getOutReferences().isEmpty()) &&
           super.isSuspicious();
  }

  @Override
  public boolean isAbstract() {
    return checkFlag(IS_ABSTRACT_MASK);
  }

  private void setAbstract(boolean anAbstract) {
    setFlag(anAbstract, IS_ABSTRACT_MASK);
  }

  public boolean isFinal() {
    return checkFlag(IS_FINAL_MASK);
  }

  private void setFinal(boolean aFinal) {
    setFlag(aFinal, IS_FINAL_MASK);
  }

  @Override
  public boolean isTrait() {
    return checkFlag(IS_TRAIT_MASK);
  }

  private void setTrait(boolean isTrait) {
    setFlag(isTrait, IS_TRAIT_MASK);
  }

  /**
   * An interface or abstract class counts as used once any subclass is linked; for concrete
   * classes this is always false.
   */
  protected boolean isImplemented() {
    return ((isInterface() || isAbstract()) && !getSubClasses().isEmpty());
  }

  @Override
  public boolean isWithImplicitConstructor() {
    return checkFlag(IS_WITH_IMPLICIT_CONSTRUCTOR);
  }

  public void setWithImplicitConstructor(boolean withImplicitConstructor) {
    setFlag(withImplicitConstructor, IS_WITH_IMPLICIT_CONSTRUCTOR);
  }

  @Override
  public boolean isReferenced() {
    // Adds implementation by a subclass as another way to count as referenced.
    return super.isReferenced() || isImplemented();
  }

  @Override
  public boolean hasSuspiciousCallers() {
    // A class is also treated as having suspicious callers when a non-entry class of its duplicate
    // group has them.
    return hasSuspiciousCallersByClass() || hasSuspiciousCallersInDuplicates();
  }

  @Override
  public boolean hasSuspiciousCallersByClass() {
    // callers from own members only don't count; implemented interfaces and abstract classes always count
    return (!isReferencedOnlyFromTheInside() && super.hasSuspiciousCallers()) || isImplemented();
  }

  private boolean hasSuspiciousCallersInDuplicates() {
    for (PhpRefClass duplicate : getDuplicates()) {
      // The group contains this class, so it is skipped here to avoid calling back into its own
      // check.
      if (duplicate != this && !duplicate.isEntry() && duplicate.hasSuspiciousCallersByClass()) {
        return true;
      }
    }

    return false;
  }

  /**
   * True only when there are in-references, the class has no bases or subclasses, and every
   * in-reference is a member whose owner is this class; a call from a method of another class
   * makes it false.
   */
  boolean isReferencedOnlyFromTheInside() {
    Collection<RefElement> inReferences = getInReferences();

    boolean referencedOnlyFromOwnMembers = !inReferences.isEmpty() && getSuperClasses().isEmpty() && getSubClasses().isEmpty();

    if (referencedOnlyFromOwnMembers) {
      for (RefElement reference : inReferences) {
        if (!(reference instanceof PhpRefClassMember)) {
          // Any in-reference that is not a class member, such as a plain function, ends the check
          // at once.
          return false;
        }

        referencedOnlyFromOwnMembers &= ((PhpRefClassMember)reference).getOwnerClass() == this;
      }
    }

    return referencedOnlyFromOwnMembers;
  }

  // marks fields of this class and of all its super classes as implicitly used
  public void attachFieldsImplicitly() {
    // The visited set stops the walk from looping on a cyclic hierarchy.
    attachFieldsImplicitlyInternal(ContainerUtil.newTroveSet());
  }

  private void attachFieldsImplicitlyInternal(@NotNull Set<PhpRefClass> usedClasses) {
    // add returns false for a class already visited, so each class in the chain is marked exactly
    // once.
    if (usedClasses.add(this)) {
      setFieldsImplicitlyUsed();

      addToHierarchyClasses(getSuperClasses(), superClass -> ((PhpRefClassImpl)superClass).attachFieldsImplicitlyInternal(usedClasses));
    }
  }

  private synchronized int getMagicMethodsHash() {
    return myMagicMethodsReferencedFlag;
  }

  /**
   * Post-build pass for one class. The order matters: utility status is re-checked only after
   * subclass links exist, and the used-by-constants mark comes before the last utility check.
   */
  public static void acceptImplicitlyUsagesInfo(@NotNull final PhpRefClassImpl refClass,
                                                final boolean isFullGraph,
                                                final boolean isPhpUnitPassed) {
    // The PhpUnit step runs only when the caller says that pass is enabled; isFullGraph picks the
    // root-class walk or the runnable-class check.
    if (isPhpUnitPassed) {
      if (isFullGraph) {
        refClass.addPhpUnitInfoFromGraph();
      }
      else {
        refClass.addPhpUnitInfo();
      }
    }

    // Core-interface hashes are computed only for common classes, and a zero hash means nothing to
    // spread.
    if (refClass.isFromCommon()) {
      int coreHash = PhpCoreHandler.getCoreDeclarationHash(refClass);

      if (coreHash > 0) {
        addCoreHash(refClass, coreHash, refClass.getRefManager());
      }
    }

    if (refClass.isFieldsImplicitlyUsed()) {
      refClass.attachFieldsImplicitly();
    }

    if (refClass.isDuplicatesInitiator()) {
      propagateDuplicatesToMembers(refClass);
    }

    // Once a subclass exists the class is no longer treated as a utility, even if buildReferences
    // set the flag.
    if (refClass.isUtility() && !refClass.getSubClasses().isEmpty()) {
      // utility class should not be a parent class
      refClass.setUtility(false);
    }

    if (refClass.hasReferencedConstants()) {
      refClass.setUsedByConstants();
    }

    // Also dropped when no own member is referenced from outside; with no referenced members at
    // all allMatch is true, so the flag is cleared.
    if (refClass.isUtility() && refClass.hasOnlyUnreferencedUtilityMembers()) {
      refClass.setUtility(false);
    }

    // magic method pull up should be the very final step
    pullMagicMethodsHashUp(refClass);
  }

  /**
   * Groups the members of every class in the duplicate group by name and gives each member its
   * whole name group, itself included, e.g. two copies of class A with foo link both foo nodes
   * together.
   */
  private static void propagateDuplicatesToMembers(@NotNull PhpRefClassImpl refClass) {
    Set<PhpRefClass> duplicates = refClass.getDuplicates();
    if (!duplicates.isEmpty()) {
      Map<String, List<PhpRefClassMemberImpl>> memberDuplicateGroups =
        StreamEx.of(duplicates)
                .select(PhpRefClassImpl.class)
                .flatMap(PhpRefClassImpl::getOwnMembers)
                .select(PhpRefClassMemberImpl.class)
                .groupingBy(PhpRefClassMemberImpl::getName);

      for (List<PhpRefClassMemberImpl> classMembersGroup : memberDuplicateGroups.values()) {
        for (PhpRefClassMemberImpl member : classMembersGroup) {
          member.addDuplicates(classMembersGroup);
        }
      }

      handleImplicitlyDerivedClassMembers(duplicates);
    }
  }

  // when super class member is abstract and is not implemented in its direct child classes but implemented in deeper classes
  private static void handleImplicitlyDerivedClassMembers(@NotNull Set<PhpRefClass> duplicates) {
    Map<String, List<PhpRefClassMember>> duplicateMembers = getHeritableMemberGroupsWithSupers(duplicates);

    Set<String> namesToSearch = new SmartHashSet<>(duplicateMembers.keySet());

    addMemberSuperReferences(duplicateMembers, findNearestDerivedMembers(duplicates, namesToSearch));
  }

  // all classes that can have heritable members
  @NotNull
  private static Map<String, List<PhpRefClassMember>> getHeritableMemberGroupsWithSupers(@NotNull Set<PhpRefClass> duplicates) {
    // Depth-first walk upward through supers with an explicit stack; usedClasses keeps each class
    // from being expanded twice.
    Set<PhpRefClass> usedClasses = ContainerUtil.newTroveSet();
    Set<PhpRefClass> classesToProcess = ContainerUtil.newTroveSet(duplicates);

    Stack<PhpRefClass> refClassesStack = new Stack<>(duplicates);
    while (!refClassesStack.empty()) {
      PhpRefClass refClass = refClassesStack.pop();

      if (usedClasses.add(refClass)) {
        // A super that belongs to a duplicate group brings in its whole group, so members of every
        // copy become candidates.
        if (!refClass.isWithDuplicates()) {
          classesToProcess.add(refClass);
        }
        else {
          classesToProcess.addAll(refClass.getDuplicates());
        }

        refClassesStack.addAll(refClass.getSuperClasses());
      }
    }

    return getHeritableMemberGroups(classesToProcess);
  }

  // returns non-final, non-private members of the classes grouped by member names
  @NotNull
  private static Map<String, List<PhpRefClassMember>> getHeritableMemberGroups(@NotNull Set<PhpRefClass> classesToProcess) {
    // Private and final members are dropped because they cannot be overridden; what is left is
    // grouped by name across all classes.
    return StreamEx.of(classesToProcess)
                   .select(PhpRefClassImpl.class)
                   .flatMap(PhpRefClassImpl::getOwnMembers)
                   .filter(Predicates.not(PhpRefClassMember::isFinal))
                   .filter(Predicates.not(PhpRefClassMember::isPrivate))
                   .groupingBy(PhpRefClassMember::getName);
  }

  /**
   * Each derived member's name came from the map's keys, so get always finds a group here.
   */
  private static void addMemberSuperReferences(@NotNull Map<String, List<PhpRefClassMember>> memberDuplicateGroups,
                                               @NotNull Set<PhpRefClassMember> derivedMembers) {
    for (PhpRefClassMember member : derivedMembers) {
      for (PhpRefClassMember superMember : memberDuplicateGroups.get(member.getName())) {
        // A member is never attached to itself; a method attaches only to methods and a field only
        // to fields, and any other mix is ignored.
        if (superMember != member) {
          if (member instanceof PhpRefMethodImpl && superMember instanceof PhpRefMethodImpl) {
            ((PhpRefMethodImpl)member).attachSuperMethod(((PhpRefMethodImpl)superMember));
          }
          else if (member instanceof PhpRefFieldImpl && superMember instanceof PhpRefFieldImpl) {
            ((PhpRefFieldImpl)member).attachSuperField((PhpRefFieldImpl)superMember);
          }
        }
      }
    }
  }

  // find deeper members that override members from upper hierarchy levels
  // NOTE: grouped duplicates will also stop search
  @NotNull
  private static Set<PhpRefClassMember> findNearestDerivedMembers(@NotNull Set<PhpRefClass> refClassesToSearch,
                                                                  @NotNull Set<String> memberNames) {
    // Results and visited set are created fresh per call, so separate duplicate groups do not
    // share search state.
    Set<PhpRefClass> usedClasses = ContainerUtil.newTroveSet();
    Set<PhpRefClassMember> derivedMembers = ContainerUtil.newTroveSet();

    findNearestDerivedMembersInternal(refClassesToSearch, derivedMembers, usedClasses, memberNames);

    return derivedMembers;
  }

  // finds first member definitions with the given names in subclass hierarchy
  private static void findNearestDerivedMembersInternal(@NotNull Set<PhpRefClass> refClassesToSearch,
                                                        @NotNull Set<PhpRefClassMember> derivedMembers,
                                                        @NotNull Set<PhpRefClass> usedClasses,
                                                        @NotNull Set<String> memberNames) {
    // Breadth-first walk down the subclass tree that stops once every name has been found or no
    // classes are left.
    Queue<PhpRefClass> classesToProcess = new ArrayDeque<>(refClassesToSearch);

    while (!memberNames.isEmpty() && !classesToProcess.isEmpty()) {
      PhpRefClass refClassToSearch = classesToProcess.poll();
      Set<PhpRefClass> subClasses = refClassToSearch.getSubClasses();

      // A snapshot of the names taken before this level's subclasses are scanned, so sibling
      // overrides are all collected: if B and C both define foo under A, both are added, and only
      // then is foo removed for deeper levels.
      Set<String> currentMemberNames = new SmartHashSet<>(memberNames);

      for (PhpRefClass subClass : subClasses) {
        // usedClasses keeps a subclass reached through several parents from being scanned twice;
        // queueing it again below only costs an empty pass.
        if (subClass instanceof PhpRefClassImpl && usedClasses.add(subClass)) {
          for (PhpRefClassMember member : ((PhpRefClassImpl)subClass).getOwnMembers()) {
            if (currentMemberNames.contains(member.getName()) && derivedMembers.add(member)) {
              memberNames.remove(member.getName());
            }
          }
        }
      }

      classesToProcess.addAll(subClasses);
    }
  }

  @NotNull
  private StreamEx<PhpRefClassMember> getOwnMembers() {
    return StreamEx.of(getChildren()).select(PhpRefClassMember.class);
  }

  private boolean hasOnlyUnreferencedUtilityMembers() {
    return referencedOnlyInside(true, true);
  }

  /**
   * Looks at fields (only constants when constantsRestriction is set) plus, optionally, methods.
   * It keeps those that are referenced and maps each in-reference to its owner class. The result
   * is true when all of them are this class, which includes the case of no referenced members at
   * all.
   */
  private boolean referencedOnlyInside(boolean withMethods, boolean constantsRestriction) {
    return getOwnFields()
      .filter(refField -> !constantsRestriction || refField.isConstant())
      .select(PhpRefElement.class)
      .append(withMethods ? getOwnMethods() : StreamEx.empty())
      .filter(PhpRefElement::isReferenced)
      .flatMap(member -> StreamEx.of(member.getInReferences()))
      .map(member -> member instanceof PhpRefClassMember ? ((PhpRefClassMember)member).getOwnerClass() : member)
      .allMatch(refClass -> refClass == this);
  }

  /**
   * With no referenced constants the inner check is true, so this returns false and the class is
   * not marked as used by constants.
   */
  private boolean hasReferencedConstants() {
    // some referenced constant has a reference from outside of this class
    return !referencedOnlyInside(false, true);
  }

  /**
   * Starts from this class's own referenced-magic hash with fresh visited sets; a zero hash stops
   * at once.
   */
  private static void pullMagicMethodsHashUp(@NotNull PhpRefClassImpl refClass) {
    pullMagicMethodsHashUpInternal(refClass, ContainerUtil.newTroveSet(), ContainerUtil.newTroveSet(), refClass.getMagicMethodsHash());
  }

  private static void pullMagicMethodsHashUpInternal(@NotNull PhpRefClassImpl refClass,
                                                     @NotNull Set<String> usedMagicMethods,
                                                     @NotNull Set<PhpRefClassImpl> usedClasses,
                                                     int magicMethodsHash) {
    // The hash stays the starting class's all the way up. usedMagicMethods collects the names of
    // referenced magic methods already found lower down, so a parent's same-named method is not
    // marked again.
    if (magicMethodsHash > 0 && usedClasses.add(refClass)) {
      usedMagicMethods.addAll(refClass.getMagicMethods(magicMethodsHash));

      for (PhpRefClass superClass : refClass.getSuperClasses()) {
        // For each super, ORs together the overlap between the starting hash and the hash of each
        // of its magic methods not yet seen; if none match, the result is 0.
        Integer magicMethodsToPullUp = StreamEx.of(((PhpRefClassImpl)superClass).getOwnMethods())
                                               .map(RefEntityImpl::getName)
                                               .filter(PhpLangUtil::isMagicMethod)
                                               .filter(Predicates.not(usedMagicMethods::contains))
                                               .map(PhpMagicContext::getMagicDeclarationHash)
                                               .map(hash -> magicMethodsHash & hash) // get common flags
                                               .reduce(0, (first, second) -> (first | second));

        // Stores the computed bits on the super before recursing, so a super's own later pass sees
        // them as referenced.
        superClass.setMagicMethodReferenced(magicMethodsToPullUp);

        pullMagicMethodsHashUpInternal(((PhpRefClassImpl)superClass), usedMagicMethods, usedClasses, magicMethodsHash);
      }
    }
  }

  // returns names of referenced magic methods
  private Set<String> getMagicMethods(int magicMethodsHash) {
    // Names of own magic methods whose declaration is marked in the given hash.
    return StreamEx.of(getOwnMethods())
                   .map(RefEntityImpl::getName)
                   .filter(PhpLangUtil::isMagicMethod)
                   .filter(method -> PhpMagicContext.isMagicDeclarationReferenced(method, magicMethodsHash))
                   .toSet();
  }

  private static void addPhpUnitRecursively(@NotNull PhpRefClassImpl refClass, boolean isForSubClasses) {
    addPhpUnitRecursivelyInternal(refClass, ContainerUtil.newTroveSet(), isForSubClasses);
  }

  private static void addPhpUnitRecursivelyInternal(@NotNull PhpRefClassImpl refClass,
                                                    @NotNull Set<PhpRefClassImpl> usedClasses,
                                                    boolean isForSubClasses) {
    // The visited set keeps a class reached twice in one walk from being expanded again.
    if (usedClasses.add(refClass)) {
      refClass.setTest();

      refClass.addToHierarchyClasses(isForSubClasses ? refClass.getSubClasses() : refClass.getSuperClasses(),
                                     subClass -> addPhpUnitRecursivelyInternal(((PhpRefClassImpl)subClass), usedClasses, isForSubClasses));
    }
  }

  // marks the class and all its subclasses as implementing the given core interfaces
  public static void addCoreHash(@NotNull PhpRefClassImpl refClass, int coreHash, @NotNull RefManagerImpl refManager) {
    // Marks the class itself first, then every subclass the PHP index knows of; only a
    // PhpClassImpl element is searched, and subclasses with no PhpRefClass node are skipped.
    refClass.setCoreInterfacesImplemented(coreHash);

    PhpClass phpClass = refClass.getPhpElement();

    if (phpClass instanceof PhpClassImpl) {
      StreamEx.of(PhpClassHierarchyUtils.getAllSubclasses(phpClass))
              .map(subClass -> PhpRefUtil.getReferenceEx(subClass, refManager))
              .select(PhpRefClass.class)
              .forEach(subClass -> subClass.setCoreInterfacesImplemented(coreHash));
    }
  }

  @Nullable
  public static RefEntity classFromExternalName(RefManagerImpl manager, String name) {
    // Uses the first class indexed under that FQN; with several same-named classes the others are
    // not considered.
    return manager.getReference(ContainerUtil.getFirstItem(PhpIndex.getInstance(manager.getProject()).getClassesByFQN(name)));
  }
}
