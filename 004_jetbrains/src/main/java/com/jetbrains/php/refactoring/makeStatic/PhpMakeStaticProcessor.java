/*
 * Turns a PHP instance method into a static one and rewrites every call to it. findUsages gathers
 * references to the method, and preprocessUsages checks that their files are writable and collects
 * conflicts. performRefactoring then runs one command and write action. In it, refactorUsages
 * first adds the new arguments to each call and turns instance calls into class calls. Then
 * doMakeStatic adds the parameters, fixes the doc comment, marks the method static and rewrites
 * $this and field accesses in its body. Finally the result replaces the original method, and the
 * settings chosen by the user drive every step.
 */
package com.jetbrains.php.refactoring.makeStatic;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewBundle;
import com.intellij.usageView.UsageViewDescriptor;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.visitors.PhpRecursiveElementVisitor;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeInfo;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureProcessor;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureUsageProcessor;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureUsageSearcher;
import com.jetbrains.php.refactoring.changeSignature.PhpMethodDescriptor;
import com.jetbrains.php.refactoring.changeSignature.PhpParameterInfo;
import com.jetbrains.php.refactoring.move.member.PhpMoveMemberProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpMakeStaticProcessor extends BaseRefactoringProcessor {
  /**
   * User choices read by every step: whether the object, selected fields or both become
   * parameters, and the object parameter's name.
   */
  final PhpMakeStaticSettings mySettings;
  /**
   * The method being converted; it stays the original element until performRefactoring replaces it
   * at the end.
   */
  private final Method myMethod;

  protected PhpMakeStaticProcessor(@NotNull Project project, Method method, PhpMakeStaticSettings settings) {
    super(project);
    myMethod = method;
    mySettings = settings;
  }

  /**
   * Changes input in place before makeStaticMethod runs, so the new parameters and doc tags are
   * present in whichever method that call returns. The object parameter is added before any field
   * parameters, matching the argument order that refactorUsages builds from the same settings.
   */
  public static Method doMakeStatic(Method input, PhpMakeStaticSettings settings) {
    Project project = input.getProject();
    PsiElement parameterList = PhpPsiUtil.getChildOfType(input, PhpElementTypes.PARAMETER_LIST);

    if (settings.isPassedByObject()) {
      PhpChangeSignatureProcessor.addParameter(parameterList, PhpPsiElementFactory.createParameter(project, settings.getObjectName()));
    }
    if (settings.isPassedByFields()) {
      for (PhpMakeStaticParameterInfo info : settings.getSelectedParameterInfos()) {
        PhpChangeSignatureProcessor.addParameter(parameterList, PhpPsiElementFactory.createParameter(project, info.name));
      }
    }

    // Runs after the parameters are added, so the doc fix sees the full parameter list.
    fixDoc(input, settings, project);

    final Method output = makeStaticMethod(project, input);

    // Field references are collected during the walk and replaced only after it, so the visitor
    // does not walk a tree it is rewriting; $this is renamed during the walk, which turns $this->b
    // into $obj->b before the loop below looks at it.
    final List<FieldReference> fieldReferences = new ArrayList<>();
    output.accept(new PhpRecursiveElementVisitor() {
      @Override
      public void visitPhpFieldReference(FieldReference fieldReference) {
        fieldReferences.add(fieldReference);
        super.visitPhpFieldReference(fieldReference);
      }

      @Override
      public void visitPhpVariable(Variable variable) {
        // $this becomes the object variable only when the object is passed; with fields alone,
        // $this is left as it is.
        if (settings.isPassedByObject() && variable.getName().equals("this") && settings.isPassedByObject()) {
          variable.replace(PhpPsiElementFactory.createVariable(project, settings.getObjectName(), true));
        }
        super.visitPhpVariable(variable);
      }
    });

    // A selected field takes priority over the object: with object "obj" and field "a" selected,
    // $this->a becomes $a and $this->b becomes $obj->b; with neither option set, the reference is
    // left unchanged. A match is made by field name alone through findParameterInfo.
    for (FieldReference fieldReference : fieldReferences) {
      String fieldReferenceName = fieldReference.getName();
      if (fieldReferenceName != null) {
        PhpMakeStaticParameterInfo parameterInfo = findParameterInfo(fieldReferenceName, settings);
        if (parameterInfo != null) {
          fieldReference.replace(PhpPsiElementFactory.createVariable(fieldReference.getProject(), parameterInfo.name, true));
        }
        else if (settings.isPassedByObject()) {
          fieldReference.replace(PhpPsiElementFactory.createFieldReference(project, settings.getObjectName(), fieldReferenceName));
        }
      }
    }

    return output;
  }

  /**
   * If the method has modifiers, it parses the dummy text "class A {public static function f(){}}"
   * for modifiers "public" and reuses that modifier list, so input itself is changed and returned.
   * Otherwise it builds a new method from "static " plus the whole method text, for example
   * "static function foo() {}".
   */
  @NotNull
  public static Method makeStaticMethod(@NotNull Project project, @NotNull Method input) {
    final PhpPsiElement modifierList = input.getFirstPsiChild();
    if (modifierList != null && modifierList.getTextLength() > 0) {
      PhpModifierList newModifierList =
        PhpPsiElementFactory.createFirstFromText(project, PhpModifierList.class, "class A {" + modifierList.getText() + " static function f(){}}");
      if (newModifierList != null) {
        modifierList.replace(newModifierList);

        return input;
      }
    }
    return PhpPsiElementFactory.createMethod(project, "static " + input.getText());
  }

  private static void fixDoc(Method input, PhpMakeStaticSettings settings, Project project) {
    PhpDocComment original = input.getDocComment();
    if (original == null) {
      PsiElement parent = input.getParent();
      if (settings.isPassedByObject() || settings.isPassedByFields()) {
        PhpDocComment docComment = PhpPsiElementFactory.createFromText(project, PhpDocComment.class, "<?php /**\n*/");
        assert docComment != null;
        parent.addBefore(docComment, input);
      }
    }

    PhpChangeSignatureUsageProcessor.fixPhpDoc(input, false);

    // Read again because an empty comment may have just been inserted above the method.
    PhpDocComment docComment = input.getDocComment();
    // The class comes from the settings' method, not from input.
    PhpClass containingClass = settings.getMethod().getContainingClass();
    if (docComment != null) {
      PhpDocParamTag tagByName = docComment.getParamTagByName(settings.getObjectName());
      if (containingClass != null) {
        PhpDocParamTag docParamTag = PhpPsiElementFactory.createFromText(project, PhpDocParamTag.class,
                                                                         "/** @param " + containingClass.getName() + " $" +
                                                                         settings.getObjectName() + "\n");
        if (docParamTag != null && tagByName != null) {
          tagByName.replace(docParamTag);
        }
      }
    }
  }

  /**
   * Linear search over the selected field parameters; returns the first whose name equals
   * fieldReferenceName exactly, or null when none does.
   */
  public static PhpMakeStaticParameterInfo findParameterInfo(String fieldReferenceName, PhpMakeStaticSettings settings) {
    for (PhpMakeStaticParameterInfo it : settings.getSelectedParameterInfos()) {
      if (it.getName().equals(fieldReferenceName)) return it;
    }
    return null;
  }

  /**
   * The first pass builds usage infos for method-reference usages only, using a change info whose
   * extra arguments use the receiver text "placeholder". The second pass builds the real argument
   * list for each call from that call's own receiver, applies it, and then rewrites the call as a
   * class call.
   */
  private static void refactorUsages(@NotNull Project project, @NotNull UsageInfo @NotNull [] usages, @NotNull PhpMakeStaticSettings settings, Method method) {
    List<PhpChangeSignatureUsageProcessor.PhpChangeSignatureUsageInfo> newUsages = new ArrayList<>();
    final PhpMethodDescriptor methodDescriptor = new PhpMethodDescriptor(method);

    List<PhpParameterInfo> allParams = methodDescriptor.getParameters();

    allParams.addAll(PhpMakeStaticDialog.getAllParametersList(settings, "placeholder"));
    PhpChangeInfo phpChangeInfo = new PhpChangeInfo(methodDescriptor, allParams.toArray(new PhpParameterInfo[0]), methodDescriptor.getVisibility(), methodDescriptor.getName(), methodDescriptor.getReturnTypeText(), new HashSet<>(), false);

    for (final UsageInfo it : usages) {
      PsiElement element = it.getElement();
      if (element instanceof MethodReference) {
        MethodReference methodReference = (MethodReference) element;
        newUsages.add(PhpChangeSignatureUsageSearcher.constructCallUsageInfo(methodReference, phpChangeInfo,false));
      }
    }

    for (PhpChangeSignatureUsageProcessor.PhpChangeSignatureUsageInfo it : newUsages) {

      // Read again for each call, so this call's receiver-specific arguments are appended to the
      // method's own parameters.
      allParams = methodDescriptor.getParameters();
      PsiElement itElement = it.getElement();
      if (itElement instanceof MethodReference) {
        MethodReference methodReference = (MethodReference) itElement;
        // A static-style call gets "$this" as the receiver argument only when
        // classReferenceSpecial accepts it; other static calls get no extra arguments.
        if (((MethodReference)itElement).isStatic()) {
          PhpClass containingClass = settings.getMethod().getContainingClass();
          if (containingClass != null && classReferenceSpecial(methodReference, containingClass)) {
            allParams.addAll(PhpMakeStaticDialog.getAllParametersList(settings, "$this"));
          }
        }
        else {
          // For an instance call such as $user->foo(), the receiver text "$user" becomes the value
          // passed for the new parameters.
          PhpExpression classReference = methodReference.getClassReference();
          if (classReference != null) {
            allParams.addAll(PhpMakeStaticDialog.getAllParametersList(settings, classReference.getText()));
          }
        }
        it.process(new PhpChangeInfo(methodDescriptor, allParams.toArray(new PhpParameterInfo[0]), methodDescriptor.getVisibility(), methodDescriptor.getName(), methodDescriptor.getReturnTypeText(), new HashSet<>(), false),
                   false);
        makeStaticCall(project, methodReference);
      }
    }
  }

  /**
   * True only when the call resolves to a class member, and either the reference's name is
   * "parent" or "self" or the resolved member belongs to clazz.
   */
  private static boolean classReferenceSpecial(@NotNull MethodReference methodRef, @NotNull PhpClass clazz) {
    PsiElement resolvedElement = methodRef.resolve();
    return resolvedElement instanceof PhpClassMember
           &&
           ("parent".equals(methodRef.getName()) ||
            "self".equals(methodRef.getName()) ||
            clazz.equals((((PhpClassMember)resolvedElement).getContainingClass()))
           );

  }

  @Nullable
  public static PsiReference getClassReference(PhpExpression classReference) {
    if (classReference instanceof MemberReference) {
      PhpExpression reference = ((MemberReference) classReference).getClassReference();
      if (reference != null) {
        return reference.getReference();
      }
    }
    return null;
  }

  /**
   * Skips calls whose receiver is itself a member reference, such as $a->b->m(), and receivers
   * that have no reference. The class of the resolved method is written with the name or alias of
   * a matching use import when one is in scope, or else with its short name.
   */
  public static void makeStaticCall(@NotNull Project project, @NotNull MethodReference methodReference) {
    final PhpExpression classReference = methodReference.getClassReference();
    if (classReference != null && !(classReference instanceof MemberReference)) {
      PsiReference reference = classReference.getReference();
      if (reference != null) {
        PsiElement resolved = methodReference.resolve();
        PhpClass resolve = (PhpClass)PhpPsiUtil.getParentByCondition(resolved, PhpClass.INSTANCEOF);
        PhpPsiElement scopeForUseOperator = PhpCodeInsightUtil.findScopeForUseOperator(methodReference);

        if (resolve != null) {
          String name = resolve.getName();
          String aliasName = null;
          if (scopeForUseOperator != null) {
            List<PhpUseList> imports = PhpCodeInsightUtil.collectImports(scopeForUseOperator);
            // Every import is checked, so when several declarations match the class's FQN, the
            // last one wins.
            for (PhpUseList list : imports) {
              for (PhpUse declaration : list.getDeclarations()) {
                if (PhpLangUtil.equalsClassNames(declaration.getFQN(), resolve.getFQN())) {
                  name = declaration.getName();
                  aliasName = declaration.getAliasName();
                }
              }
            }
          }
          PsiElement siblingIgnoreWhitespace = PhpPsiUtil.getNextSiblingIgnoreWhitespace(methodReference.getFirstChild(), false);
          if (siblingIgnoreWhitespace != null) {
            // Keeps the call text after the receiver (the first child that is not whitespace),
            // prefixes the class name, and turns the first "->" into "::".
            String methodCallText = methodReference.getText().substring(
              siblingIgnoreWhitespace.getTextRange().getEndOffset() - methodReference.getTextOffset());

            String newMethodReferenceText = (aliasName == null ? name : aliasName) + methodCallText;
            newMethodReferenceText = newMethodReferenceText.replaceFirst("->", "::");
            methodReference.replace(PhpPsiElementFactory.createMethodReference(project, newMethodReferenceText));
          }
        }
      }
    }
  }

  @NotNull
  @Override
  protected UsageViewDescriptor createUsageViewDescriptor(@NotNull UsageInfo @NotNull [] usages) {
    return new UsageViewDescriptor() {

      @Override
      public @NotNull PsiElement[] getElements() {
        return new PsiElement[]{myMethod};
      }

      @Override
      public String getProcessedElementsHeader() {
        return PhpBundle.message("refactoring.make.method.static.method.converts.method.to.static");
      }

      @NotNull
      @Override
      public String getCodeReferencesText(int usagesCount, int filesCount) {
        return PhpBundle.message("refactoring.make.method.static.references.to.be.changed", UsageViewBundle.getReferencesString(usagesCount, filesCount));
      }

      @Nullable
      @Override
      public String getCommentReferencesText(int usagesCount, int filesCount) {
        return null;
      }

    };
  }

  @Override
  protected UsageInfo @NotNull [] findUsages() {
    List<UsageInfo> result = new ArrayList<>();
    for (PsiReference reference : findReferences(myMethod)) {
      final PsiElement element = reference.getElement();
      result.add(new UsageInfo(element));
    }
    return result.toArray(UsageInfo.EMPTY_ARRAY);
  }

  @NotNull
  public static Collection<PsiReference> findReferences(@NotNull Method method) {
    return PhpMoveMemberProcessor.findReferences(method);
  }

  @Override
  protected void performRefactoring(@NotNull UsageInfo @NotNull [] usages) {
    CommandProcessor.getInstance().executeCommand(myMethod.getProject(), () -> {
      ApplicationManager.getApplication().runWriteAction(() -> {
        refactorUsages(myProject, usages, mySettings, myMethod);

        Method newStaticMethod = doMakeStatic(myMethod, mySettings);

        myMethod.replace(newStaticMethod);
        PhpChangeSignatureUsageProcessor.fixPhpDoc(newStaticMethod, false);
      });
    }, "Make static", null);
  }

  @Override
  protected boolean preprocessUsages(@NotNull Ref<UsageInfo[]> refUsages) {
    UsageInfo[] usages = refUsages.get();
    final Collection<PsiFile> affectedFiles = new ArrayList<>();
    for (UsageInfo it : usages) {
      PsiElement methodReference = it.getElement();
      if (methodReference != null) {
        PsiFile containingFile = methodReference.getContainingFile();
        // A file may be added more than once, once for each usage it contains.
        affectedFiles.add(containingFile);
      }
    }

    if (!CommonRefactoringUtil.checkReadOnlyStatusRecursively(myProject, affectedFiles, true)) {
      return false;
    }

    final PhpMakeStaticConflicts conflicts = new PhpMakeStaticConflicts(myMethod);
    conflicts.checkInternalReferences(myMethod, mySettings);
    conflicts.checkUsagesForConflicts(refUsages.get(), mySettings);
    conflicts.checkSettings(mySettings);
    conflicts.checkOverriding(myMethod);

    return showConflicts(conflicts.getConflicts(), usages);
  }

  @NotNull
  @Override
  protected String getCommandName() {
    // This name differs from the "Make static" name given to the command in performRefactoring.
    return "Make method static";
  }
}
