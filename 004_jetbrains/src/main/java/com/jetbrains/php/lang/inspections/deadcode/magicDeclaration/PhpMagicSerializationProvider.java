/*
 * Handles __sleep and __wakeup for dead-code detection. Declarations map to one bit each: __sleep
 * to 128 (serialization) and __wakeup to 4096 (unserialize). A serialize or unserialize call sets
 * both bits at once, so either call keeps both methods alive. The context accept only matches such
 * calls when the argument's type is not a non-extendable primitive and no function declarations
 * are supplied.
 */
package com.jetbrains.php.lang.inspections.deadcode.magicDeclaration;

import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefMethod;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpMagicSerializationProvider implements PhpMagicHandler {
  @NotNull
  public static final Set<String> HANDLERS = ContainerUtil.newHashSet("__sleep", "__wakeup");
  @NotNull
  public static final String SERIALIZE_INVOCATOR = "serialize";
  @NotNull
  public static final String UNSERIALIZABLE_INVOCATOR = "unserialize";
  @NotNull
  public static final Set<String> INVOCATIONS = ContainerUtil.newHashSet(SERIALIZE_INVOCATOR, UNSERIALIZABLE_INVOCATOR);
  @NotNull
  public static final String INTERFACE = "Serializable";

  @Override
  public int getReferencedHash(@NotNull PhpRefMethod methodDeclaration) {
    return getReferencedHash(methodDeclaration.getName());
  }

  /**
   * Example: "__wakeup" is in HANDLERS but is not "__sleep", so it gets 4096; any name outside
   * HANDLERS gives 0.
   */
  @Override
  public int getReferencedHash(@NotNull String name) {
    if (HANDLERS.contains(name)) {
      return "__sleep".equals(name) ? PhpMagicContext.IS_MAGIC_SERIALIZATION_REFERENCED : PhpMagicContext.IS_MAGIC_UNSERIALIZE_REFERENCED;
    }
    return 0;
  }

  @Override
  public boolean accept(@NotNull String magicMethodName) {
    return HANDLERS.contains(magicMethodName);
  }

  /**
   * The call name alone decides the result, and the class reference and read/write flags are
   * ignored. A null context or another name gives 0.
   */
  @Override
  public int getReferencedHash(@Nullable PhpExpression classReference, @Nullable PhpPsiElement referenceContext, boolean isForWrite, boolean isForRead) {
    if (referenceContext != null) {
      String callName = referenceContext.getName();
      if (INVOCATIONS.contains(callName)) {
        return PhpMagicContext.IS_MAGIC_UNSERIALIZE_REFERENCED | PhpMagicContext.IS_MAGIC_SERIALIZATION_REFERENCED;
      }
    }
    return 0;
  }

  /**
   * Requires a non-null expression whose globally resolved type is not a non-extendable primitive,
   * a FunctionReference context named serialize or unserialize, and a null or empty declaration
   * collection.
   */
  @Override
  public boolean accept(@Nullable PhpPsiElement magicMethodContext, @Nullable PhpExpression phpExpression, @Nullable Collection<PhpRefMethod> functionDeclarations) {
    boolean expressionIsAllowed = phpExpression != null && !phpExpression.getType().global(phpExpression.getProject()).isNotExtendablePrimitiveType();
    return expressionIsAllowed && magicMethodContext instanceof FunctionReference &&
           (functionDeclarations == null || functionDeclarations.isEmpty()) &&
           INVOCATIONS.contains(magicMethodContext.getName());
  }
}
