/*
 * Moves the selected members of one PHP class into another class as an undoable refactoring.
 * preprocessUsages first collects conflicts and the files the change touches, checks that those
 * files are writable, and lets the user review the conflicts. performMainRefactoring then rewrites
 * every usage so it names the target class, moves the members into the target as public, and
 * optimizes imports in the collected files. For each usage, the name of the target class comes
 * from importClassAndGetName: it is "self", a retargeted alias, an existing import, or a newly
 * inserted use statement. affectedFiles is filled only in preprocessUsages, so import optimization
 * sees only the files gathered there.
 */
package com.jetbrains.php.refactoring.move.member;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewBundle;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.codeInsight.PhpTargetElementEvaluator;
import com.jetbrains.php.lang.PhpCallbackReferenceBase;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocRef;
import com.jetbrains.php.lang.documentation.phpdoc.psi.impl.PhpDocRefImpl;
import com.jetbrains.php.lang.intentions.PhpReplaceWithAliasIntention;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpGroupUseElement;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpTraitUseRule;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.refactoring.PhpAliasImporter;
import com.jetbrains.php.refactoring.PhpBaseRefactoringProcessor;
import com.jetbrains.php.refactoring.PhpMoveClassMemberBase;
import com.jetbrains.php.refactoring.PhpNameUtil;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpMoveMemberProcessor extends PhpBaseRefactoringProcessor {
  private static final Logger LOG = Logger.getInstance(PhpMoveMemberProcessor.class);

  /**
   * Members chosen for the move; getSelectedMembers hands out a copy of this collection rather
   * than the collection itself.
   */
  @NotNull protected final Collection<PhpClassMember> mySelectedMembers;

  @NotNull protected PhpClass myFromClass;
  @NotNull protected PhpClass myTargetClass;

  /**
   * These two fields are assigned only by the constructor that takes an editor; the other
   * constructor leaves them unassigned.
   */
  @NotNull protected Editor myEditor;
  @NotNull protected Document myDocument;
  /**
   * Holds each usage file plus both class files, so a file with many usages is stored once; it is
   * used for the read-only check and for optimizing imports.
   */
  @NotNull protected Set<PsiFile> affectedFiles;

  protected PhpMoveMemberProcessor(@NotNull Project project,
                                   @NotNull PhpClass fromClazz,
                                   @NotNull PhpClass targetClazz,
                                   @NotNull Editor editor,
                                   @NotNull Collection<PhpClassMember> selectedMembers) {
    super(project);
    myFromClass = fromClazz;
    myTargetClass = targetClazz;
    mySelectedMembers = selectedMembers;
    myEditor = editor;
    myDocument = editor.getDocument();
    affectedFiles = new THashSet<>();
  }

  /**
   * Same setup as the editor constructor, without the editor and document fields.
   */
  protected PhpMoveMemberProcessor(@NotNull Project project,
                                   @NotNull PhpClass fromClazz,
                                   @NotNull PhpClass targetClazz,
                                   @NotNull Collection<PhpClassMember> selectedMemberInfos) {
    super(project);
    myFromClass = fromClazz;
    myTargetClass = targetClazz;
    mySelectedMembers = selectedMemberInfos;
    affectedFiles = new THashSet<>();
  }

  @Override
  protected boolean preprocessUsages(@NotNull Ref<UsageInfo[]> ref) {
    UsageInfo[] usages = ref.get();
    PhpMoveMemberConflicts conflicts = new PhpMoveMemberConflicts(mySelectedMembers, myFromClass, myTargetClass);
    conflicts.checkAlreadyDefinedMembers(myTargetClass);
    conflicts.checkFinalMethods(myTargetClass);
    conflicts.checkUsagesForConflicts(usages);
    for (UsageInfo usageInfo : usages) {
      affectedFiles.add(usageInfo.getFile());
    }
    affectedFiles.add(myFromClass.getContainingFile());
    affectedFiles.add(myTargetClass.getContainingFile());
    if (!CommonRefactoringUtil.checkReadOnlyStatusRecursively(myProject, affectedFiles, true)) {
      return false;
    }

    // Only methods get the internal-reference check; selected fields are not checked here.
    for (PhpClassMember member : mySelectedMembers) {
      if (member instanceof Method) {
        conflicts.checkInternalReferences((Method)member);
      }
    }

    return showConflicts(conflicts.getConflicts(), usages);
  }

  @NotNull
  @Override
  protected UsageViewDescriptor createUsageViewDescriptor(@NotNull UsageInfo[] usages) {
    // Lists no elements of its own, and getCommentReferencesText returns null, so only code
    // references are described in the usage view.
    return new UsageViewDescriptor() {
      @NotNull
      @Override
      public PsiElement[] getElements() {
        return PsiElement.EMPTY_ARRAY;
      }

      @Override
      public String getProcessedElementsHeader() {
        return PhpBundle.message("refactoring.move.method.message");
      }

      @NotNull
      public String getCodeReferencesText(int usagesCount, int filesCount) {
        return PhpBundle.message("refactoring.move.members.to.be.moved", UsageViewBundle.getReferencesString(usagesCount, filesCount));
      }

      @Override
      @Nullable
      public String getCommentReferencesText(int usagesCount, int filesCount) {
        return null;
      }
    };
  }

  /**
   * Keeps only member references, PHPDoc element references and callback references from the full
   * search result; any other reference kind is dropped and never rewritten.
   */
  public static Collection<PsiReference> findReferences(PsiElement member) {
    final Collection<PsiReference> all = ReferencesSearch.search(member).findAll();
    Collection<PsiReference> refs = new ArrayList<>(all.size());

    for (final PsiReference ref : all) {
      if (ref instanceof MemberReference || ref instanceof PhpDocRefImpl.PhpDocElementReference || ref instanceof PhpCallbackReferenceBase) {
        refs.add(ref);
      }
    }
    return refs;
  }


  @NotNull
  private static String generateAliasName(PhpNamedElement targetClass, Collection<PhpUse> declarations) {
    final Set<String> usedNames = StreamEx.of(declarations).map(d -> ObjectUtils.notNull(d.getAliasName(), d.getName()))
      .toCollection(THashSet::new);
    return PhpNameUtil.unique(targetClass.getName(), "", "", usedNames::contains);
  }

  /**
   * Finds usages of the selected members.
   */
  @NotNull
  protected UsageInfo[] findUsages() {
    return findUsages(mySelectedMembers);
  }

  @NotNull
  public static UsageInfo[] findUsages(Collection<PhpClassMember> members) {
    List<UsageInfo> result = new ArrayList<>();
    for (PhpClassMember it : members) {
      Collection<PsiReference> references = findReferences(it);
      for (PsiReference reference : references) {
        PsiElement element = reference.getElement();
        result.add(new UsageInfo(element));
      }
    }
    return result.toArray(UsageInfo.EMPTY_ARRAY);
  }

  protected List<PhpClassMember> getSelectedMembers() {
    return new ArrayList<>(mySelectedMembers);
  }

  /**
   * Returns the nearest enclosing PhpClass of the element; the callers in this file check the
   * result for null.
   */
  public static PhpClass getClass(PsiElement element) {
    return (PhpClass)PhpPsiUtil.getParentByCondition(element, PhpClass.INSTANCEOF);
  }

  /**
   * Handles usages that are method references inside a trait use rule, such as an insteadof or as
   * rule, by removing the rule node from its use list, because after the move the trait no longer
   * declares that method.
   */
  private static void processTraitMembers(UsageInfo[] usages) {
    for (UsageInfo usage : usages) {
      PhpPsiElement element = (PhpPsiElement)usage.getElement();
      if ((element instanceof MethodReference)) {
        PhpNamedElement namedElement = (PhpNamedElement)PhpPsiUtil.getParentByCondition(element, false, PhpNamedElement.INSTANCEOF);

        if (namedElement instanceof PhpTraitUseRule) {

          PhpTraitUseRule rule = (PhpTraitUseRule)namedElement;
          PhpUseList traitUseList = (PhpUseList)PhpPsiUtil.getParentByCondition(namedElement, false, PhpUseList.INSTANCEOF);
          if (traitUseList != null) {
            traitUseList.getNode().removeChild(rule.getNode());
          }
        }
      }
    }
  }

  @Override
  protected void performMainRefactoring(@NotNull UsageInfo[] usages) {
    // Usages are rewritten while the members still sit in the source class, and imports are
    // optimized last, after the new use statements have been inserted.
    performRefactoring(myProject, usages, getSelectedMembers(), myTargetClass, myFromClass);
    optimizeImports(affectedFiles);
  }


  public static void performRefactoring(Project project,
                                         @NotNull UsageInfo[] usages,
                                         List<PhpClassMember> members,
                                         PhpClass targetClass,
                                         PhpClass fromClass) {

    processUsages(project, usages, fromClass, members, targetClass);

    // Moved members are always given public access in the target class.
    PhpMoveClassMemberBase.getInstance(targetClass, false).move(members, PhpModifier.Access.PUBLIC, true);
  }

  private static void processUsages(Project project, @NotNull UsageInfo[] usages, PhpClass fromClass, List<PhpClassMember> members, PhpClass targetClass) {
    // The target name is computed before the sibling check, so a use statement may already have
    // been inserted even for a usage that is skipped below.
    for (UsageInfo usage : usages) {
      PhpPsiElement usageElement = (PhpPsiElement)usage.getElement();
      if (usageElement == null) continue;

      String name = importClassAndGetName(usageElement, targetClass, members);


      // The token that follows the qualifier, skipping whitespace, decides the kind of rewrite; a
      // usage with nothing after its first child is left unchanged.
      PsiElement firstChild = usageElement.getFirstChild();
      PsiElement sibling = PhpPsiUtil.getNextSiblingIgnoreWhitespace(firstChild, true);
      if (sibling== null) continue;

      // A doc reference such as "A::foo" gets its leading identifier replaced with the target
      // name.
      if (usageElement instanceof PhpDocRef && PhpPsiUtil.isOfType(firstChild, PhpDocTokenTypes.DOC_IDENTIFIER) &&
          PhpPsiUtil.isOfType(sibling, PhpDocTokenTypes.DOC_STATIC)) {
        basicDocRefactoring(project, firstChild, (PhpDocRef)usageElement, name);
      }

      if (usageElement instanceof MemberReference) {
        // ((new A)::class)
        if (firstChild instanceof ParenthesizedExpression) {
          PhpPsiElement arg = ((ParenthesizedExpression)firstChild).getArgument();
          if (arg instanceof NewExpression) {
            ClassReference classReference = ((NewExpression)arg).getClassReference();
            assert classReference != null;
            Statement newClassStatement = PhpPsiElementFactory.createStatement(project, "new " + classReference.getName() + "();");
            PsiElement elementStatement = PhpPsiUtil.getParentByCondition(usageElement, true, Statement.INSTANCEOF);
            if (elementStatement != null) {
              PsiElement prevStatement = elementStatement.getPrevSibling();
              elementStatement.getParent().addAfter(newClassStatement, prevStatement);
            }
          }
        }

        // Example: for "$a->foo()" with name "B", the offset difference is 4 and the prefix "$a->"
        // becomes "B->", then "B::". Together with the rest "foo()" this gives "B::foo()". The
        // "<?php " prefix makes the factory parse the text as PHP code.
        if (PhpPsiUtil.isOfType(sibling, PhpTokenTypes.ARROW) || PhpPsiUtil.isOfType(sibling, PhpTokenTypes.SCOPE_RESOLUTION)) {
          String elementText = usageElement.getText();
          int restTextOffset = sibling.getTextRange().getEndOffset();
          int startOffset = firstChild.getTextRange().getStartOffset();
          String restText = elementText.substring(restTextOffset - startOffset);
          String newReferenceText = elementText.substring(0, restTextOffset - startOffset).replace(firstChild.getText(), name);
          if (PhpPsiUtil.isOfType(sibling, PhpTokenTypes.ARROW)) {
            newReferenceText = newReferenceText.replaceFirst("->", "::");
          }
          usageElement.replace(
            PhpPsiElementFactory.createFirstFromText(project, MemberReference.class, "<?php " + newReferenceText + restText));
        }
      }
    }

    // Trait use rules are removed only after all usages have been rewritten.
    if (fromClass.isTrait()) {
      processTraitMembers(usages);
    }
  }

  @NotNull
  public static String importClassAndGetName(PhpPsiElement usageElement, PhpClass targetClass, List<PhpClassMember> members) {
    PhpClass containingClass = getClass(usageElement);

    if (containingClass != null &&
        containingClass.getManager().areElementsEquivalent(containingClass, targetClass)) {
      return "self";
    }
    if (usageElement instanceof MemberReference) {
      Method containingMethod = (Method)PhpPsiUtil.getParentByCondition(usageElement, Method.INSTANCEOF);
      if (containingClass != null &&
          members.contains(containingMethod) &&
          ((MemberReference)usageElement).getClassReference().getName().equalsIgnoreCase("self")) {
        return "self";
      }
    }

    if (usageElement instanceof MemberReference) {
      final String importedClassName = importTargetClassInsteadOfOwnAndGetName(targetClass, (MemberReference)usageElement);
      if (importedClassName != null) return importedClassName;
    }

    return addImportStatementAndGetName(usageElement, targetClass, PhpGroupUseElement.PhpUseKeyword.CLASS);
  }

  /**
   * The length of the first identifier serves as the cut point, so only that leading identifier is
   * replaced.
   */
  private static void basicDocRefactoring(Project project, PsiElement firstChild, PhpDocRef ref, String name) {
    replaceDocReferenceToOffset(project, ref, name, firstChild.getTextRange().getLength());
  }

  public static void replaceDocReferenceToOffset(Project project, PhpDocRef ref, String name, int endOffset) {
    String referenceString = ref.getText();
    referenceString = name + referenceString.substring(endOffset);
    ref.replace(PhpPsiElementFactory.createPhpPsiFromText(project, PhpDocRef.class, "/** @see " + referenceString +
                                                                                    "  */\n"));
  }

  /**
   * If class reference (e.g. A in <code>A::class</code> or <code>A::foo()</code>) is an alias, check if it is referenced to ONLY moved members and if so
   * replace alias target to the target
   */
  @Nullable
  private static String importTargetClassInsteadOfOwnAndGetName(@NotNull PhpClass targetClass, @NotNull MemberReference reference) {
    // Returns null when the qualifier is not a ClassReference or does not resolve to a use. The
    // alias is retargeted only if every one of its references has a MemberReference parent with
    // the same member name, compared case-insensitively. In that case the use keeps its alias
    // name, so no usage text has to change.
    final ClassReference classReference = ObjectUtils.tryCast(reference.getClassReference(), ClassReference.class);
    final PhpUse targetAliasUse = classReference != null ? PhpTargetElementEvaluator.getElementByReference(classReference) : null;
    if (targetAliasUse != null) {
      final String referenceName = reference.getName();
      final boolean aliasReferencedOnlyToMovedMember = PhpCodeInsightUtil.collectReferencesToAlias(targetAliasUse).stream()
        .map(r -> r.getElement().getParent())
        .allMatch(r -> r instanceof MemberReference
                       && StringUtil.equalsIgnoreCase(((MemberReference)r).getName(), referenceName));
      if (aliasReferencedOnlyToMovedMember) {
        replaceTargetReference(targetAliasUse, targetClass.getPresentableFQN());
        return targetAliasUse.getName();
      }
    }
    return null;
  }

  @NotNull
  public static String addImportStatementAndGetName(@NotNull PhpPsiElement usage,
                                                    @NotNull PhpNamedElement target,
                                                    @NotNull PhpGroupUseElement.PhpUseKeyword keyword) {
    final PhpPsiElement scopeForUseOperator = PhpCodeInsightUtil.findScopeForUseOperator(usage);
    final String targetFQN = target.getFQN();

    if (scopeForUseOperator != null) {
      final String qualifiedName = PhpCodeInsightUtil.createQualifiedName(scopeForUseOperator, targetFQN);
      if (!PhpLangUtil.isFqn(qualifiedName)) {
        return qualifiedName;
      }
    }
    // All declarations are flattened, including those inside group use statements, so the match
    // below checks each imported name on its own.
    final List<PhpUse> declarations =
      PhpCodeInsightUtil.collectImports(scopeForUseOperator).stream().flatMap(use -> StreamEx.of(use.getDeclarations()))
        .collect(Collectors.toList());
    PhpUse targetUse =
      ContainerUtil.find(declarations,
                       d -> PhpLangUtil.equalsClassNames(d.getFQN(), targetFQN)
                            && StringUtil.equals(PhpGroupUseElement.getKeyword(d, null), keyword.getValue()));

    if (targetUse != null) {
      // For an aliased import this returns the alias; for example, "use X\B as C" yields "C".
      return targetUse.getName();
    }

    if (PhpCodeInsightUtil.canImport(scopeForUseOperator, targetFQN, keyword)) {
      // StringUtil.nullize passes null rather than an empty keyword value to the importer.
      PhpAliasImporter.insertUseStatementWithKeyword(StringUtil.nullize(keyword.getValue()), targetFQN, null, scopeForUseOperator);
      return target.getName();
    }

    final String nameAlias = PhpReplaceWithAliasIntention.createUniqueClassAliasName(scopeForUseOperator, target.getName(), keyword);
    PhpAliasImporter.insertUseStatementWithKeyword(StringUtil.nullize(keyword.getValue()), targetFQN, nameAlias, scopeForUseOperator);
    return nameAlias;
  }

  /**
   * Swaps only the class part of the use statement for the new fully qualified name, keeping any
   * alias; a use without a target reference is left as it is.
   */
  private static void replaceTargetReference(@NotNull PhpUse use, @NotNull String presentableFQN) {
    PhpReference targetReference = use.getTargetReference();
    if (targetReference != null) {
      targetReference.replace(PhpPsiElementFactory.createClassReference(use.getProject(), presentableFQN));
    }
  }

  @NotNull
  @Override
  protected String getCommandName() {
    return PhpMoveMemberDelegate.REFACTORING_NAME;
  }
}
