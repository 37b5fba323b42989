/*
 * Adds an inheritance relationship between two PHP classes by editing the child's PSI. It also
 * maps classes and directories to the name strings used as diagram keys. createInheritanceBetween
 * first rejects pairs that are already related and final parents. It then writes an implements or
 * extends clause and imports the parent where the child's scope allows. Refusals come back as
 * localized messages rather than exceptions.
 */
package com.jetbrains.php.uml;

import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.psi.PhpGroupUseElement;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.ImplementsList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.refactoring.PhpAliasImporter;
import com.jetbrains.php.refactoring.extract.extractInterface.PhpExtractInterfaceProcessor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpUmlUtil {
  private PhpUmlUtil() {
  }

  /**
   * Returns null on success, otherwise a message saying why nothing changed. Both directions are
   * checked, so linking fails if either class already descends from the other.
   */
  @Nullable
  public static String createInheritanceBetween(PhpClass child, PhpClass parent) throws IncorrectOperationException {
    if (isInheritor(parent, child) || isInheritor(child, parent)) {
      return PhpBundle.message("relationship.already.exists", child.getName(), parent.getName());
    }
    if (parent.isFinal()) {
      return PhpBundle.message("final.class.cant.be.inherited", parent.getName());
    }
    ClassReference ref = PhpPsiElementFactory.createClassReference(child.getProject(), parent.getName());
    // An interface parent is tested first, so the interface-child rejection below applies only
    // when the parent is a class.
    if(parent.isInterface()) {
      PhpExtractInterfaceProcessor.addImplementClause(child.getProject(), child, parent.getName());
    } else if(child.isInterface()) {
      return PhpBundle.message("node.is.interface");
    } else {
      addExtendsParentRef(child, ref);
    }
    // Runs after the clause is written; the use statement is added only when an import scope
    // exists and the parent's FQN can be imported there.
    final PhpPsiElement scopeForUseOperator = PhpCodeInsightUtil.findScopeForUseOperator(child);
    if (scopeForUseOperator != null && PhpCodeInsightUtil.canImport(scopeForUseOperator, parent.getFQN(), PhpGroupUseElement.PhpUseKeyword.CLASS)) {
      PhpAliasImporter.insertUseStatementWithKeyword(null, parent.getFQN(), null, scopeForUseOperator);
    }
    return null;
  }

  /**
   * With no existing parents the list is rebuilt from the new reference alone; otherwise from the
   * joined current references plus the new one, e.g. existing A, B and new C give A, B, C.
   */
  private static void addExtendsParentRef(PhpClass child, ClassReference ref) {
    final ExtendsList extendsList = child.getExtendsList();
    final List<ClassReference> referenceElements = extendsList.getReferenceElements();
    if(referenceElements.isEmpty()) {
      // Normalizes the whitespace before the empty list so the new clause is separated from the
      // preceding token.
      replacePrevWhiteSpace(extendsList);
      extendsList.replace(PhpPsiElementFactory.createExtendsList(extendsList.getProject(), ref.getText()));
    }
    else {
      extendsList.replace(PhpPsiElementFactory.createExtendsList(extendsList.getProject(),
                                                                 StringUtil
                                        .join(ContainerUtil.map(referenceElements, ClassReference::getText), ", ") + ", " + ref.getText()));

    }
  }

  private static void replacePrevWhiteSpace(ExtendsList list) {
    final PsiElement whiteSpace = list.getPrevSibling();
    if(whiteSpace instanceof PsiWhiteSpace) {
      whiteSpace.replace(PhpPsiElementFactory.createWhiteSpace(list.getProject()));
    }
  }

  private static void replacePrevWhiteSpace(ImplementsList list) {
    final PsiElement whiteSpace = list.getPrevSibling();
    if(whiteSpace instanceof PsiWhiteSpace) {
      whiteSpace.replace(PhpPsiElementFactory.createWhiteSpace(list.getProject()));
    } else if(whiteSpace instanceof ExtendsList) {
      whiteSpace.getPrevSibling().replace(PhpPsiElementFactory.createWhiteSpace(list.getProject()));
    }
  }

  /**
   * Reports whether parent appears among child's superclasses; a class compared with itself counts
   * as unrelated.
   */
  private static boolean isInheritor(PhpClass parent, PhpClass child) {
    if (parent == child) {
      return false;
    }
    // Ref lets the lambda record a match, since it cannot assign a local.
    final Ref<Boolean> result = new Ref(false);
    PhpClassHierarchyUtils.processSuperClasses(child, false, true, aClass -> {
      PhpClass phpClass = aClass;
      if (phpClass.isEquivalentTo(parent)) {
        result.set(true);
        // Returning false stops the hierarchy walk at the first match.
        return false;
      }
      return true;
    });
    return result.get();
  }

  /**
   * Classes map to their FQN and directories to their file path, the same strings
   * PhpUmlVfsResolver resolves back; other elements yield null.
   */
  @Nullable
  public static String getFQN(@NotNull PsiElement element) {
    if (element instanceof PhpClass) {
      return ((PhpClass) element).getFQN();
    } else if(element instanceof PsiDirectory) {
      return ((PsiDirectory) element).getVirtualFile().getPath();
    }
    return null;
  }

  public static PsiDirectory getDirectory(PsiElement element){
    return  element.getContainingFile().getParent();
  }
}
