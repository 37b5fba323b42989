/*
 * Builds code-completion entries for PHP classes, class members, variables and override
 * candidates, all through stateless static helpers. Class entries are gated by how the class is
 * used at the caret. Member entries are filtered by visibility and by static versus dynamic
 * access, as described by a UsageContext. Declaring a member inside a class yields
 * override/implement suggestions taken from the superclass, interfaces, traits and, optionally,
 * the root object class. Variable suggestions merge PSI variables, debugger runtime variables for
 * expression fragments and the superglobals library file.
 */
package com.jetbrains.php.completion;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.ui.RowIcon;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.PhpClassMemberIconProvider;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.completion.insert.PhpClassConstructorInsertHandler;
import com.jetbrains.php.completion.insert.PhpClassStaticInsertHandler;
import com.jetbrains.php.completion.insert.PhpFieldInsertHandler;
import com.jetbrains.php.completion.insert.PhpFunctionInsertHandler;
import com.jetbrains.php.completion.insert.PhpMethodInsertHandler;
import com.jetbrains.php.completion.insert.PhpNamespaceInsertHandler;
import com.jetbrains.php.completion.insert.PhpOverriddenFieldInsertHandler;
import com.jetbrains.php.completion.insert.PhpOverriddenMethodInsertHandler;
import com.jetbrains.php.completion.insert.PhpReferenceInsertHandler;
import com.jetbrains.php.completion.insert.PhpVariableInsertHandler;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.config.library.PhpRuntimeLibraryRootsProvider;
import com.jetbrains.php.debug.PhpDebugUtil;
import com.jetbrains.php.debug.common.PhpDebugRuntimeEnvironment;
import com.jetbrains.php.debug.common.PhpRuntimeVariable;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocVariable;
import com.jetbrains.php.lang.psi.PhpExpressionCodeFragment;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpElementWithModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.impl.VariableImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpVariantsUtil {
  /**
   * Private constructor so the utility cannot be instantiated; every member is static.
   */
  private PhpVariantsUtil() {
  }

  /**
   * Returns null when lookupItemForClassAvailable rejects the class for this context. Otherwise
   * the fully qualified element is used if the registry flag is on, and the insert handler is
   * chosen by getInsertHandlerForClassContext.
   */
  @Nullable
  public static PhpLookupElement getLookupItemForClass(@NotNull PhpClass phpClass, @NotNull ClassUsageContext context) {
    if (!lookupItemForClassAvailable(phpClass, context)) {
      return null;
    }

    PhpLookupElement lookupItem = fqcnCompletionEnabled() ? new PhpFqnLookupElement(phpClass) : new PhpLookupElement(phpClass);
    lookupItem.handler = getInsertHandlerForClassContext(context);
    return lookupItem;
  }

   /**
    * Classes accepted by PhpLangUtil.isObject are never offered. Generic, instanceof and extends
    * contexts accept any other class; implements takes interfaces only; new rejects abstract
    * classes; a class-level use takes traits only. Static access needs either a language level
    * with CLASS_NAME_CONST or a class with static members. Example: an abstract class in a new
    * context passes only if another flag, such as isGeneric, is also set.
    */
   public static boolean lookupItemForClassAvailable(@NotNull PhpClass phpClass, @NotNull ClassUsageContext context) {
    if (PhpLangUtil.isObject(phpClass)) return false;

    return context.isGeneric() ||
           context.isInInstanceof() ||
           context.isInExtends() ||
           (context.isInImplements() && phpClass.isInterface()) ||
           (context.isStatic() && (
                   hasFeature(phpClass.getProject(), PhpLanguageFeature.CLASS_NAME_CONST) ||
                   phpClass.hasStaticMembers())) ||
           (context.isInNew() && !phpClass.isAbstract()) ||
           (context.isInClassUse() && phpClass.isTrait());
  }

  public static boolean fqcnCompletionEnabled() {
    // The second argument is the value Registry.is returns when the key is not defined.
    return Registry.is("php.fqcn.completion", true);
  }

  private static boolean hasFeature(@NotNull Project project, @NotNull PhpLanguageFeature languageFeature) {
    // The language level comes from the project's PHP configuration, so feature checks follow the
    // project setting.
    return PhpProjectConfigurationFacade.getInstance(project).getLanguageLevel().hasFeature(languageFeature);
  }

  @NotNull
  public static InsertHandler<LookupElement> getInsertHandlerForClassContext(ClassUsageContext context) {
    InsertHandler<LookupElement> handler;
    // Order matters: a context that is both new and static gets the constructor handler, because
    // new is tested first.
    if (context.isInNew()) {
      handler = PhpClassConstructorInsertHandler.getInstance();
    }
    else if (context.isStatic()) {
      handler = PhpClassStaticInsertHandler.getInstance();
    }
    else {
      handler = PhpReferenceInsertHandler.getInstance();
    }
    return handler;
  }

  /**
   * With a context, elements pass through shouldAdd for visibility and access filtering. Without
   * one, nothing is filtered except magic names. Each kept element becomes a PhpLookupElement
   * through getLookupItem.
   */
  public static List<LookupElement> getLookupItems(Collection<? extends PhpNamedElement> elements, boolean includeMagic,
                                                   @Nullable UsageContext context) {
    Collection<PhpNamedElement> filtered;
    if (context != null) {
      filtered = new ArrayList<>();
      for (PhpNamedElement element : elements) {
        if (shouldAdd(element, context, includeMagic)) {
          filtered.add(element);
        }
      }
    } else {
      // Without a context the input collection is reused as is, through a raw cast, instead of
      // being copied.
      filtered = (Collection) elements;
    }

    List<LookupElement> items = new ArrayList<>();
    for (PhpNamedElement item : filtered) {
      // Names beginning with "__" are dropped unless includeMagic is set; this applies in both
      // branches above.
      if (!includeMagic && StringUtil.startsWith(item.getNameCS(), "__")) continue;
      items.add(getLookupItem(item, context));
    }
    return items;
  }

  /**
   * Only elements carrying a modifier can pass, so with a context any other element yields false.
   * Public members pass once shouldBeShown accepts them. Protected and private members need the
   * access-filter class, or one of its superclasses, to be the declaring class, to use it as a
   * trait, or to be a trait that the declaring class uses. Example: a protected member of A seen
   * from C extends B extends A fails at C and B, then matches at A.
   */
  public static boolean shouldAdd(PhpNamedElement element, @NotNull UsageContext context, boolean includeMagic) {
    // A directly called __clone is excluded here unless reached through parent::, as isDirectClone
    // decides.
    if (element instanceof PhpElementWithModifier && !isDirectClone(element, context.getState())) {
      PhpModifier modifier = ((PhpElementWithModifier)element).getModifier();
      if (shouldBeShown(element, modifier, includeMagic, context)) {
        if (modifier.isPublic()) {
          return true;
        }

        // The declaring class is found by walking up the PSI parents; top-level elements have none
        // and are rejected.
        PhpClass elementClass = (PhpClass)PhpPsiUtil.getParentByCondition(element, PhpClass.INSTANCEOF);
        if (elementClass != null) {
          PhpClass classForAccessFilter = context.getClassForAccessFilter();
          if (classForAccessFilter != null) {
            for (PhpClass contextClass = classForAccessFilter; contextClass != null; contextClass = contextClass.getSuperClass()) {
              if (PhpClassHierarchyUtils.classesEqual(elementClass, contextClass) ||
                  PhpClassHierarchyUtils.isMyTrait(contextClass, elementClass, null) ||
                  contextClass.isTrait() && context.getTraitUsers().contains(elementClass)) {
                return true;
              }

              // Only protected members continue up the superclass chain; a private member stops
              // after comparing against the access class itself.
              if (!modifier.isProtected()) {
                // a private member is not visible from super classes
                return false;
              }
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * True for a method named __clone when the access is not through parent::, which keeps clone
   * hidden in ordinary member completion.
   */
  private static boolean isDirectClone(@NotNull PhpNamedElement element, PhpModifier.State contextState) {
    return element instanceof Method && PhpLangUtil.equalsMethodNames(element.getNameCS(), "__clone") &&
           !contextState.equals(PhpModifier.State.PARENT);
  }

  /**
   * The includeMagic flag arrives here as allowAnyMethod. Fields are judged only on static versus
   * dynamic access. Methods are all accepted when allowAnyMethod is set; otherwise same-class
   * access gets special rules, and the fallback lets parent:: show everything while other accesses
   * need a matching modifier state.
   */
  private static boolean shouldBeShown(@NotNull PhpNamedElement element, @NotNull PhpModifier modifier,
                                              boolean allowAnyMethod, @NotNull UsageContext context) {
    final boolean targetAndAccessClassAreEqual =
      PhpClassHierarchyUtils.classesEqual(context.getClassForAccessFilter(), context.getTargetObjectClass());
    final boolean haveParentClassReference = context.getState() == PhpModifier.State.PARENT;

    if (element instanceof Field) {
      if (!context.havePredecessorClassReference()) { //$x = A::  or A::F::
        // With no class reference before the operator, constants and static fields always qualify,
        // and other fields qualify only when the scope is dynamic.
        return ((Field) element).isConstant() || modifier.isStatic() || context.getScope() == PhpModifier.State.DYNAMIC;
      }

      if (haveParentClassReference) {
        return modifier.isStatic(); //result == parent::f
      }

      return modifier.isStatic() == context.getState().isStatic(); //A::f
    }
    else if (allowAnyMethod) {
      return true;
    }
    if (targetAndAccessClassAreEqual) {
      if (!context.havePredecessorClassReference()) {
        // Unqualified access from inside the same class hides dynamic methods only in a static
        // scope.
        return !modifier.isDynamic() || context.getScope() != PhpModifier.State.STATIC; //f => $this->f = $this::f
      }
      else {
        if (context.isThis() || context.isStaticOrSelfKeyword()) {
          //$this->f, static::f, self::f
          //if access type isn't DYNAMIC (methods static or private) and modifier is static, then we can't access by $this/static/self
          //example: test class can access to static/private methods by $this/static/self

          return !context.getState().isDynamic() || !modifier.isStatic() || context.isTestClass();
        }
      }
    }

    // For SomeClass::f, a method is shown when its modifier state equals the access state.
    return haveParentClassReference || context.getState() == modifier.getState(); //SomeClass::f
  }

  /**
   * Entries are marked bold when the element's enclosing class is the same object as the target
   * object class; the comparison is by reference. Fields and methods carry their PHP type as type
   * text. Example: a static field count completed after A:: gets the lookup string "$count".
   */
  public static PhpLookupElement getLookupItem(PhpNamedElement element, @Nullable UsageContext context) {
    PhpLookupElement item = new PhpLookupElement(element);

    if (context != null) {
      PhpClass objectClass = context.getTargetObjectClass();
      if (PhpPsiUtil.getParentByCondition(element, PhpClass.INSTANCEOF) == objectClass) {
        item.bold = true;
      }
    }

    if (element instanceof Field) {
      item.typeText = element.getType().toString();
      if (!((Field)element).isConstant() && context != null && !context.getState().isDynamic()) {
        // non-dynamic access to a field needs a leading $
        item.lookupString = "$" + item.lookupString;
      }
    } else if (element instanceof Method) {
      item.typeText = element.getType().toString();
    }

    // The insert handler depends only on the element's kind, not on the context.
    item.handler = getInsertHandler(element);
    return item;
  }

  @Nullable
  public static LookupElement getLookupElementForVariable(@NotNull PhpNamedElement element) {
    String name = element.getName();
    // Empty names are skipped, and so are names ending with the completion placeholder text, so
    // that the identifier being typed is not suggested back.
    if (name.length() > 0 && !name.endsWith("IntellijIdeaRulezzz")) {
      PhpLookupElement phpLookupElement = new PhpLookupElement(element);
      phpLookupElement.handler = getInsertHandler(element);
      return phpLookupElement;
    }
    return null;
  }

  @Nullable
  public static InsertHandler getInsertHandler(PhpNamedElement element) {
    // Method is tested before Function, so a method never receives the function handler. Kinds
    // that match no branch, such as classes, get null.
    if (element instanceof Method) return PhpMethodInsertHandler.getInstance();
    else if (element instanceof Field) return PhpFieldInsertHandler.getInstance();
    else if (element instanceof Function) return PhpFunctionInsertHandler.getInstance();
    else if (element instanceof PhpNamespace) return PhpNamespaceInsertHandler.getInstance();
    else if (element instanceof Constant) return PhpReferenceInsertHandler.getInstance();
    else if (element instanceof Parameter || element instanceof Variable || element instanceof PhpDocVariable) {
      return PhpVariableInsertHandler.getInstance();
    }
    else return null;
  }

  @NotNull
  public static Collection<LookupElement> getLookupItemsToSuggestName(@NotNull PhpClassMember classMember, boolean includeMagic) {
    // A member without a containing class yields an empty list instead of a call with a null
    // class.
    PhpClass currentClass = classMember.getContainingClass();
    return currentClass != null ? getLookupItemsToSuggestName(currentClass, classMember, includeMagic) :
           Collections.emptyList();
  }

  /**
   * A private member position yields nothing unless includeMagic is set. Candidates are methods
   * from the superclass, the root object class when includeMagic is set, interfaces and traits,
   * plus fields from the superclass and traits. A null classMember collects both kinds with no
   * modifier constraints. A known position requires matching staticness and constant-ness, and
   * access no weaker than the position's, with magic names exempt when includeMagic is set.
   */
  @NotNull
  public static Collection<LookupElement> getLookupItemsToSuggestName(@NotNull PhpClass currentClass, @Nullable PhpClassMember classMember,
                                                      boolean includeMagic) {
    Collection<LookupElement> filtered = ContainerUtil.newArrayList();
    final PhpModifier positionModifier = classMember != null ? classMember.getModifier() : null;
    // positionModifier is dereferenced only when classMember is non-null, so the null case cannot
    // fail here.
    if (classMember == null || !positionModifier.isPrivate() || includeMagic) {
      //todo filter methods of interfaces implemented in a superclass
      final PhpClass superClass = ((PhpClass)CompletionUtil.getOriginalOrSelf(currentClass)).getSuperClass();

      Collection<PhpClassMember> members = ContainerUtil.newArrayList();
      if (classMember == null || classMember instanceof Method) {
        if (superClass != null) {
          members.addAll(superClass.getMethods());
        }
        if (includeMagic) {
          PhpClass object = PhpClassHierarchyUtils.getObject(currentClass.getProject());
          if (object != null) {
            members.addAll(object.getMethods());
          }
        }

        for (PhpClass anInterface : currentClass.getImplementedInterfaces()) {
          members.addAll(anInterface.getMethods());
        }
        for (PhpClass trait : currentClass.getTraits()) {
          members.addAll(trait.getMethods());
        }
      }


      if (classMember == null || classMember instanceof Field) {
        if (superClass != null) {
          for (Field field : superClass.getFields()) {
            PhpClass containingClass = field.getContainingClass();
            // Fields whose declaring class is an interface are skipped, so interface constants are
            // not offered for overriding.
            if (containingClass != null && !containingClass.isInterface()) {
              members.add(field);
            }
          }
        }
        for (PhpClass trait : currentClass.getTraits()) {
          members.addAll(trait.getFields());
        }
      }


      if (!members.isEmpty()) {
        Collection<PhpNamedElement> ownMembers = ContainerUtil.newArrayList();
        if (classMember == null || classMember instanceof Method) {
          ownMembers.addAll(Arrays.asList(currentClass.getOwnMethods()));
        }
        if (classMember == null || classMember instanceof Field) {
          ownMembers.addAll(Arrays.asList(currentClass.getOwnFields()));
        }
        // When classMember is null, the names of own methods and own fields share one set, and any
        // inherited member with one of those names is dropped.
        Set<String> ownMembersNames = ContainerUtil.newHashSet(ownMembers.size());
        for (PhpNamedElement ownMember : ownMembers) {
          ownMembersNames.add(ownMember.getName());
        }
        for (PhpClassMember member : members) {
          PhpModifier memberModifier = member.getModifier();
          String memberName = member.getName();
          // Final and private members can never be overridden, so they are always excluded.
          if (!memberModifier.isFinal() && !memberModifier.isPrivate() && !ownMembersNames.contains(memberName) &&
              (classMember == null ||
               memberModifier.isStatic() == positionModifier.isStatic() &&
               (!memberModifier.getAccess().isWeakerThan(positionModifier.getAccess()) || includeMagic && memberName.startsWith("__")) &&
               isConstant(member) == isConstant(classMember))

            ) {
            // When a position member exists its modifiers are already typed, so only the name is
            // inserted; otherwise the full modifier prefix is included.
            filtered.add(getLookupItemToSuggestName(currentClass, member, classMember != null));
          }
        }
      }
    }

    return filtered;
  }

  /**
   * Method entries show "()" plus "{...}" unless the current class is an interface. Their icon
   * carries the implementing marker when the declaring class is an interface. Example: with no
   * typed modifiers, a protected static method foo becomes "protected static function foo". Field
   * entries prefix "$" to non-constants and always use the overriding marker. Any other member
   * type throws.
   */
  private static LookupElement getLookupItemToSuggestName(@NotNull PhpClass currentClass, @NotNull PhpClassMember member, boolean hasModifiers) {
    PhpClass clazz = member.getContainingClass();
    if (member instanceof Method) {
      // Boldness is applied only when modifiers exist, and only for members whose containing class
      // is the current class object.
      return (hasModifiers ? LookupElementBuilder.create(member, member.getName()).withBoldness(currentClass == clazz) :
              LookupElementBuilder.create(member, (getModifiers(member) + member.getName()).trim()))
        .withTailText("()" + (currentClass.isInterface() ? "" : "{...}"), true)
        .withIcon(createOverridingIcon(PhpClassMemberIconProvider.getMethodIcon((Method)member),
                                       clazz != null && clazz.isInterface()))
        .withInsertHandler(PhpOverriddenMethodInsertHandler.getInstance());
    }

    if (member instanceof Field) {
      boolean constant = ((Field)member).isConstant();
      String fieldName = (constant ? "" : "$") + member.getName();
      return (hasModifiers ? LookupElementBuilder.create(member, fieldName).withBoldness(currentClass == clazz) :
              LookupElementBuilder.create(member, getModifiers(member) + fieldName))
        .withIcon(createOverridingIcon(PhpClassMemberIconProvider.getFieldIcon((Field)member), false))
        .withInsertHandler(PhpOverriddenFieldInsertHandler.getInstance());
    }

    // Only methods and fields reach this point from the caller, so any other member kind throws
    // here.
    throw new IllegalStateException("Unexpected class member " + member.getClass().getName());
  }

  @NotNull
  private static String getModifiers(@NotNull PhpClassMember member) {
    StringBuilder result = new StringBuilder();
    final PhpModifier modifier = member.getModifier();

    if (modifier.isPrivate()) {
      result.append("private ");
    }
    else if (modifier.isProtected()) {
      result.append("protected ");
    }
    else if (!(member instanceof Field) || !((Field)member).isConstant() ||
             hasFeature(member.getProject(), PhpLanguageFeature.CLASS_CONSTANT_VISIBILITY)) {
      result.append("public ");
    }

    if (modifier.isStatic() && (!(member instanceof Field) || !((Field)member).isConstant())) {
      result.append("static ");
    }

    if (member instanceof Method) {
      result.append("function ");
    }
    else if (member instanceof Field && ((Field)member).isConstant()) {
      result.append("const ");
    }

    return result.toString();
  }

  @NotNull
  private static Icon createOverridingIcon(@NotNull Icon icon, boolean implemented) {
    Icon overriding = implemented ? AllIcons.Gutter.ImplementingMethod : AllIcons.Gutter.OverridingMethod;
    return new RowIcon(icon instanceof RowIcon ? (((RowIcon)icon).getIcon(0)) : icon, overriding);
  }

  /**
   * Lets constants and ordinary fields be compared as distinct kinds when matching a position
   * member.
   */
  private static boolean isConstant(PhpClassMember member) {
    return member instanceof Field && ((Field)member).isConstant();
  }

  /**
   * PSI variables visible at the position come first. In an expression code fragment, a live debug
   * environment adds runtime variables with resolved types; without one, variables visible at the
   * fragment's context element are added. Superglobals come from top-level variables of the
   * runtime library file, built with a null context, so they get no bold marking and no "$"
   * prefixing.
   */
  @NotNull
  public static Collection<LookupElement> getVariableVariants(@NotNull PsiElement position,
                                                              boolean includeGlobals,
                                                              boolean includeSuperGlobals,
                                                              @NotNull PrefixMatcher prefixMatcher) {
    Collection<LookupElement> variants = ContainerUtil.newArrayList();

    variants.addAll(Arrays.asList(VariableImpl.getVariableVariants(position, includeGlobals)));

    PsiFile containingFile = position.getContainingFile();
    if (containingFile instanceof PhpExpressionCodeFragment) {
      PhpDebugRuntimeEnvironment environment = PhpDebugUtil.getCurrentRuntimeEnvironment(position.getProject());
      if (environment != null) {
        Collection<PhpRuntimeVariable> runtimeVariables = environment.getDefinedVariables();
        for (PhpRuntimeVariable variable : runtimeVariables) {
          LookupElementBuilder lookupElement = LookupElementBuilder.create(variable.getPresentableName()).withIcon(PhpIcons.VARIABLE).
            withTypeText(variable.getType().toStringResolved()).withInsertHandler(PhpVariableInsertHandler.getInstance());
          variants.add(lookupElement);
        }
      }
      else {
        PsiElement positionContext = containingFile.getContext();
        if (positionContext != null) {
          variants.addAll(Arrays.asList(VariableImpl.getVariableVariants(positionContext, includeGlobals)));
        }
      }
    }

    if (includeSuperGlobals) {
      VirtualFile superglobals = PhpRuntimeLibraryRootsProvider.findFile("_superglobals.php", position.getProject());
      PsiFile include = superglobals != null ? position.getManager().findFile(superglobals) : null;
      // The superglobals file itself is skipped when completion runs inside it, and also when it
      // cannot be found or is not a PHP file.
      if (include != containingFile && include instanceof PhpFile) {
        ((PhpFile)include).getTopLevelDefs().values().stream()
          .filter(v -> v instanceof Variable)
          .forEach(v -> variants.add(getLookupItem(v, null)));
      }
    }
    return variants;
  }
}
