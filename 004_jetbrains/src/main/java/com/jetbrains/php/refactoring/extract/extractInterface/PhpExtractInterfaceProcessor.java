/*
 * Extracts a PHP interface from a class's selected methods and @method doc entries, writes it to a
 * new file and makes the source class implement or extend it. performMainRefactoring drives the
 * whole run: it builds the interface text, creates the file and collects the class references the
 * copied signatures need. It then rewrites the source class, adds the implements or extends clause
 * and, if asked, retargets found usages of the class to the interface. The doc handling mode
 * decides whether PHPDoc comments are left alone, copied or moved. generateInterfaceText fills a
 * shared buffer of @method lines that refactorSourceClass later consumes, so content generation
 * has to run first.
 */
package com.jetbrains.php.refactoring.extract.extractInterface;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.refactoring.ui.UsageViewDescriptorAdapter;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.util.Consumer;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.PhpCodeUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocPsiElement;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocReturnTag;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpGroupUseElement;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.ImplementsList;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.refactoring.PhpAliasImporter;
import com.jetbrains.php.refactoring.PhpBaseRefactoringProcessor;
import com.jetbrains.php.refactoring.PhpFileCreationInfo;
import com.jetbrains.php.refactoring.PhpFileCreator;
import com.jetbrains.php.refactoring.PhpFunctionCodeGenerator;
import com.jetbrains.php.refactoring.PhpMemberInfo;
import com.jetbrains.php.refactoring.importReferences.PhpClassReferenceResolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpExtractInterfaceProcessor extends PhpBaseRefactoringProcessor {
  private PhpExtractInterfaceUsageSearcher mySearcher;
  private static final Logger LOG = Logger.getInstance(PhpExtractInterfaceProcessor.class);
  /**
   * Writes the prefix of each interface method signature. A method that is not public, or one for
   * which shouldAddVisibility holds, gets the text of a public implemented modifier, static or
   * dynamic as in the source. Any other static method gets only "static ". Example: a protected
   * static method is emitted with the public implemented static modifier followed by "function ".
   */
  private static final PhpFunctionCodeGenerator myFunctionDeclarationGenerator = new PhpFunctionCodeGenerator.PhpFunctionDeclarationGenerator() {
    @Override
    protected void appendFunctionPrefix(@NotNull StringBuilder builder, @NotNull Function function) {
      // Only Method members reach this generator, because generateInterfaceText asserts the same
      // before it calls generate.
      assert function instanceof Method;
      PhpModifier modifier = ((Method)function).getModifier();
      if (!modifier.isPublic() || shouldAddVisibility((Method)function)) {
        PhpModifier newModifier = modifier.isStatic() ?
                                  PhpModifier.PUBLIC_IMPLEMENTED_STATIC : PhpModifier.PUBLIC_IMPLEMENTED_DYNAMIC;
        builder.append(newModifier.toString());
        builder.append(" ");
      }
      else if (modifier.isStatic()) {
        builder.append("static ");
      }
      builder.append("function ");
    }
  };

  @NotNull
  private final PhpClass myClass;
  @NotNull
  private final String myInterfaceName;
  @NotNull
  private final String myNamespaceName;
  /**
   * When false, usages of the source class are left pointing at the class and no import optimizing
   * pass runs on the new file.
   */
  private final boolean myReplaceClassReferences;

  @NotNull
  private final PhpFileCreationInfo myFileConfiguration;
  @NotNull
  private final List<? extends PhpMemberInfo> myMemberInfos;
  /**
   * Chooses how PHPDoc comments travel; see PhpDocRefactoringType at the end of the class.
   */
  @NotNull
  private final PhpDocRefactoringType myPhpDocRefactoring;

  protected PhpExtractInterfaceProcessor(@NotNull Project project, @NotNull PhpClass clazz,
                                         @NotNull String interfaceName, @NotNull String namespaceName,
                                         @NotNull PhpFileCreationInfo fileConfiguration, @NotNull List<? extends PhpMemberInfo> memberInfos,
                                         @NotNull PhpDocRefactoringType phpDocRefactoring,
                                         boolean replaceClassReferences) {
    super(project);
    myClass = clazz;
    myInterfaceName = interfaceName;
    myNamespaceName = namespaceName;
    myFileConfiguration = fileConfiguration;
    myMemberInfos = memberInfos;
    // Sorts the caller's list in place, so the interface lists its methods in the members' natural
    // order and not in selection order.
    Collections.sort(myMemberInfos);
    myPhpDocRefactoring = phpDocRefactoring;
    myReplaceClassReferences = replaceClassReferences;
  }

  /**
   * Created lazily and kept, so findUsages over the whole project and the later search scoped to
   * the new file share one searcher for the same class.
   */
  private PhpExtractInterfaceUsageSearcher getSearcher() {
    if (mySearcher == null) {
      mySearcher = new PhpExtractInterfaceUsageSearcher(myProject, myClass);
    }
    return mySearcher;
  }

  @NotNull
  @Override
  protected UsageViewDescriptor createUsageViewDescriptor(@NotNull UsageInfo[] usages) {
    // The usage view shows only the source class as the element being refactored.
    UsageViewDescriptorAdapter descriptor = new UsageViewDescriptorAdapter() {
      @NotNull
      @Override
      public PsiElement[] getElements() {
        final PhpClass[] pcs = {myClass};
        return pcs;
      }

      @Override
      public String getProcessedElementsHeader() {
        return PhpExtractInterfaceHandler.REFACTORING_NAME;
      }
    };

    return descriptor;
  }

  @NotNull
  @Override
  protected UsageInfo[] findUsages() {
    return getSearcher().findUsages();
  }

  @Override
  protected void performMainRefactoring(UsageInfo[] usages) {
    StringBuilder docMethods = new StringBuilder();
    // Must run before refactorSourceClass, because it fills docMethods with the @method lines that
    // the source class's doc comment is later rebuilt from.
    final PsiElement content = generateContent(myNamespaceName, docMethods);
    final PsiFile file = PhpFileCreator.createPhpFileWithContent(myProject, myFileConfiguration.getBaseDirectory(),
                                                                 myFileConfiguration.getRelativePath(), content);
    if (file == null) {
      final String targetDirectory = myFileConfiguration.getAbsolutePath();
      LOG.error(PhpBundle.message("refactoring.extract.interface.fail.to.create.file", targetDirectory));
      return;
    }
    final PhpClassReferenceResolver referenceResolver = new PhpClassReferenceResolver();
    // Runs while the source class is still untouched; refactorSourceClass may delete methods and
    // doc comments whose type references must be imported into the interface.
    collectReferences(referenceResolver);

    PsiElement createdInterface = getFirstClassInFile((PhpFile)file);
    assert createdInterface instanceof PhpClass;
    // Turns extracted non-public methods public, deletes methods moved out of a source interface
    // and moves doc comments according to the doc mode.
    refactorSourceClass(docMethods);

    final PhpPsiElement scopeHolder = PhpCodeInsightUtil.findScopeForUseOperator(createdInterface);
    if (scopeHolder != null) {
      referenceResolver.importReferences(scopeHolder, createdInterface);
    }
    // The consumer receives the short name, an existing alias or the fully qualified name,
    // whichever addReferenceWithImport settles on for the source class's scope.
    addReferenceWithImport(myInterfaceName, myNamespaceName, myClass, alias -> addImplementClause(myProject, myClass, alias));

    // Maps each edited file to the start offsets of doc types replaced in it, so that only those
    // doc comments get reformatted later.
    final MultiMap<PsiFile, Integer> toReformat = MultiMap.create();
    if (myReplaceClassReferences) {
      for (final UsageInfo usage : usages) {
        processUsage(usage, toReformat);
      }

      LocalSearchScope scope = new LocalSearchScope(file);
      // Copied doc comments and return types may still name the source class; these usages inside
      // the new file are retargeted too, with no offsets recorded.
      final UsageInfo[] usagesInNewInterface = getSearcher().findUsages(scope);

      for (final UsageInfo usage : usagesInNewInterface) {
        processUsage(usage, null);
      }
      reformat(myProject, file, toReformat);
      optimizeImports(file);
    }

    // Runs in both modes, so the new file is formatted even when references are not replaced.
    reformat(myProject, file, toReformat);

    PhpCodeUtil.openRelatedFile(myProject, getFirstClassInFile((PhpFile)file));
  }

  @Override
  protected boolean forceOptimizeImports() {
    return true;
  }

  /**
   * Retargets one usage to the interface. A doc type keeps whatever text follows the reference
   * range. Example: element text "Foo[]" with a range ending at 3 becomes the interface name plus
   * "[]". Any other reference is replaced by a class reference built from the chosen name. Usages
   * without a reference are skipped.
   */
  private void processUsage(@NotNull final UsageInfo info, @Nullable final MultiMap<PsiFile, Integer> toReformat) {
    final PsiReference reference = info.getReference();
    if (reference == null) {
      return;
    }
    final PsiElement element = reference.getElement();
    addReferenceWithImport(myInterfaceName, myNamespaceName, element, fqn -> {
      if (element instanceof PhpDocPsiElement) {
        TextRange range = reference.getRangeInElement();
        String elementText = element.getText();
        final PhpDocType type = PhpPsiElementFactory.createPhpDocType(myProject,
                                                                fqn + (elementText.length() > range.getEndOffset() ?
                                                                       elementText.substring(range.getEndOffset()) :
                                                                       ""));
        PsiElement newElement = element.replace(type);

        final PsiFile file = newElement.getContainingFile();
        if (toReformat != null) {
          // Records the new element's start offset; reformat later maps it back to its enclosing
          // doc comment.
          toReformat.putValue(file, newElement.getTextRange().getStartOffset());
        }
      } else {
        final ClassReference ref = PhpPsiElementFactory.createClassReference(myProject, fqn);

        element.replace(ref);
      }
    });
  }

  /**
   * Feeds the resolver every element whose class names the interface body copies: the class doc
   * and method docs (only when docs are copied or moved), each parameter, and each declared return
   * type.
   */
  private void collectReferences(@NotNull PhpClassReferenceResolver referenceResolver) {
    if (copyPhpDoc()) {
      PhpDocComment comment = myClass.getDocComment();
      if (comment != null) {
        referenceResolver.processElement(comment);
      }
    }
    for (PhpMemberInfo info : myMemberInfos) {
      final PhpClassMember member = info.getMember();
      assert member instanceof Method;
      if (copyPhpDoc()) {
        PhpDocComment comment = member.getDocComment();
        if (comment != null) {
          referenceResolver.processElement(comment);
        }
      }
      final Method method = (Method)member;
      final Parameter[] parameters = method.getParameters();
      for (Parameter parameter : parameters) {
        referenceResolver.processElement(parameter, false);
      }

      final PsiElement returnType = method.getReturnType();
      if (returnType != null) {
        referenceResolver.processElement(returnType);
      }
    }
  }

  private void refactorSourceClass(StringBuilder docMethods) {
    final boolean moveComment = myPhpDocRefactoring == PhpDocRefactoringType.MOVE;
    for (PhpMemberInfo info : myMemberInfos) {
      final PhpClassMember member = info.getMember();
      assert member instanceof Method;

      final PhpModifier modifier = member.getModifier();
      if (!modifier.isPublic()) {
        final PsiElement oldModifier = PhpPsiUtil.getChildByCondition(member, PhpModifierList.INSTANCEOF);
        if (oldModifier != null) {
          // Keeps abstractness and state and changes only access. Example: a protected static
          // method gets a public static modifier list, parsed from a throwaway class text.
          final PhpModifier newModifier = PhpModifier.instance(PhpModifier.Access.PUBLIC, modifier.getAbstractness(), modifier.getState());
          final PhpPsiElement newModifierElement = PhpPsiElementFactory
            .createPhpPsiFromText(myProject, PhpElementTypes.MODIFIER_LIST, "class A {" + newModifier + " function foo() {}}");
          oldModifier.replace(newModifierElement);
        }
      }
      // Methods declared directly in a source interface now live in the new interface, so they are
      // removed instead of having only their doc deleted.
      if (willDeleteMethod(member)) {
        deleteMethod(member);
      }
      else if (moveComment && !(member instanceof PhpDocMethod)) {
        deleteComment(member);
      }
    }
    if (moveComment) {
      if (docMethods.length() > 0) {
        replaceComment(myClass, docMethods);
      }
      else {
        deleteComment(myClass);
      }
    }
  }

  /**
   * True only when the source is itself an interface and the member is declared in it, not
   * inherited.
   */
  private boolean willDeleteMethod(@NotNull PhpClassMember method) {
    return myClass.isInterface() && method.getContainingClass() == myClass;
  }

  /**
   * Removes a method together with its doc comment. The comment and method are removed as one
   * sibling range when they share a parent, or separately otherwise.
   */
  private static void deleteMethod(@NotNull PhpClassMember member) {
    PhpDocComment comment = member.getDocComment();

    PsiElement parent = member.getParent();
    if (comment == null) {
      parent.deleteChildRange(member, member);
    }
    else if (comment.getParent() == parent) {
      parent.deleteChildRange(comment, member);
    }
    else {
      parent.deleteChildRange(member, member);
      comment.getParent().deleteChildRange(comment, comment);
    }
  }

  /**
   * Does nothing when the element has no doc comment.
   */
  public static void deleteComment(@NotNull PhpNamedElement element) {
    PhpDocComment comment = element.getDocComment();
    if (comment != null) {
      PsiElement parent = comment.getParent();
      parent.deleteChildRange(comment, comment);
    }
  }

  private static void replaceComment(@NotNull PhpNamedElement element, StringBuilder docMethods) {
    PhpDocComment comment = element.getDocComment();
    if (comment != null) {
      PhpDocComment newComment = PhpPsiElementFactory.createFromText(element.getProject(), PhpDocComment.class, docMethods.toString() + "\nclass A {}");
      if (newComment != null) {
        comment.replace(newComment);
      }
      else {
        PsiElement parent = comment.getParent();
        parent.deleteChildRange(comment, comment);
      }
    }
  }

  /**
   * True for both COPY and MOVE.
   */
  private boolean copyPhpDoc() {
    return myPhpDocRefactoring != PhpDocRefactoringType.DO_NOTHING;
  }

  // Passes to the consumer the name under which the interface is referenced at the element, importing it when possible.
  private static void addReferenceWithImport(@NotNull final String interfaceName, @NotNull final String namespaceName,
                                             @NotNull final PsiElement element,
                                             @NotNull Consumer<? super String> consumer) {
    // Builds the interface's fully qualified name from the target namespace and interface name; it
    // is matched against existing imports below.
    String interfaceFqn = PhpLangUtil.toFQN(namespaceName + "\\" + interfaceName);
    final PhpPsiElement scopeHolder = PhpCodeInsightUtil.findScopeForUseOperator(element);
    // With no scope that can hold a use statement the consumer is never called, so the element is
    // left unchanged.
    if (scopeHolder == null) {
      return;
    }
    // An existing import of the interface is reused under whatever alias it already has.
    String alias = PhpCodeInsightUtil.findImportedName(scopeHolder, interfaceFqn, PhpGroupUseElement.PhpUseKeyword.CLASS);
    if (alias != null) {
      consumer.consume(alias);
    }
    else {
      // If the short name clashes with another name in scope, the fully qualified name is used
      // instead of an import.
      boolean isNameAvailable = PhpCodeInsightUtil.canImport(scopeHolder, interfaceFqn, PhpGroupUseElement.PhpUseKeyword.CLASS);
      if (!isNameAvailable) {
        consumer.consume(interfaceFqn);
      }
      else {
        // With auto-import on, the short name is used and a use statement is added; with it off,
        // the fully qualified name is written in place.
        boolean autoImport = PhpCodeInsightUtil.isAutoImportEnabled(scopeHolder);
        if (autoImport) {
          consumer.consume(interfaceName);
          PhpAliasImporter.insertUseStatement(interfaceFqn, scopeHolder);
        }
        else {
          consumer.consume(interfaceFqn);
        }
      }
    }
  }

  /**
   * Interfaces get the new name in their extends list and classes in their implements list. An
   * empty list is replaced by one parsed from a throwaway class text. A list with entries receives
   * ", name" appended through addToImplementList.
   */
  public static void addImplementClause(@NotNull Project project, @NotNull PhpClass phpClass, @NotNull String interfaceName) {
    if (phpClass.isInterface()) {
      final ExtendsList extendsList = phpClass.getExtendsList();
      if (StringUtil.isEmpty(extendsList.getText())) {
        String text = "class A extends " + interfaceName + " {}";
        PhpPsiElement newExtendsList = PhpPsiElementFactory.createPhpPsiFromText(project, PhpElementTypes.EXTENDS_LIST, text);
        PsiElement identifier = phpClass.getNameIdentifier();
        phpClass.addAfter(newExtendsList, identifier);
      }
      else {
        addToImplementList(project, phpClass, interfaceName, extendsList);
      }
    }
    else {
      ImplementsList implementsList = phpClass.getImplementsList();
      if (StringUtil.isEmpty(implementsList.getText())) {
        String text = "class A implements " + interfaceName + " {}";

        PhpPsiElement newImplementsList = PhpPsiElementFactory.createPhpPsiFromText(project, PhpElementTypes.IMPLEMENTS_LIST, text);
        // Takes the whitespace before "implements" in the parsed text, so that addRangeAfter
        // inserts the separating space together with the list.
        final PsiElement whitespace = getAnchorBeforeImplList(newImplementsList);

        ExtendsList extendsList = phpClass.getExtendsList();
        if (!StringUtil.isEmpty(extendsList.getText())) {
          // With an extends list the clause goes after it, giving "class B extends A implements
          // I".
          phpClass.addRangeAfter(whitespace, newImplementsList, extendsList);
        }
        else {
          PsiElement identifier = phpClass.getNameIdentifier();
          // A class without a name identifier is anchored on the sibling before its empty
          // implements list, stepping past whitespace and an extends list. Nothing is inserted if
          // no such sibling exists.
          if (identifier == null) {
            PsiElement beforeElement = getAnchorBeforeImplList(implementsList);
            PsiElement anchorPrevSibling;
            if (beforeElement instanceof PsiWhiteSpace) {
              anchorPrevSibling = beforeElement.getPrevSibling();
            }
            else {
              anchorPrevSibling = beforeElement;
            }
            if (anchorPrevSibling != null) {
              phpClass.addRangeAfter(whitespace, newImplementsList, anchorPrevSibling);
            }
          }
          else {
            phpClass.addRangeAfter(whitespace, newImplementsList, identifier);
          }
        }
      }
      else {
        addToImplementList(project, phpClass, interfaceName, implementsList);
      }
    }
  }

  @Nullable
  private static PsiElement getAnchorBeforeImplList(PhpPsiElement newImplementsList) {
    PsiElement whitespace = newImplementsList.getPrevSibling();
    if (whitespace instanceof ExtendsList) {
      whitespace = whitespace.getPrevSibling();
    }
    return whitespace;
  }

  /**
   * Both inserts go directly after the list, so the comma added second ends up between the list
   * and the new reference.
   */
  private static void addToImplementList(@NotNull Project project, @NotNull PhpClass phpClass, @NotNull String interfaceName,
                                         @NotNull PsiElement list) {
    ClassReference classReference = PhpPsiElementFactory.createClassReference(project, interfaceName);
    phpClass.addAfter(classReference, list);
    PsiElement comma = PhpPsiElementFactory.createComma(project);
    phpClass.addAfter(comma, list);
  }

  /**
   * Commits postponed formatting and reformats the whole new file. Then, for each file recorded by
   * processUsage, it unblocks the document and reformats only the doc comments that contain the
   * recorded offsets. Offsets that no longer fall inside a doc comment are skipped.
   */
  protected static void reformat(@NotNull Project project, @NotNull PsiFile file, @NotNull MultiMap<PsiFile, Integer> toReformat) {
    PostprocessReformattingAspect.getInstance(project).doPostponedFormatting(file.getViewProvider());
    CodeStyleManager.getInstance(project).reformat(file);
    for (Map.Entry<PsiFile, Collection<Integer>> entry : toReformat.entrySet()) {
      final PsiFile containingFile = entry.getKey();
      Document document = PsiDocumentManager.getInstance(project).getDocument(containingFile);
      if (document != null) {
        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(document);
        final List<TextRange> ranges = new ArrayList<>(entry.getValue().size());
        for (Integer offset : entry.getValue()) {
          PsiElement elementAt = containingFile.findElementAt(offset);
          PsiElement docComment = elementAt == null ? null : PhpPsiUtil.getParentByCondition(elementAt, PhpDocComment.INSTANCEOF);
          if (docComment != null) {
            ranges.add(docComment.getTextRange());
          }
        }
        CodeStyleManager.getInstance(project).reformatText(containingFile, ranges);
      }
    }
  }

  @NotNull
  private static PsiElement getFirstClassInFile(@NotNull final PhpFile file) {
    final Collection<PhpClass> classes = PhpPsiUtil.findAllClasses(file);
    // Falls back to the file's first child when no class is found, so callers always get an
    // element.
    return classes.isEmpty() ? file.getFirstChild() : classes.iterator().next();
  }

  /**
   * With a non-empty namespace the interface is parsed inside a namespace statement. Otherwise it
   * is parsed as a top-level class element.
   */
  @NotNull
  private PsiElement generateContent(@Nullable String namespaceName, StringBuilder docMethods) {
    final String interfaceText = generateInterfaceText(docMethods);
    if (StringUtil.isNotEmpty(namespaceName)) {
      String namespaceText = "namespace " + namespaceName + ";\n\n" + interfaceText;
      return PhpPsiElementFactory.createPhpPsiFromText(myProject, PhpStubElementTypes.NAMESPACE, namespaceText);
    }

    return PhpPsiElementFactory.createPhpPsiFromText(myProject, PhpStubElementTypes.CLASS, interfaceText);
  }

  @NotNull
  private String generateInterfaceText(@NotNull StringBuilder docMethods) {
    final StringBuilder builder = new StringBuilder();
    if (copyPhpDoc()) {
      PhpDocComment comment = myClass.getDocComment();
      if (comment != null) {
        builder.append("\n");
        builder.append(comment.getText());
        builder.append("\n");
      }
    }
    builder.append("interface ");
    builder.append(myInterfaceName);
    builder.append(" { ");
    for (PhpMemberInfo info : myMemberInfos) {
      final PhpClassMember member = info.getMember();
      // Method docs travel when docs are copied, and also when the method is being moved out of a
      // source interface, so deleting it does not lose its doc.
      if ((copyPhpDoc() || willDeleteMethod(member)) && !(member instanceof PhpDocMethod)) {
        PhpDocComment comment = member.getDocComment();
        if (comment != null) {
          builder.append("\n");
          PhpDocReturnTag returnTag = comment.getReturnTag();
          PhpType newDocReturnType = null;
          if (returnTag != null) {
            PsiElement docType = PhpPsiUtil.getNextSiblingIgnoreWhitespace(returnTag.getFirstChild(), true);
            newDocReturnType = returnTag.getType();
            // A @return of parent or self in the doc would point at the interface once copied, so
            // it is replaced by the source class's parent type or own type. When the class has no
            // superclass, a parent return keeps the tag's own type.
            if (docType != null && "parent".equalsIgnoreCase(docType.getText())) {
              PhpClass superClass = myClass.getSuperClass();
              if (superClass != null) {
                newDocReturnType = superClass.getType();
              }
            }
            if (docType != null && "self".equalsIgnoreCase(docType.getText())) {
              newDocReturnType = myClass.getType();
            }
          }
          builder.append(getTransformedDoc(comment, newDocReturnType));
          builder.append("\n");
        }
      }
      assert member instanceof Method;
      if (member instanceof PhpDocMethod) {
        if (myPhpDocRefactoring != PhpDocRefactoringType.COPY) {
          if (docMethods.length() == 0) {
            docMethods.append("\n/**");
          }
          docMethods.append("\n* ").append(((PhpDocMethod)member).getParent().getText());
        }
        continue;
      }
      final PhpReturnType returnType = ((Function)member).getReturnType();
      // Return types of self or parent are resolved to the source class's types before the
      // signature is generated; a method with no declared return type passes null.
      String s = myFunctionDeclarationGenerator.generate((Function)member, returnType != null ? getTypeText(returnType) : null);
      builder.append(s);
      builder.append("; ");
    }
    if (docMethods.length() > 0) {
      docMethods.append("\n*/\n");
    }
    if (myPhpDocRefactoring != PhpDocRefactoringType.MOVE) {
      builder.insert(0, docMethods.toString());
    }
    builder.append("}");
    return builder.toString();
  }

  /**
   * self and parent are rendered as the source class's type or its superclass's type. Any other
   * return type text is copied as written.
   */
  private String getTypeText(@NotNull PsiElement returnType) {
    if ("self".equalsIgnoreCase(returnType.getText())) {
      return PhpDocUtil.getTypePresentation(returnType.getProject(), myClass.getType(), null);
    }
    else if ("parent".equalsIgnoreCase(returnType.getText())) {
      return PhpDocUtil.getTypePresentation(returnType.getProject(), myClass.getSuperClass().getType(), null);
    }
    else {
      return returnType.getText();
    }
  }

  private String getTransformedDoc(@NotNull PhpDocComment comment, @Nullable PhpType returnType) {
    PhpDocReturnTag returnTag = comment.getReturnTag();
    String commentText = comment.getText();
    String newDocText = commentText;
    if (returnTag != null && returnType != null) {
      String updatedReturnPresentation = PhpDocUtil.getTypePresentation(comment.getProject(), returnType, null);
      newDocText = transformReturnTag(comment, returnTag, commentText, updatedReturnPresentation);
    }
    return newDocText;
  }

  @NotNull
  private String transformReturnTag(@NotNull PhpDocComment comment,
                                    PhpDocReturnTag returnTag,
                                    String commentText, 
                                    String updatedReturnPresentation) {
    int globalOffset = comment.getTextRange().getStartOffset();

    TextRange returnTagTextRange = returnTag.getTextRange();

    String newDocText = commentText.substring(0, returnTagTextRange.getStartOffset() - globalOffset);
    if (checkTag(returnTag)) {
      newDocText += "@return " + updatedReturnPresentation;
    }
    else {
      newDocText += commentText.substring(returnTagTextRange.getStartOffset() - globalOffset,
                                          returnTagTextRange.getEndOffset() - globalOffset);
    }
    newDocText += commentText.substring(returnTagTextRange.getEndOffset() - globalOffset);
    return newDocText;
  }

  /**
   * Reads the first non-whitespace sibling after the tag keyword as the type. It matches self,
   * parent or the interface name, ignoring case.
   */
  private boolean checkTag(PhpDocReturnTag returnTag) {
    PsiElement type = PhpPsiUtil.getNextSiblingIgnoreWhitespace(returnTag.getFirstChild(), true);
    return type != null &&
           ("self".equalsIgnoreCase(type.getText()) || myInterfaceName.equalsIgnoreCase(type.getText()) || "parent".equalsIgnoreCase(type.getText()));
  }

  @NotNull
  @Override
  protected String getCommandName() {
    return PhpExtractInterfaceHandler.REFACTORING_NAME;
  }

  /**
   * DO_NOTHING copies no class or member docs; COPY copies them and leaves the source docs in
   * place; MOVE copies them and removes them from the source.
   */
  enum PhpDocRefactoringType {DO_NOTHING, COPY, MOVE}
}
