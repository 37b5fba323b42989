/*
 * Tracks the entry points of PHP reference analysis in three stores: temporary ref elements,
 * persistent smart pointers keyed by fully qualified name, and class/member patterns.
 * addEntryPoint and removeEntryPoint update these stores together. Persistent changes are
 * forwarded to the instance returned by getPhpInstance for the element's project, when that
 * instance differs from this one. resolveEntryPoints turns the stored pointers and patterns into
 * marked ref elements, and it does so only once per manager. loadState and getState round-trip the
 * pointers inside an entry_point element and the patterns as pattern tags.
 */
package com.jetbrains.php.lang.inspections.reference;

import com.intellij.codeInspection.ex.EntryPointsManager;
import com.intellij.codeInspection.reference.RefElement;
import com.intellij.codeInspection.reference.RefElementImpl;
import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.codeInspection.reference.RefManager;
import com.intellij.codeInspection.reference.SmartRefElementPointer;
import com.intellij.codeInspection.reference.SmartRefElementPointerImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.SkipDefaultsSerializationFilter;
import com.intellij.util.xmlb.XmlSerializer;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Tag;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClass;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClassImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClassMember;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefElementImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefFunction;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefMethod;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefMethodImpl;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import one.util.streamex.StreamEx;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(name = "PhpEntryPointsManager")
public class PhpEntryPointsManagerImpl extends PhpEntryPointsManager implements PersistentStateComponent<Element> {
  /**
   * convert only accepts these TYPE values when loading, and it drops entries of any other type.
   */
  private static final Set<String> REF_ELEMENT_NAMES = ContainerUtil.newHashSet(
    "phpField", "phpMethod", "phpClass", "phpFunction", "phpNamespace", "phpConst"
  );

  /**
   * This one name is used both for the wrapper element read in loadState and for the one written
   * in writeExternal.
   */
  @NonNls private static final String ENTRY_POINTS_ELEMENT = "entry_point";
  @NonNls private static final String ENTRY_POINT_ATTR = "entry_point";

  /**
   * These entries are held in memory only: they are unmarked and dropped by cleanup and never
   * serialized.
   */
  @NotNull private final Set<RefElement> myTemporaryEntryPoints = ContainerUtil.newTroveSet();
  /**
   * The key is the pointer's fully qualified name. Insertion order is kept, so getState writes
   * entries in the order they were added.
   */
  @NotNull private final Map<String, SmartRefElementPointer> myPersistentEntryPoints = ContainerUtil.newLinkedHashMap();
  /**
   * Duplicates collapse through ClassPattern.equals, which compares only the class and member
   * strings.
   */
  @NotNull private final LinkedHashSet<ClassPattern> myPatterns = new LinkedHashSet<>();

  /**
   * Set on the first resolve and never reset here, so every later call to resolveEntryPoints does
   * nothing.
   */
  protected boolean myResolved = false;

  @Override
  public void resolveEntryPoints(@NotNull RefManager manager) {
    if (!myResolved) {
      myResolved = true;
      // Runs before resolving so that temporary marks from an earlier run are cleared and the old
      // pointer references are released.
      cleanup();

      // Resolving touches PSI, hence the read action. Only pointers that resolve to a
      // RefElementImpl are marked entry, permanent, initialized and traversed.
      ApplicationManager.getApplication().runReadAction(() ->
        StreamEx.of(myPersistentEntryPoints.values())
          .filter(entry -> entry.resolve(manager))
          .map(SmartRefElementPointer::getRefElement)
          .select(RefElementImpl.class)
          .forEach(PhpEntryPointsManagerImpl::setEntryAndTraversed)
      );

      // Pattern matches are marked entry and permanent here, but unlike pointer entries they are
      // not marked traversed.
      getPatternEntryPoints(manager).forEach(entity -> {
        entity.setEntry(true);
        entity.setPermanentEntry(true);
      });
    }
  }

  @NotNull
  private List<RefElementImpl> getPatternEntryPoints(@NotNull RefManager manager) {
    List<RefElementImpl> entries = ContainerUtil.newArrayList();

    for (ClassPattern pattern : myPatterns) {
      RefEntity refClass = ReadAction.compute(() -> manager.getReference("phpClass", pattern.pattern));
      if (refClass instanceof PhpRefClassImpl) {
        ((PhpRefClassImpl)refClass).setInitialized(true);

        // An empty member means the class itself. For example, with pattern value "\A\B" the own
        // constructor of B is chosen if B declares one; otherwise the class is chosen.
        if (pattern.member.isEmpty()) {
          PhpRefMethod constructor = ((PhpRefClass)refClass).getOwnConstructor();
          entries.add(constructor != null ? (RefElementImpl)constructor : (RefElementImpl)refClass);
        }
        else {
          for (RefEntity entity : refClass.getChildren()) {
            // Here a member pattern matches methods whose names equal it, or match it as a
            // wildcard when it contains '*', as in isAcceptedByPattern. Fields are never picked.
            if (entity instanceof PhpRefMethodImpl &&
                (entity.getName().equals(pattern.member) ||
                 pattern.getMemberRegexp() != null && pattern.getMemberRegexp().matcher(entity.getName()).matches())) {
              entries.add((PhpRefMethodImpl)entity);
            }
          }
        }
      }
    }

    return entries;
  }

  @Override
  public void removeEntryPoint(@NotNull RefElement anEntryPoint) {
    // The element is dropped from both stores, whichever one holds it. The persistent lookup uses
    // the external name as the key.
    myTemporaryEntryPoints.remove(anEntryPoint);
    ApplicationManager.getApplication().runReadAction(() -> myPersistentEntryPoints.remove(anEntryPoint.getExternalName()));
    ((RefElementImpl)anEntryPoint).setEntry(false);
    // The removal is forwarded only for permanent, still valid elements, which mirrors how
    // persistent additions are forwarded.
    if (anEntryPoint.isPermanentEntry() && anEntryPoint.isValid()) {
      doActionToProjectEntryPoints(anEntryPoint, entryPointsManager -> entryPointsManager.removeEntryPoint(anEntryPoint));
    }

    // Removing a class or a constructor drops only the class-only pattern for that class. Removing
    // any other member drops a pattern only if its member equals the name exactly, so a wildcard
    // pattern such as member "get*" survives the removal of getX.
    if (anEntryPoint instanceof PhpRefClassMember || anEntryPoint instanceof PhpRefClass) {
      PhpRefClass aClass = anEntryPoint instanceof PhpRefClass ? (PhpRefClass)anEntryPoint : ((PhpRefClassMember)anEntryPoint).getOwnerClass();
      if (aClass != null) {
        String qualifiedName = aClass.getQualifiedName();
        Iterator<ClassPattern> iterator = getPatterns().iterator();
        while (iterator.hasNext()) {
          ClassPattern classPattern = iterator.next();
          if (Comparing.equal(classPattern.pattern, qualifiedName)) {
            if (anEntryPoint instanceof PhpRefMethod && ((PhpRefMethod)anEntryPoint).isConstructor() || anEntryPoint instanceof PhpRefClass) {
              if (classPattern.member.isEmpty()) {
                iterator.remove();
              }
            }
            else {
              String memberName = anEntryPoint.getName();
              if (memberName.equals(classPattern.member)) {
                iterator.remove();
              }
            }
          }
        }
      }
    }
  }

  @Override
  public void addEntryPoint(@NotNull RefElement newEntryPoint, boolean isPersistent) {
    // Invalid elements are ignored without any change to the stores.
    if (!newEntryPoint.isValid()) return;

    // Closures are rejected only for persistent addition; they may still be added temporarily.
    if (isPersistent && newEntryPoint instanceof PhpRefFunction && ((PhpRefFunction)newEntryPoint).isClosure()) {
      return;
    }

    // Anonymous classes are rejected outright. For any other class, its constructor is added first
    // with the same persistence, and then the class itself is added.
    if (newEntryPoint instanceof PhpRefClass) {
      PhpRefClass refClass = (PhpRefClass)newEntryPoint;
      if (refClass.isAnonymous()) return;

      PhpRefMethod refConstructor = refClass.getConstructor();
      if (refConstructor != null) {
        addEntryPoint(refConstructor, isPersistent);
      }
    }

    // A temporary entry is marked entry but not permanent, so cleanup fully undoes it.
    if (!isPersistent) {
      myTemporaryEntryPoints.add(newEntryPoint);
      ((RefElementImpl)newEntryPoint).setEntry(true);
    }
    else {
      // A persistent entry also becomes a pattern. For example, method foo of class B gives the
      // pattern (FQ name of B, "foo"), while B itself gives (FQ name of B, "").
      PhpRefClass refClass = null;
      if (newEntryPoint instanceof PhpRefClassMember) {
        refClass = ((PhpRefClassMember)newEntryPoint).getOwnerClass();
      }
      else if (newEntryPoint instanceof PhpRefClass) {
        refClass = (PhpRefClass)newEntryPoint;
      }

      if (refClass != null) {
        ClassPattern classPattern = new ClassPattern();
        classPattern.pattern = new SmartRefElementPointerImpl(refClass, true).getFQName();
        if (newEntryPoint instanceof PhpRefClassMember) {
          classPattern.member = newEntryPoint.getName();
        }

        getPatterns().add(classPattern);
      }
      addPersistentEntryPoint(newEntryPoint);
    }
  }

  /**
   * Does nothing when the name is already stored, so repeated additions neither re-mark the
   * element nor forward it again.
   */
  protected void addPersistentEntryPoint(@NotNull RefElement newEntryPoint) {
    if (!myPersistentEntryPoints.containsKey(newEntryPoint.getExternalName())) {
      SmartRefElementPointerImpl entry = new SmartRefElementPointerImpl(newEntryPoint, true);
      myPersistentEntryPoints.put(entry.getFQName(), entry);

      ((RefElementImpl)newEntryPoint).setEntry(true);
      ((RefElementImpl)newEntryPoint).setPermanentEntry(true);

      // Only pointers that report themselves as persistent are forwarded to the project instance.
      if (entry.isPersistent()) {
        persistEntryPoints(newEntryPoint);
      }
    }
  }

  private void persistEntryPoints(@NotNull RefElement newEntryPoint) {
    doActionToProjectEntryPoints(newEntryPoint, entryPointsManager -> entryPointsManager.addEntryPoint(newEntryPoint, true));
  }

  private void doActionToProjectEntryPoints(@NotNull RefElement newEntryPoint, @NotNull Consumer<EntryPointsManager> action) {
    final EntryPointsManager entryPointsManager = getPhpInstance(newEntryPoint.getRefManager().getProject());
    // The self check keeps the project-level instance from re-applying its own change to itself.
    if (this != entryPointsManager) {
      action.consume(entryPointsManager);
    }
  }

  /**
   * Merges another manager's stores into this one. Equal keys take the other manager's pointer
   * objects, and equal patterns are kept once.
   */
  public void addAllPersistentEntries(@NotNull final PhpEntryPointsManagerImpl manager) {
    myPersistentEntryPoints.putAll(manager.myPersistentEntryPoints);
    myPatterns.addAll(manager.getPatterns());
  }

  @Override
  @NotNull
  public RefElement[] getEntryPoints(RefManager refManager) {
    // Unresolved pointers yield no ref element and are dropped by select. The temporary entries
    // are appended after the persistent ones.
    return StreamEx.of(myPersistentEntryPoints.values())
      .map(SmartRefElementPointer::getRefElement)
      .select(RefElement.class)
      .append(myTemporaryEntryPoints)
      .toArray(RefElement.class);
  }

  /**
   * The persistent pointers are kept but release their resolved references; entry flags set on
   * those elements are not reset here.
   */
  public void cleanup() {
    for (RefElement entryPoint : myTemporaryEntryPoints) {
      ((RefElementImpl)entryPoint).setEntry(false);
    }
    myTemporaryEntryPoints.clear();
    myPersistentEntryPoints.values().forEach(SmartRefElementPointer::freeReference);
  }

  /**
   * Only the pointers are cleared; the patterns are left in place.
   */
  public void removePersistentEntryPoints() {
    myPersistentEntryPoints.clear();
  }

  public boolean isAddNonJavaEntries() {
    return false;
  }

  public void configureAnnotations(){
  }


  public boolean isEntryPoint(@NotNull PsiElement element) {
    return false;
  }

  public boolean isImplicitWrite(PsiElement element) {
    return false;
  }

  @Override
  public void dispose() {
    // Releases references held through the pointers and temporary entries.
    cleanup();
  }


  @Override
  public void loadState(@NotNull final Element element) {
    // Loaded pointers are merged into the existing map, while the patterns below are cleared and
    // replaced.
    Element entryPointsElement = element.getChild(ENTRY_POINTS_ELEMENT);
    if (entryPointsElement != null) {
      convert(entryPointsElement, myPersistentEntryPoints);
    }

    getPatterns().clear();

    // Each pattern tag is filled from its value and member attributes; a missing attribute leaves
    // the empty-string default.
    for (Element pattern : (List<Element>)element.getChildren("pattern")) {
      ClassPattern classPattern = new ClassPattern();
      XmlSerializer.deserializeInto(classPattern, pattern);
      getPatterns().add(classPattern);
    }
  }

  @Override
  public Element getState() {
    Element element = new Element("state");
    writeExternal(element, myPersistentEntryPoints);

    if (!getPatterns().isEmpty()) {
      // The filter omits attributes that still hold their defaults, so a class-only pattern is
      // written without a member attribute.
      SkipDefaultsSerializationFilter filter = new SkipDefaultsSerializationFilter();
      for (ClassPattern pattern : getPatterns()) {
        element.addContent(XmlSerializer.serialize(pattern, filter));
      }
    }

    return element;
  }

  /**
   * Names a class by exact name or '*' wildcard, plus an optional member name or wildcard, where
   * "" means the class itself. The compiled regexes are built lazily and cached, so assigning to
   * the public fields after a getter has run leaves a stale cache.
   */
  @Tag("pattern")
  public static class ClassPattern {
    @Attribute("value")
    public @NotNull String pattern = "";
    @Attribute("member")
    public @NotNull String member = "";

    @Nullable
    private Pattern regexp;
    @Nullable
    private Pattern memberRegexp;

    /**
     * Copies only the two strings; the regex caches are rebuilt on demand.
     */
    public ClassPattern(ClassPattern classPattern) {
      pattern = classPattern.pattern;
      member = classPattern.member;
    }

    public ClassPattern() {
    }

    /**
     * Equality ignores the cached regexes.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      ClassPattern that = (ClassPattern)o;
      if (!pattern.equals(that.pattern)) return false;
      if (!member.equals(that.member)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      int result = pattern.hashCode();
      result = 31 * result + member.hashCode();
      return result;
    }

    @Nullable
    public Pattern getRegexp() {
      // A regex is built only when the string contains '*'. If compilation fails, the cache stays
      // null and compilation is retried on the next call.
      if (regexp == null && pattern.contains("*")) {
        regexp = createRegexp(pattern);
      }
      return regexp;
    }

    public @Nullable Pattern getMemberRegexp() {
      if (memberRegexp == null && member.contains("*")) {
        memberRegexp = createRegexp(member);
      }
      return memberRegexp;
    }

    @Nullable
    private static Pattern createRegexp(@NotNull String pattern) {
      // Backslashes are doubled so that PHP namespace separators match literally, and '*' becomes
      // ".*". For example, "\App\*Ctl" becomes "\\App\\.*Ctl", which, used with matches(), accepts
      // "\App\UserCtl" in full.
      pattern = pattern.replace("\\", "\\\\");
      pattern = pattern.replace("*", ".*");

      try {
        return Pattern.compile(pattern);
      }
      catch (PatternSyntaxException ignore) {
        return null;
      }
    }
  }

  @NotNull
  public LinkedHashSet<ClassPattern> getPatterns() {
    return myPatterns;
  }

  /**
   * @param element - should be {@link PhpClass} or {@link com.jetbrains.php.lang.psi.elements.PhpClassMember}
   */
  public boolean isAcceptedByPattern(@NotNull PsiElement element) {
    LinkedHashSet<ClassPattern> patterns = getPatterns();
    // With no patterns, nothing can be accepted.
    if (patterns.isEmpty()) {
      return false;
    }

    // A class is accepted only by class-only patterns whose value equals its FQN or matches it as
    // a wildcard.
    if (element instanceof PhpClass) {
      String qualifiedName = ((PhpClass)element).getFQN();

      for (ClassPattern pattern : patterns) {
        if (pattern.member.isEmpty() && isAcceptedByPattern(qualifiedName, pattern)) {
          return true;
        }
      }
    }

    // A member needs a pattern with a non-empty member: the name must equal the member or match
    // its wildcard, and the owning class must be accepted as well.
    if (element instanceof PhpClassMember) {
      PhpClass containingClass = ((PhpClassMember)element).getContainingClass();
      if (containingClass != null) {
        String qualifiedName = containingClass.getFQN();
        String name = ((PhpClassMember)element).getName();

        for (ClassPattern pattern : patterns) {
          if (pattern.member.isEmpty()) continue;

          boolean acceptedName = name.equals(pattern.member);
          if (!acceptedName) {
            Pattern methodRegexp = pattern.getMemberRegexp();
            acceptedName = methodRegexp != null && methodRegexp.matcher(name).matches();
          }

          if (acceptedName && isAcceptedByPattern(qualifiedName, pattern)) {
            return true;
          }
        }
      }
    }

    return false;
  }

  private static boolean isAcceptedByPattern(@NotNull String qualifiedName, @NotNull ClassPattern pattern) {
    // An exact match is tried first; the regex is consulted only for patterns that contain '*'.
    if (qualifiedName.equals(pattern.pattern)) return true;

    Pattern regexp = pattern.getRegexp();
    if (regexp != null) {
      try {
        if (regexp.matcher(qualifiedName).matches()) return true;
      }
      catch (PatternSyntaxException ignore) {
      }
    }

    return false;
  }

  /**
   * Used for resolved persistent pointers. Unlike pattern entries, these elements are also marked
   * initialized and traversed.
   */
  private static void setEntryAndTraversed(@NotNull final RefElementImpl refElement) {
    refElement.setEntry(true);
    refElement.setPermanentEntry(true);
    if (refElement instanceof PhpRefElementImpl) {
      ((PhpRefElementImpl)refElement).setInitialized(true);
      ((PhpRefElementImpl)refElement).setTraversed();
    }
  }

  /**
   * Reads entry_point children of the given element. A child missing FQNAME or with a TYPE outside
   * REF_ELEMENT_NAMES is skipped, and a later child with the same FQNAME overwrites an earlier
   * one.
   */
  static void convert(@NotNull Element element, @NotNull Map<? super String, ? super SmartRefElementPointer> persistentEntryPoints){
    for (Element entryElement : (List<Element>)element.getChildren()) {
      if ("entry_point".equals(entryElement.getName())) {
        String fqName = entryElement.getAttributeValue("FQNAME");
        String type = entryElement.getAttributeValue("TYPE");
        if (StringUtil.isNotEmpty(fqName) && REF_ELEMENT_NAMES.contains(type)) {
          persistentEntryPoints.put(fqName, new SmartRefElementPointerImpl(type, fqName));
        }
      }
    }
  }

  static void writeExternal(@NotNull Element element, @NotNull Map<String, SmartRefElementPointer> persistentEntryPoints) {
    // Writes nothing for an empty map. Non-persistent pointers are skipped, so the written block
    // can be empty.
    if (!persistentEntryPoints.isEmpty()) {
      Element entryPointsElement = new Element(ENTRY_POINTS_ELEMENT);
      StreamEx.of(persistentEntryPoints.values())
        .filter(SmartRefElementPointer::isPersistent)
        .forEach(entryPoint -> entryPoint.writeExternal(entryPointsElement));

      element.addContent(entryPointsElement);
    }
  }
}
