/*
 * Builds the HTML report for one element found by PHP dead-code analysis. compose writes an
 * optional page header. For a suspicious element that is not an entry point it then writes a
 * problem synopsis from appendProblemSynopsis, optional quick-fix resolution text, and reference
 * sections that a PhpRefVisitor picks by element kind; otherwise it writes a no-problems note. For
 * every RefElementImpl it ends with a nested back-trace list of suspicious callers. The counting
 * helpers walk derived methods, super methods and subclasses recursively, and each top-level call
 * starts a fresh visited set so cyclic hierarchies still end.
 */
package com.jetbrains.php.lang.inspections.deadcode;

import com.intellij.codeInspection.InspectionsBundle;
import com.intellij.codeInspection.ex.DescriptorComposer;
import com.intellij.codeInspection.ex.HTMLComposerImpl;
import com.intellij.codeInspection.reference.RefElement;
import com.intellij.codeInspection.reference.RefElementImpl;
import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.codeInspection.ui.InspectionToolPresentation;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.inspections.PhpHTMLComposer;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClass;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClassImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClassMember;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClassMemberImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefConstant;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefElement;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefElementImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefField;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefFunction;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefFunctionImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefMethod;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefMethodImpl;
import com.jetbrains.php.lang.inspections.reference.visitors.PhpRefVisitor;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;

public class PhpDeadHTMLComposer extends HTMLComposerImpl {
  /**
   * Passed to DescriptorComposer.quickFixTexts so the resolution section lists the quick fixes
   * this tool offers for the element.
   */
  @NotNull private final InspectionToolPresentation myToolPresentation;
  @NotNull private final PhpHTMLComposer myComposer;

  public PhpDeadHTMLComposer(@NotNull final InspectionToolPresentation presentation) {
    myToolPresentation = presentation;
    // The extension is looked up once here and reused by compose for the derived-class,
    // extends/implements, derived-method and super-method sections.
    myComposer = (PhpHTMLComposer) getExtension(PhpHTMLComposer.COMPOSER);
  }

  /**
   * Defaults to external HTML, so the page header and the resolution section are both included.
   */
  public void compose(@NotNull final StringBuffer buf, @NotNull final RefEntity refEntity) {
    compose(buf, refEntity, true);
  }

  /**
   * toExternalHtml only controls the page header and the resolution block; the synopsis, reference
   * sections and back traces are written either way.
   */
  public void compose(@NotNull final StringBuffer buf, @NotNull final RefEntity refEntity, boolean toExternalHtml) {
    if (toExternalHtml) {
      genPageHeader(buf, refEntity);
    }
    // Entities that are not RefElementImpl get at most the page header and nothing else.
    if (refEntity instanceof RefElementImpl) {
      final RefElementImpl refElement = (RefElementImpl)refEntity;
      // An entry point is never reported as a problem, even when it is marked suspicious; it falls
      // through to the no-problems note.
      if (refElement.isSuspicious() && !refElement.isEntry()) {
        appendHeading(buf, InspectionsBundle.message("inspection.problem.synopsis"));
        buf.append("<br>");
        buf.append("<div class=\"problem-description\">");
        appendProblemSynopsis(refElement, buf);
        buf.append("</div>");

        if (toExternalHtml) {
          buf.append("<br><br>");
          appendResolution(buf, refElement, DescriptorComposer.quickFixTexts(refElement, myToolPresentation));
        }

        // Each visit method adds sections only for its own element kind; kinds without an override
        // get the synopsis and nothing more.
        refElement.accept(new PhpRefVisitor() {
          @Override
          public void visitRefClass(PhpRefClass refClass) {
            // Classes list their instantiation sites first, then derived classes and the
            // extends/implements list; the casts require the visited class to be a
            // PhpRefClassImpl.
            appendClassInstantiations(buf, refClass);
            myComposer.appendDerivedClasses(buf, (PhpRefClassImpl)refClass);
            myComposer.appendClassExtendsImplements(buf, (PhpRefClassImpl)refClass);
          }

          @Override
          public void visitRefMethod(PhpRefMethod refMethod) {
            // Methods show incoming and outgoing references plus overriding and overridden
            // methods, so a reader can see usages that arrive through the hierarchy.
            appendElementInReferences(buf, refMethod);
            appendElementOutReferences(buf, refMethod);
            myComposer.appendDerivedMethods(buf, refMethod);
            myComposer.appendSuperMethods(buf, refMethod);
          }

          @Override
          public void visitRefField(PhpRefField refField) {
            visitStandardRef(refField);
          }

          @Override
          public void visitRefFunction(PhpRefFunction refFunction) {
            visitStandardRef(refFunction);
          }

          @Override
          public void visitRefConstant(PhpRefConstant refConstant) {
            visitStandardRef(refConstant);
          }

          // Fields, functions and constants share this path: only the incoming and outgoing
          // reference lists are written.
          private void visitStandardRef(@NotNull PhpRefElement standardRefElement) {
            appendElementInReferences(buf, standardRefElement);
            appendElementOutReferences(buf, standardRefElement);
          }
        });
      }
      else {
        appendNoProblems(buf);
      }

      // The fresh set is shared through the whole recursion, so each caller appears at most once
      // in the back-trace tree, even when it is reachable along several paths.
      appendBackTracesList(refElement, buf, new HashSet<>(), true);
    }
  }

  /**
   * Incoming references pass through getProjectLevelReferences, so only traversed PHP elements
   * that are not from common code are listed.
   */
  public void appendElementInReferences(@NotNull StringBuffer buf, @NotNull final RefElement refElement) {
    appendReferences(buf, getProjectLevelReferences(refElement.getInReferences().stream()),
                     "inspection.export.results.used.from");
  }

  public void appendElementOutReferences(@NotNull final StringBuffer buf, @NotNull final RefElement refElement) {
    appendReferences(buf, getProjectLevelReferences(refElement.getOutReferences().stream()),
                     "inspection.export.results.uses");
  }

  /**
   * The stream is consumed once by collecting it. When it yields nothing, no heading or list is
   * written at all. s is a bundle key for the heading.
   */
  protected void appendReferences(@NotNull final StringBuffer buf,
                                  @NotNull final Stream<PhpRefElementImpl> references,
                                  @NotNull final String s) {
    final Collection<PhpRefElementImpl> refElements = references.collect(Collectors.toList());
    if (!refElements.isEmpty()) {
      appendHeading(buf, InspectionsBundle.message(s));
      startList(buf);
      refElements.forEach(caller -> appendListItem(buf, caller));
      doneList(buf);
    }
  }

  /**
   * Writes the usage summary shown after each list item. Classes are split into anonymous,
   * interface or abstract, trait, and other, and the suspicious flag picks the suspicious or plain
   * message variant. Other elements report a usage count.
   */
  protected void appendAdditionalListItemInfo(@NotNull StringBuffer buf, @NotNull RefElement refElement) {
    buf.append("<br>");
    if (refElement instanceof PhpRefClassImpl) {
      final PhpRefClassImpl refClass = (PhpRefClassImpl) refElement;
      if (refClass.isSuspicious()) {
        if (refClass.isAnonymous()) {
          buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis9.suspicious", getInstantiationsCount(refClass)));
        }
        else if (refClass.isInterface() || refClass.isAbstract()) {
          buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis8.suspicious", getInstantiationsCount(refClass)));
        }
        else if (refClass.isTrait()) {
          buf.append(PhpBundle.message("inspection.dead.code.problem.trait.additional.unreachable"));
        }
        else {
          buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis7.suspicious", getInstantiationsCount(refClass)));
        }
      }
      else {
        if (refClass.isAnonymous()) {
          buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis9", getInstantiationsCount(refClass)));
        }
        else if (refClass.isInterface() || refClass.isAbstract()) {
          buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis8", getInstantiationsCount(refClass)));
        }
        else if (refClass.isTrait()) {
          buf.append(PhpBundle.message("inspection.dead.code.problem.trait.additional.reachable"));
        }
        else {
          buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis7", getInstantiationsCount(refClass)));
        }
      }
    }
    else {
      // For a method the count also includes callers of every transitively overriding method; for
      // example, 2 direct callers plus an override with 3 callers gives 5.
      int nUsageCount = refElement.getInReferences().size();
      if (refElement instanceof PhpRefMethod) {
        final PhpRefMethod refMethod = (PhpRefMethod) refElement;
        nUsageCount += getDerivedRefsCount(refMethod);
      }
      // Elements that are not classes must be RefElementImpl here for the cast to succeed.
      if (((RefElementImpl)refElement).isSuspicious()) {
        buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis6.suspicious", nUsageCount));
      }
      else {
        buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis6", nUsageCount));
      }
    }
  }

  /**
   * Interfaces, abstract classes and traits are skipped because they cannot be instantiated
   * directly. Otherwise the heading is always written, and the list holds the constructor's
   * callers. A class with no constructor, or with a constructor that has no callers, gets a single
   * no-instantiations item instead.
   */
  private void appendClassInstantiations(@NotNull final StringBuffer buf, @NotNull final PhpRefClass refClass) {
    if (!refClass.isInterface() && !refClass.isAbstract() && !refClass.isTrait()) {
      boolean found = false;
      appendHeading(buf, InspectionsBundle.message("inspection.dead.code.export.results.instantiated.from.heading"));
      startList(buf);
      final PhpRefMethod refConstructor = refClass.getConstructor();
      if (refConstructor != null) {
        for (RefElement refCaller : refConstructor.getInReferences()) {
          appendListItem(buf, refCaller);
          found = true;
        }
      }
      if (!found) {
        startListItem(buf);
        buf.append(InspectionsBundle.message("inspection.dead.code.export.results.no.instantiations.found"));
        doneListItem(buf);
      }
      doneList(buf);
    }
  }

  /**
   * Writes a nested list of suspicious callers, then their callers, and so on. Only the outermost
   * call, with appendCallees true, writes the heading and the surrounding div. Recursive calls
   * pass false and write only their list.
   */
  private void appendBackTracesList(@NotNull final RefElement element,
                                    @NotNull final StringBuffer buf,
                                    @NotNull final Set<? super RefElement> mentionedElements,
                                    boolean appendCallees) {
    // The heading and div are written whenever candidates exist, even if every candidate turns out
    // to be already mentioned and the inner list stays empty.
    final Set<? extends RefElement> possibleChildren = getPossibleChildren(element);
    if (!possibleChildren.isEmpty()) {
      if (appendCallees) {
        appendHeading(buf, PhpBundle.message("inspection.export.results.back.traces"));
        buf.append("<div class=\"problem-description\">");
      }

      // Children are gathered in a separate buffer so that a <ul> is emitted only when at least
      // one new child was added.
      final StringBuffer childrenStringBuilder = new StringBuffer();
      for (final RefElement refElement : possibleChildren) {
        // The mentioned set makes each element appear once across the whole tree and stops the
        // recursion on call cycles.
        if (!mentionedElements.contains(refElement)) {
          mentionedElements.add(refElement);
          final String li = "<li>";
          childrenStringBuilder.append(li);
          appendElementReference(childrenStringBuilder, refElement, true);
          final String closeLi = "</li>";
          childrenStringBuilder.append(closeLi);
          // The callers' sublist is appended right after this item's closing </li>, inside the
          // same parent list.
          appendBackTracesList(refElement, childrenStringBuilder, mentionedElements, false);
        }
      }

      if (childrenStringBuilder.length() > 0) {
        final String ul = "<ul>";
        buf.append(ul);
        buf.append(childrenStringBuilder);
        final String closeUl = "</ul>";
        buf.append(closeUl);
      }

      if (appendCallees) {
        buf.append("</div>");
      }
    }
  }

  /**
   * Keeps only PHP elements that are not from common code and were traversed by the analysis. The
   * stream stays lazy until appendReferences collects it.
   */
  @NotNull
  private static Stream<PhpRefElementImpl> getProjectLevelReferences(@NotNull final Stream<RefElement> references) {
    return references
      .map(ref -> ObjectUtils.tryCast(ref, PhpRefElementImpl.class))
      .filter(Objects::nonNull)
      .filter(ref -> !ref.isFromCommon())
      .filter(ref -> ref.isTraversed());
  }

  /**
   * Appends exactly one message for the element's kind. Inside each kind the order of the checks
   * decides which message wins, so reordering them changes the reported text.
   */
  public static void appendProblemSynopsis(@NotNull final RefElement refElement, @NotNull final StringBuffer buf) {
    refElement.accept(new PhpRefVisitor() {
      @Override
      public void visitRefConstant(PhpRefConstant refConstant) {
        visitRefConstantElement(refConstant);
      }

      // Reachable constants add no text. Otherwise the message depends on the incoming reference
      // count: 0, 1, or many with the count filled in.
      private void visitRefConstantElement(PhpRefElement phpRefElement) {
        if (phpRefElement.isReachable()) {
          return;
        }
        final int usages = phpRefElement.getInReferences().size();
        if (usages == 0) {
          buf.append(PhpBundle.message("inspection.dead.code.problem.empty.constant.synopsis"));
        }
        else if (usages == 1) {
          buf.append(PhpBundle.message("inspection.dead.code.problem.single.constant.synopsis"));
        }
        else {
          buf.append(PhpBundle.message("inspection.dead.code.problem.multiple.constant.synopsis", usages));
        }
      }

      @Override
      public void visitRefField(PhpRefField refField) {
        // Constant fields use the constant path. Read-only fields and write-only fields get fixed
        // messages, and write-only fields are split by whether the only assignment is in the
        // initializer.
        if (refField.isConstant()) {
          visitRefConstantElement(refField);
        }
        else if (refField.isForReading() && !refField.isForWriting()) {
          buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis"));
        }
        else if (!refField.isForReading() && refField.isForWriting()) {
          if (refField.isOnlyAssignedInInitializer()) {
            buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis1"));
          }
          else {
            buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis2"));
          }
        }
        else {
          // This branch covers fields that are both read and written, or neither. For example, 1
          // own reference plus duplicates with 2 references gives 3 and selects the plural
          // message.
          int nUsages = refField.getInReferences().size() + getInReferencesCountSum(refField.getDuplicates());
          if (nUsages == 0) buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis1"));
          else if (nUsages == 1) buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis3"));
          else buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis4", nUsages));
        }
      }

      @Override
      public void visitRefClass(PhpRefClass refClass) {
        // The checks run in order: anonymous, then interface or abstract, then trait, then
        // concrete class.
        if (refClass.isAnonymous()) {
          buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis10"));
        }
        else if (refClass.isInterface() || refClass.isAbstract()) {
          final String classOrInterface = PhpHTMLComposer.getClassOrInterface(refClass, true);
          buf.append("&nbsp;");
          // nDerived counts concrete subclasses transitively, not only direct ones, and &nbsp; is
          // written before the message.
          final int nDerived = getImplementationsCount((PhpRefClassImpl)refClass);
          if (nDerived == 0) {
            buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis23", classOrInterface));
          }
          else if (nDerived == 1) {
            buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis24", classOrInterface));
          }
          else {
            buf.append(PhpBundle.message("inspection.dead.code.problem.class.abstract.several.implementations", classOrInterface, nDerived));
          }
        }
        else if (refClass.isTrait()) {
          buf.append(PhpBundle.message("inspection.dead.code.problem.trait.synopsis"));
        }
        else {
          // A concrete class with no counted instantiations is first checked for concrete
          // subclasses. With none, a class holding only static methods or constants gets its own
          // no-usages message.
          int nInstantiationsCount = getInstantiationsCount((PhpRefClassImpl)refClass);

          if (nInstantiationsCount == 0) {
            int nImplementations = getImplementationsCount((PhpRefClassImpl)refClass);

            if (nImplementations != 0) {
              buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis19", nImplementations));
            }
            else {
              if (refClass.hasOnlyStaticMethodsOrConstants()) {
                buf.append(PhpBundle.message("inspection.dead.code.problem.class.nousages.synopsis"));
              }
              else {
                buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis13"));
              }
            }
          }
          else if (nInstantiationsCount == 1) {
            buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis12"));
          }
          else {
            buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis20", nInstantiationsCount));
          }
        }
      }

      @Override
      public void visitRefMethod(PhpRefMethod refMethod) {
        PhpRefClass refClass = refMethod.getOwnerClass();
        // An external override takes precedence over every other method case, whatever its
        // reference count.
        if (refMethod.isExternalOverride()) {
          String classOrInterface = PhpHTMLComposer.getClassOrInterface(refClass, false);
          buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis22", classOrInterface));
        }
        else if (refMethod.isStatic() || refMethod.isConstructor()) {
          final Collection<PhpRefClassMember> duplicates = refMethod.getDuplicates();
          int nRefs = refMethod.getInReferences().size() + getInReferencesCountSum(duplicates);
          if (refMethod.isConstructor()) {
            if (nRefs == 0) {
              buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis26.constructor"));
            }
            else if (((PhpRefMethodImpl) refMethod).isSuspiciousRecursive()) {
              buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis27.constructor"));
            }
            else if (nRefs == 1) {
              buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis28.constructor"));
            }
            else {
              buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis29.constructor", nRefs));
            }
          }
          else {
            if (nRefs == 0) {
              buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis26.method"));
            }
            else if (((PhpRefMethodImpl) refMethod).isSuspiciousRecursive()) {
              buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis27.method"));
            }
            else if (nRefs == 1) {
              buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis28.method"));
            }
            else {
              buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis29.method", nRefs));
            }
          }
        }
        else if (refClass instanceof PhpRefClassImpl && ((PhpRefClassImpl)refClass).isSuspicious()) {
          if (refMethod.isAbstract()) {
            buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis14"));
          }
          else {
            buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis15"));
          }
        }
        else {
          // Own references include duplicates; super references come from overridden methods, and
          // derived references from overriding methods of the method and its duplicates.
          Collection<PhpRefClassMember> duplicates = refMethod.getDuplicates();
          int nOwnRefs = refMethod.getInReferences().size() + getInReferencesCountSum(duplicates);

          int nSuperRefs = getSuperRefsCount(refMethod);

          int nDerivedRefs = getDerivedRefsCount(refMethod) + getDerivedRefsCountSum(duplicates);

          if (nOwnRefs == 0 && nSuperRefs == 0 && nDerivedRefs == 0) {
            buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis16"));
          }
          else if (nDerivedRefs > 0 && nSuperRefs == 0 && nOwnRefs == 0) {
            final String classOrInterface = refClass == null ? "" : PhpHTMLComposer.getClassOrInterface(refClass, false);
            final String s = InspectionsBundle.message("inspection.dead.code.problem.synopsis21", classOrInterface);
            buf.append(s);
          }
          else if (((PhpRefMethodImpl)refMethod).isSuspiciousRecursive()) {
            buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis17"));
          }
          else {
            buf.append(InspectionsBundle.message("inspection.dead.code.problem.synopsis18"));
          }
        }
      }

      // Duplicates that are not PhpRefClassMemberImpl add nothing; an empty collection sums to 0.
      private int getInReferencesCountSum(@NotNull final Collection<PhpRefClassMember> duplicates) {
        return StreamEx.of(duplicates)
          .select(PhpRefClassMemberImpl.class)
          .map(RefElementImpl::getInReferences)
          .map(Collection::size)
          .reduce(0, Integer::sum);
      }

      // Only duplicates that are methods contribute, each through its own fresh traversal of
      // overriding methods.
      private int getDerivedRefsCountSum(@NotNull final Collection<PhpRefClassMember> duplicates) {
        return StreamEx.of(duplicates)
          .select(PhpRefMethodImpl.class)
          .map(PhpDeadHTMLComposer::getDerivedRefsCount)
          .reduce(0, Integer::sum);
      }

      @Override
      public void visitRefFunction(PhpRefFunction refFunction) {
        // Functions with no callers get the empty message. The recursive check runs only once
        // there is at least one caller.
        int nOwnRefs = refFunction.getInReferences().size();
        if (nOwnRefs == 0) {
          buf.append(PhpBundle.message("inspection.dead.code.problem.empty.function.synopsis"));
        }
        else if (((PhpRefFunctionImpl)refFunction).isSuspiciousRecursive()) {
          buf.append(PhpBundle.message("inspection.dead.code.problem.recursive.suspicious.function.synopsis"));
        }
        else {
          buf.append(PhpBundle.message("inspection.dead.code.problem.suspicious.function.synopsis"));
        }
      }
    });
  }

  private static int getDerivedRefsCount(@NotNull PhpRefMethod refMethod) {
    // A new visited set for each top-level call keeps earlier counts from hiding methods in later
    // ones.
    return getDerivedRefsCountInternal(refMethod, ContainerUtil.newTroveSet());
  }

  /**
   * Sums the callers of every transitively overriding method. For example, if B overrides A with 2
   * callers and C overrides B with 1, A gives 3. A method reachable along two paths is counted
   * only once.
   */
  private static int getDerivedRefsCountInternal(@NotNull PhpRefMethod refMethod, @NotNull Set<PhpRefMethod> usedMethods) {
    if (!usedMethods.add(refMethod)) {
      return 0; // break cycles
    }

    int count = 0;
    for (final PhpRefMethod refDerived : refMethod.getDerivedMethods()) {
      count += refDerived.getInReferences().size() + getDerivedRefsCountInternal(refDerived, usedMethods);
    }

    return count;
  }

  private static int getSuperRefsCount(@NotNull PhpRefMethod refMethod) {
    return getSuperRefsCountInternal(refMethod, ContainerUtil.newTroveSet());
  }

  /**
   * Same walk as the derived count but upward through overridden methods, with its own visited
   * set.
   */
  private static int getSuperRefsCountInternal(@NotNull PhpRefMethod refMethod, @NotNull Set<PhpRefMethod> usedMethods) {
    if (!usedMethods.add(refMethod)) {
      return 0; // break cycles
    }

    int count = 0;
    for (final PhpRefMethod refSuper : refMethod.getSuperMethods()) {
      count += refSuper.getInReferences().size() + getSuperRefsCountInternal(refSuper, usedMethods);
    }

    return count;
  }

  /**
   * A fresh set for each call keeps the recursion from stopping early on classes visited by an
   * unrelated earlier count.
   */
  private static int getInstantiationsCount(@NotNull PhpRefClassImpl aClass) {
    return getInstantiationsCountInternal(aClass, ContainerUtil.newTroveSet());
  }

  /**
   * This method attempts to evaluate number of instantiations of given class. It may sometimes return incorrect number, because
   * constructors themselves are not initializing the class (this constructor is not called from constructor of the baseclass) and
   * that additional instantiation is not accounted by this method. It may happen several times in the inheritance chain.
   */
  private static int getInstantiationsCountInternal(@NotNull PhpRefClassImpl aClass, @NotNull Set<PhpRefClassImpl> refClasses) {
    if (!refClasses.add(aClass)) {
      return 0; // break cycles
    }
    // Sums constructor callers of this class and of every subclass, minus one for each subclass
    // that has its own constructor. For example, A whose constructor has 2 callers and subclass B
    // whose constructor has 3 callers gives 2 + 3 - 1 = 4.
    if (!aClass.isAnonymous()) {
      int count = 0;
      final PhpRefMethod constructor = aClass.getConstructor();
      if (constructor != null) {
        count += constructor.getInReferences().size();
      }
      for (final PhpRefClass subClass : aClass.getSubClasses()) {
        count += getInstantiationsCountInternal((PhpRefClassImpl) subClass, refClasses);
        final PhpRefMethod subClassConstructor = subClass.getConstructor();
        if (subClassConstructor != null) { // if class also has constructor we need to remove one usage which we just summing
          count--;
        }
      }
      return count;
    }
    else {
      // An anonymous class counts as exactly one instantiation, and its subclasses are not
      // visited.
      return 1;
    }
  }

  private static int getImplementationsCount(@NotNull final PhpRefClassImpl refClass) {
    return getImplementationsCountInternal(refClass, ContainerUtil.newTroveSet());
  }

  /**
   * Counts every subclass at any depth that is neither an interface nor abstract. For example,
   * abstract B with concrete C and D under it, all below A, gives 2 for A. A class already visited
   * adds 0.
   */
  private static int getImplementationsCountInternal(final PhpRefClassImpl refClass, final Set<PhpRefClassImpl> refClasses) {
    if (!refClasses.add(refClass)) {
      return 0; // break cycles
    }
    int count = 0;
    for (final PhpRefClass subClass : refClass.getSubClasses()) {
      if (!subClass.isInterface() && !subClass.isAbstract()) {
        count++;
      }
      count += getImplementationsCountInternal((PhpRefClassImpl) subClass, refClasses);
    }
    return count;
  }

  @NotNull
  private static Set<? extends RefElement> getPossibleChildren(@NotNull RefElement refElement) {
    // An invalid element yields an empty set, so its back-trace section is left out entirely.
    return refElement.isValid()
         ? StreamEx.of(refElement.getInReferences())
           .select(PhpRefElementImpl.class)
           .filter(PhpDeadHTMLComposer::isAcceptedToPresentation)
           .toSet()
         : Collections.emptySet();
  }

  /**
   * Only suspicious classes and functions that were traversed and are not from common code appear
   * in back traces; methods, fields and constants are left out.
   */
  private static boolean isAcceptedToPresentation(@NotNull PhpRefElementImpl phpRefCaller) {
    return (phpRefCaller instanceof PhpRefClass || phpRefCaller instanceof PhpRefFunction)
            && phpRefCaller.isSuspicious()
            && !phpRefCaller.isFromCommon()
            && phpRefCaller.isTraversed();
  }
}
