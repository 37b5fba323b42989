/*
 * Supplies the find-usages behaviour for PHP elements: a word scanner for indexing, the test of
 * which elements can be searched, and the help topic, type label, descriptive name and node text
 * shown for a found element. Each method dispatches on the element's PSI type through a chain of
 * instanceof checks. When an element matches more than one type, the order of the branches decides
 * which one applies. Unmatched elements fall back to an empty string or the "other" help topic
 * rather than null.
 */
package com.jetbrains.php.lang.findUsages;

import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocVariable;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpGotoLabel;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.Variable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpFindUsagesProvider implements FindUsagesProvider {

  @Nullable
  public WordsScanner getWordsScanner() {
    return new PhpWordsScanner();
  }


  /**
   * Requires both a listed PSI type and a non-empty name. Because && short-circuits, the cast to
   * PhpNamedElement is reached only after one of the type checks matched. An element with a null
   * or empty name is rejected.
   */
  public boolean canFindUsagesFor(@NotNull PsiElement psiElement) {
    return (psiElement instanceof PhpClass || psiElement instanceof Function || psiElement instanceof Field || 
            psiElement instanceof Parameter || psiElement instanceof Constant || psiElement instanceof PhpUse ||
            psiElement instanceof PhpDocVariable || psiElement instanceof PhpNamespace ||
            psiElement instanceof Variable || psiElement instanceof PhpGotoLabel) &&
            StringUtil.isNotEmpty(((PhpNamedElement) psiElement).getName());
  }

  @Nullable
  public String getHelpId(@NotNull PsiElement element) {
    // Parameters share the variable help topic, while a function that is not a Method falls
    // through to the "other" topic.
    if (element instanceof Variable || element instanceof PhpDocVariable || element instanceof Parameter) {
      return "reference.dialogs.findUsages.variable";
    } else if (element instanceof PhpClass) {
      return "reference.dialogs.findUsages.class";
    } else if (element instanceof Method) {
      return "reference.dialogs.findUsages.method";
    }
    return "reference.dialogs.findUsages.other";
  }

  @NotNull
  public String getType(@NotNull PsiElement element) {

    // Method is checked ahead of Function, so an element matching both is labelled "Method".
    if (element instanceof Variable || element instanceof PhpDocVariable) {
      return "Variable";
    } else if (element instanceof Parameter) {
      return "Parameter";
    } else if (element instanceof PhpClass) {
      return ((PhpClass) element).isInterface() ? "Interface" : "Class";
    } else if( element  instanceof  Method ){
      return "Method";
    } else if( element  instanceof  Function){
      return "Function";
    } else if( element  instanceof Field ){
      // A Field flagged as constant is reported as a class constant rather than a field.
      return ((Field) element).isConstant() ? "Class constant" : "Field";
    } else if( element instanceof Constant ){
      return "Constant";
    } else if( element instanceof PhpUse ){
      return "Alias";
    } else if( element instanceof PhpNamespace ){
      return "Namespace";
    } else if( element instanceof PhpGotoLabel ){
      return "Label";
    }

    // Any element not matched above gets an empty type label.
    return "";
  }



  @NotNull
  public String getDescriptiveName(@NotNull PsiElement element) {
    // Parameter is tested before PhpClassMember and Variable, so a parameter shows its bare name.
    // Class members also show the short name, whereas classes and namespaces show their
    // presentable fully qualified name.
    if( element instanceof Parameter) {
      return StringUtil.notNullize(((Parameter) element).getName());
    } else if( element instanceof PhpClassMember) {
      return StringUtil.notNullize(((PhpClassMember) element).getName());
    } else if( element instanceof Variable) {
      return StringUtil.notNullize(((Variable) element).getName());
    } else if( element instanceof Constant) {
      return StringUtil.notNullize(((Constant) element).getName());
    } else if( element instanceof PhpClass ){
      // notNullize turns a missing FQN into an empty string before PhpLangUtil formats it.
      return PhpLangUtil.toPresentableFQN(StringUtil.notNullize(((PhpClass) element).getFQN()));

    } else if( element  instanceof  Function){
      return StringUtil.notNullize(((Function) element).getName());
    } else if (element instanceof PhpNamespace) {
      return PhpLangUtil.toPresentableFQN(StringUtil.notNullize(((PhpNamespace) element).getFQN()));
    } else if( element instanceof PhpGotoLabel) {
      return StringUtil.notNullize(((PhpGotoLabel) element).getName());
    } else if (element instanceof PhpNamedElement) {
      final String fqn = ((PhpNamedElement)element).getFQN();
      return fqn != null ? fqn : "";
    } else if (element instanceof PhpFile) {
      // A PHP file is described by its file name.
      return ((PhpFile) element).getName();
    }
    return "";
  }

  @NotNull
  public String getNodeText(@NotNull PsiElement element, boolean useFullName) {
    // useFullName is ignored. The node text is always the short name, or empty when the element is
    // unnamed or not a PhpNamedElement.
    if (element instanceof PhpNamedElement) {
      final String name = ((PhpNamedElement)element).getName();
      return name != null ? name : "";
    }

    return "";
  }
}
