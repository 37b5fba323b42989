/*
 * Resolves a PHP member access to the class members it may name, using the qualifier expression
 * written before the member name. Local resolution stays inside the current file and its top-level
 * definitions, while global resolution uses the qualifier's global type and the project index.
 * Subclasses supply resolveMember to pick matching members from one class, and getTypeSignatureKey
 * to sign lazy type signatures. Both resolve paths give up on qualifier chains 100 or more deep,
 * measured by getDepth, and resolveLocalType builds on resolveLocal, replacing $this and static
 * with a concrete class.
 */
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeSignatureKey;

import gnu.trove.THashSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MemberReferenceImpl extends PhpReferenceImpl implements MemberReference {

  protected MemberReferenceImpl(ASTNode astNode) {
    super(astNode);
  }

  @Nullable
  public PhpExpression getClassReference() {
    // The qualifier is the first PSI child; the result is null when there is none or when it is
    // not an expression.
    PhpPsiElement firstChild = getFirstPsiChild();
    return firstChild instanceof PhpExpression ? (PhpExpression)firstChild : null;
  }

  @NotNull
  public PhpModifier.State getReferenceType() {
    final PhpExpression ref = getClassReference();
    if (ref != null) {
      // Variables and field references are excluded so that a variable or field named parent is
      // not taken for the parent keyword.
      if (!(ref instanceof Variable) && !(ref instanceof FieldReference) && ("parent".equals(ref.getName()))) {
        return PhpModifier.State.PARENT;
      }
      // Only the sibling directly after the qualifier is checked, so STATIC needs the :: token to
      // follow it at once; anything else falls through to DYNAMIC.
      final PsiElement el = ref.getNextSibling();
      if (PhpPsiUtil.isOfType(el, PhpTokenTypes.SCOPE_RESOLUTION)) {
        return PhpModifier.State.STATIC;
      }
    }

    return PhpModifier.State.DYNAMIC;
  }

  @NotNull
  public Collection<? extends PhpNamedElement> resolveLocal() {
    return MemberReferenceImpl.resolveLocal(this);
  }


  @NotNull
  public PhpType resolveLocalType() {
    PhpType resultType = new PhpType();

    for(PhpNamedElement element : resolveLocal()) {
      PhpType type = element.getType();
      Collection<String> types = type.getTypes();
      for(String s : types) {
        // for fields local type resolver could return $this or static for some occasions
        if (!"$this".equals(s) && !"static".equals(s) || !(element instanceof PhpClassMember)) {
            resultType.add(s);
        }
        else {
            resultType.add(((PhpClassMember) element).getContainingClass());
        }
      }
    }

    PhpExpression classReference = this.getClassReference();

    final PhpType outType = new PhpType();
    for (String name : resultType.getTypes()) {
      // The first static name with a class-reference qualifier returns at once, with the names
      // gathered so far plus the local type of the named class.
      if (name.equals("static") && (classReference instanceof ClassReference)) {
        PhpType type = ((ClassReference) classReference).resolveLocalType();
        return outType.add(type);
      }
      outType.add(name);
    }

    return outType;
  }

  @NotNull
  private static Collection<? extends PhpNamedElement> resolveLocal(@NotNull final MemberReferenceImpl reference) {
    // A set, so a member reached through several type names is listed once.
    THashSet<PhpNamedElement> result = new THashSet<PhpNamedElement>();

    PhpExpression classReference = reference.getClassReference();
    if (classReference instanceof PhpReference) {
      // Long qualifier chains yield nothing rather than walking them further.
      if (getDepth(classReference) >= 100) {
        return Collections.emptySet();
      }
      // Inside a non-trait class, $this is resolved straight against the enclosing class; in a
      // trait it may mean any using class, so resolution falls through to the generic path.
      if (PhpLangUtil.isThisReference(classReference)) {
        PhpClass aClass = PhpPsiUtil.getParentByCondition(classReference, true, PhpClass.INSTANCEOF);
        if (aClass != null && !aClass.isTrait()) {
          result.addAll(reference.resolveMember(aClass, true));
          return result;
        }
      }


      // Each element the qualifier resolves to locally contributes its type names, which are
      // looked up only among this file's top-level definitions; traits found there are skipped.
      Collection<? extends PhpNamedElement> phpNamedElements = ((PhpReference) classReference).resolveLocal();
      for(PhpNamedElement element : phpNamedElements) {
        PhpType type = element.getType();
        Collection<String> types = type.getTypes();

        // resolve class names among the top-level definitions of this file
        PsiFile file = reference.getContainingFile();
        if (file instanceof PhpFile) {
          MultiMap<String,PhpNamedElement> defs = ((PhpFile) file).getTopLevelDefs();
          for(String fqn : types) {
              Collection<PhpNamedElement> aClasses = defs.get(fqn);
              for(PhpNamedElement aClass : aClasses) {
                  if (aClass instanceof PhpClass && !((PhpClass)aClass).isTrait()) {
                      Set<? extends PhpNamedElement> elements = reference.resolveMember((PhpClass) aClass, true);
                      result.addAll(elements);
                  }
              }
          }
        }
      }
    }

    return result;
  }


  @NotNull
  public Collection<? extends PhpNamedElement> resolveGlobal(final boolean incompleteCode) {
    THashSet<PhpNamedElement> result = new THashSet<PhpNamedElement>();
    PhpExpression classReference = getClassReference();

    if (classReference != null) {
      PhpExpression cr = classReference;

      if (getDepth(cr) >= 100) {
        return Collections.emptySet();
      }

      final Project project = getProject();

      PhpType phpType = classReference.getType();
      // The qualifier's type is made global-location aware before its names are read.
      phpType = phpType.globalLocationAware(classReference);
      Set<String> types = phpType.getTypes();

      for(String fqn : types) {
        PhpClass aClass = PhpPsiUtil.getParentByCondition(classReference, true, PhpClass.INSTANCEOF);
        // When the type names the enclosing class, members come from it directly, and the index
        // lookup below is skipped by the continue.
        if (aClass != null && PhpLangUtil.equalsClassNames(aClass.getFQN(), fqn)) {
          result.addAll(resolveMember(aClass, false));
          // A trait with no own match is searched through the classes using it.
          if (result.isEmpty() && aClass.isTrait()) {
            final AtomicInteger count = new AtomicInteger(0);
            // collect members from classes using this trait, with limits on results and visited classes
            PhpIndex.getInstance(project)
              .processNestedTraitUsages(aClass, null, (PhpClass traitUser) -> {
              Set<? extends PhpNamedElement> elements = resolveMember(traitUser, false);
              result.addAll(elements);
              // Returning false stops the walk once 100 members are collected or 1000 using
              // classes have been visited.
              return result.size() < 100 && count.incrementAndGet() < 1000;
            });
          }
          continue;
        }

        Collection<PhpClass> classes;

        // For an anonymous class the text after the prefix is parsed as an offset in this file and
        // the class found there is used; a non-numeric suffix makes Integer.parseInt throw
        // NumberFormatException.
        if (fqn != null && fqn.startsWith("__anonymous@")) {
          fqn = fqn.substring("__anonymous@".length());

          PhpClass phpClass = PsiTreeUtil.findElementOfClassAtOffset(getContainingFile(), Integer.parseInt(fqn), PhpClass.class, true);
          classes = phpClass != null ? Collections.singletonList(phpClass) : ContainerUtil.emptyList();
        }
        else {
          classes = PhpIndex.getInstance(project).getAnyByFQN(fqn);
        }

        // If the index returns the enclosing class among its candidates, only that class is
        // searched and same-named classes elsewhere are ignored.
        if (aClass != null && classes.contains(aClass)) {
          result.addAll(resolveMember(aClass, false));
        }
        else {
          for (PhpClass phpClass : classes) {
            result.addAll(resolveMember(phpClass, false));
          }
        }
      }
    }

    return result;
  }

  /**
   * Counts how many member references are chained through the qualifier; for example $x->a->b,
   * with $x not a member reference, gives 2.
   */
  public static int getDepth(PhpExpression reference) {
    int d = 0;
    while (reference instanceof MemberReference) {
        // The count stops at 102, so callers comparing with 100 never follow an unbounded chain.
        if (++d > 100 + 1) {
            break;
        }
        reference = ((MemberReference) reference).getClassReference();
    }
    return d;
  }

  @NotNull
  public String getSignature() {
    // Builds one signed entry per usable qualifier type, joined by '|', and returns an empty
    // string when there is no qualifier or no entry qualifies.
    PhpExpression reference = getClassReference();
    StringBuilder result = new StringBuilder();
    if (reference != null) {
        Set<String> types = reference.getType().getTypes();
        for (String type : types) {
            // Primitive types that cannot be extended have no members, so they are skipped.
            if (PhpType.isNotExtendablePrimitiveType(type)) {
                continue;
            }
            String rs = PhpTypeSignatureKey.CLASS.signIfUnsigned(type);
            // Class signatures of two characters or fewer produce no entry.
            if (rs.length() > 2) {
                if (result.length() > 0) result.append('|');
                result.append(getTypeSignatureKey().sign(rs + "." + getName()));
            }
        }
    }
    return result.toString();
  }

  /**
   * Unlike getReferenceType, any direct :: child counts, so parent:: is static here although
   * getReferenceType reports PARENT.
   */
  public boolean isStatic() {
    return findChildByType(PhpTokenTypes.SCOPE_RESOLUTION) != null;
  }


  abstract protected PhpTypeSignatureKey getTypeSignatureKey();

  /**
   * localResolve is true on the file-only path in resolveLocal and false on the index-backed path
   * in resolveGlobal.
   */
  abstract protected Set<? extends PhpNamedElement> resolveMember(@NotNull PhpClass phpClass, boolean localResolve);

  /**
   * True only for class members that appear among the valid results of multiResolve(false).
   */
  public boolean isReferenceTo(@NotNull PsiElement element) {
    return (element instanceof PhpClassMember) &&
           Arrays.stream(multiResolve(false))
             .filter(ResolveResult::isValidResult)
             .map(ResolveResult::getElement)
             .anyMatch(e -> element.equals(e));
  }
}
