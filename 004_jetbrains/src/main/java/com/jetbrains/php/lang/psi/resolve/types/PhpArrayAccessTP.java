/*
 * Supplies PHP types for foreach key and value variables, and resolves 'E'-keyed signatures in
 * which each leading 'E' pair marks one level of array element access. getType reads the PSI tree
 * directly. complete turns a deferred signature into a type through the index, unwrapping one
 * element type per level. getBySignature resolves a signature to the classes and interfaces named
 * by the element types of its matches.
 */
package com.jetbrains.php.lang.psi.resolve.types;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.SmartList;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.PhpIndexImpl;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.Variable;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class PhpArrayAccessTP implements PhpTypeProvider4 {
  public static final char SEPARATOR = '.';

  /**
   * Provider key; complete counts this character at the odd positions of a signature to learn how
   * many element-access levels wrap it.
   */
  public char getKey() {
    return 'E';
  }

  @Nullable
  public PhpType getType(PsiElement e) {
    if (e instanceof ArrayAccessExpression) {
    }
    if (e instanceof Variable) {
      PsiElement parent = e.getParent();
      if (parent instanceof ForeachStatement) {
        ForeachStatement foreach = (ForeachStatement) parent;
        PsiElement arr = foreach.getArray();
        if (arr instanceof PhpTypedElement) {
          // A foreach key gets, for each type of the iterated expression, a signature asking for
          // that type's array key, with numeric always added as well.
          if (e == foreach.getKey()) {
            PhpType type = new PhpType();
            for (String t : ((PhpTypedElement) arr).getType().getTypes()) {
              type.add(PhpTypeSignatureKey.ARRAY_KEY.sign(PhpTypeSignatureKey.CLASS.signIfUnsigned(t)));
            }
            type.add(PhpType.NUMERIC);
            return type;
          } else if (e == foreach.getValue()) {
            // The value variable takes the element type of the iterated expression.
            return ((PhpTypedElement) arr).getType().elementType();
          }
        }
      }
    }
    return null;
  }

  @Nullable
  public PhpType complete(String expression, Project p) {
    PhpType result = new PhpType();
    int levels = 0;
    // Each 'E' at index 1, 3, 5 and so on adds 2. For "#E#E#Cx", levels becomes 4 and the
    // remaining signature "#Cx" starts at index 4.
    while (expression.charAt(1 + levels) == 'E') {
      levels += 2;
    }
    String refSignature = expression.substring(levels);

    PhpIndex index = PhpIndex.getInstance(p);
    Collection<? extends PhpNamedElement> context = index.getBySignature(refSignature);
    for (PhpNamedElement e : context) {
      result.add(e.getType().global(p));
    }
    // Unwrapping happens only when the index found something and the result is plural or an array;
    // otherwise no type is returned. With levels 4 the loop calls elementType twice (at 2 and 0);
    // with levels 0 it never calls it.
    if (!context.isEmpty() &&
        (PhpType.isPluralType(result.toString()) || PhpType.isArray(result.toString()))) {
      for (; ; ) {
        levels -= 2;
        if (levels < 0) {
          break;
        }
        result = result.elementType();
      }
    } else {
      return null;
    }
    return result;
  }

  public Collection<? extends PhpNamedElement> getBySignature(String expression, Set<String> visited, int depth, Project project) {
    List<PhpNamedElement> elements = new SmartList<>();
    PhpIndex index = PhpIndex.getInstance(project);

    // The visited set is shared with the nested lookup and depth is raised by one for it.
    Collection<? extends PsiElement> bySignature = index.getBySignature(expression, visited, depth + 1);
    for (PsiElement psiElement : bySignature) {
      if (psiElement instanceof PhpTypedElement) {
        PhpType type = ((PhpTypedElement) psiElement).getType();

        //[x|y|z]->getName()
        type = type.elementType();
        Set<String> strings = type.getTypes();
        for (String name : strings) {
          //$field['key'] | $field->getName()
          if (PhpType.isUnresolved(name) && PhpTypeSignatureKey.ARRAY_ELEMENT.is(name.charAt(1))) {
            elements.addAll(index.getTypeMethods(name.substring(2), visited, PhpIndexImpl.ARRAY_VALUE_PROVIDERS));
          }

          // static and $this are mapped to helper class names before the FQN lookup, so they can
          // resolve like ordinary classes.
          if (name.equals("static")) {
            name = "\\___PHPSTORM_HELPERS\\static";
          } else if (name.equals("$this")) {
            name = "\\___PHPSTORM_HELPERS\\this";
          }

          Collection<PhpClass> classes = index.getClassesByFQN(name);
          if (classes.size() > 0) {
            elements.addAll(classes);
          }
          Collection<PhpClass> interfaces = index.getInterfacesByFQN(name);
          if (interfaces.size() > 0) {
            elements.addAll(interfaces);
          }
        }
      }
    }
    return elements;
  }
}
