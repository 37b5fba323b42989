/*
 * Records and queries which PHP magic methods are reached through class expressions, for the
 * dead-code inspection. markMagicDeclarations resolves an expression's types to classes through
 * the PHP index and ORs a bit flag into each class's reference element. The query methods later
 * pick the PhpMagicHandler for a method name and test that method's bit against the stored flags.
 * Both provider lookups walk the registered handler extensions in order and return the first that
 * accepts. getMagicMethodContext finds the enclosing PSI element that decides which magic method a
 * class expression triggers.
 */
package com.jetbrains.php.lang.inspections.deadcode.magicDeclaration;

import com.intellij.codeInspection.reference.RefManager;
import com.intellij.codeInspection.reference.RefManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClass;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefMethod;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefUtil;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import java.util.Collection;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.jetbrains.php.lang.parser.PhpElementTypes.*;

public class PhpMagicContext {
  /**
   * Element types that count as the context of a class expression: unary expressions, plus object
   * creation, calls, assignments, output, casts, use lists, unset and isset, control-flow
   * statements, return and yield.
   */
  @NotNull
  public static final TokenSet classExpressionContextToken = TokenSet.orSet(
    PhpElementTypes.UNARY_EXPRESSIONS,
    TokenSet.create(NEW_EXPRESSION, FUNCTION_CALL,
                    ASSIGNMENT_EXPRESSION, SELF_ASSIGNMENT_EXPRESSION, PRINT_EXPRESSION, ECHO,
                    CAST_EXPRESSION, USE_LIST, UNSET, ISSET_EXPRESSION,
                    IF, ELSE_IF, FOREACH, FOR, SWITCH, WHILE, TRY, CATCH,
                    RETURN, YIELD)
  );
  /**
   * Bit flags combined with | into a class's referenced mask and tested with &. Each is a distinct
   * power of two, so they never overlap, e.g. get and set together give 8 | 16 = 24.
   */
  public static final int IS_MAGIC_CREATION_REFERENCED = 1;
  public static final int IS_MAGIC_CALL_REFERENCED = 2;
  public static final int IS_MAGIC_STATIC_CALL_REFERENCED = 4;
  public static final int IS_MAGIC_GET_REFERENCED = 8;
  public static final int IS_MAGIC_SET_REFERENCED = 16;
  public static final int IS_MAGIC_ISSET_REFERENCED = 32;
  public static final int IS_MAGIC_UNSET_REFERENCED = 64;
  public static final int IS_MAGIC_SERIALIZATION_REFERENCED = 128;
  public static final int IS_MAGIC_OUTPUT_REFERENCED = 256;
  public static final int IS_MAGIC_INVOKE_REFERENCED = 512;
  public static final int IS_MAGIC_SET_STATE_REFERENCED = 8192;
  public static final int IS_MAGIC_CLONE_REFERENCED = 1024;
  public static final int IS_MAGIC_DEBUG_REFERENCED = 2048;
  public static final int IS_MAGIC_UNSERIALIZE_REFERENCED = 4096;

  /**
   * Each FQN of the expression's globally resolved type may match several classes in the index,
   * and every match is marked. Reference elements that are not PhpRefClass are dropped. The cast
   * requires refManager to be a RefManagerImpl and throws ClassCastException otherwise.
   */
  public static void markMagicDeclarations(int magicMethodHash, @NotNull PhpExpression phpExpression, @NotNull RefManager refManager) {
    Project project = phpExpression.getProject();
    PhpIndex phpIndex = PhpIndex.getInstance(project);

    StreamEx.of(phpExpression.getType().global(project).getTypes())
      .flatMap(fqn -> StreamEx.of(phpIndex.getAnyByFQN(fqn)))
      .map(phpClass -> PhpRefUtil.getReferenceEx(phpClass, (RefManagerImpl)refManager))
      .select(PhpRefClass.class)
      .forEach(refElement -> refElement.setMagicMethodReferenced(magicMethodHash));
  }

  /**
   * The handler's bit for the name is ANDed with the mask, e.g. "__sleep" gives 128 and mask 4224
   * (128 | 4096) leaves 128 > 0, so true. A name with no handler is never referenced.
   */
  public static boolean isMagicDeclarationReferenced(@NotNull String refMethod, int magicMethodsHash) {
    PhpMagicHandler provider = getMagicProvider(refMethod);
    if (provider != null) {
      return (provider.getReferencedHash(refMethod) & magicMethodsHash) > 0;
    }
    return false;
  }

  /**
   * Returns 0, meaning no bits, when the name is not magic or no handler accepts it.
   */
  public static int getMagicDeclarationHash(@NotNull String refMethod) {
    PhpMagicHandler provider = getMagicProvider(refMethod);
    if (provider != null) {
      return provider.getReferencedHash(refMethod);
    }
    return 0;
  }

  /**
   * Handlers are consulted only for names PhpLangUtil treats as magic. If several accept,
   * registration order in PROVIDERS decides.
   */
  @Nullable
  public static PhpMagicHandler getMagicProvider(@NotNull String magicName) {
    if (PhpLangUtil.isMagicMethod(magicName)) {
      for (PhpMagicHandler handler : PhpMagicHandler.PROVIDERS) {
        if (handler.accept(magicName)) {
          return handler;
        }
      }
    }
    return null;
  }

  /**
   * Unlike the name overload there is no magic-name precheck. Each handler judges the usage site
   * from its context, the class expression and the supplied declarations, which may be null.
   */
  @Nullable
  public static PhpMagicHandler getMagicProvider(@NotNull PhpExpression classExpression, PhpPsiElement magicContext,
                                                 @Nullable Collection<PhpRefMethod> functionDeclarations) {
    for (PhpMagicHandler handler : PhpMagicHandler.PROVIDERS) {
      if (handler.accept(magicContext, classExpression, functionDeclarations)) {
        return handler;
      }
    }
    return null;
  }

  /**
   * Uses classExpressionContextToken as the set of accepted context types.
   */
  @Nullable
  public static PhpPsiElement getMagicMethodContext(@NotNull PhpPsiElement classExpression) {
    return getMagicMethodContext(classExpression, classExpressionContextToken);
  }

  @Nullable
  public static PhpPsiElement getMagicMethodContext(@NotNull PhpPsiElement classExpression, @NotNull TokenSet tokenSet) {
    // Asks PhpPsiUtil for an ancestor whose element type is in tokenSet, passing a second
    // predicate that matches class and scope-holder elements. Returns null when nothing is found.
    return PhpPsiUtil.getParentByCondition(classExpression, true, element -> PhpPsiUtil.isOfType(element, tokenSet),
                                           element -> element instanceof PhpClass || element instanceof PhpScopeHolder);
  }

  /**
   * The bit comes from the declaration rather than the bare name. The handler then checks it
   * against the owner class and its subclasses.
   */
  public static boolean isMagicMethodReferenced(@NotNull PhpRefMethod refMethod, @NotNull String methodName) {
    PhpMagicHandler magicHandler = getMagicProvider(methodName);
    if (magicHandler != null) {
      return magicHandler.isReferencedByMagic(refMethod, magicHandler.getReferencedHash(refMethod));
    }
    return false;
  }
}
