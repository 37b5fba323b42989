/*
 * Checks the providers that count implicitly called PHP methods as used: the magic serialization
 * hooks, and the methods of the ArrayAccess and Iterator core interfaces. fake builds JDK dynamic
 * proxies for reference graph and PSI interfaces, which answer only the methods named in a map.
 * refClass encodes a class's core interfaces and its referenced core method kinds as bit masks.
 * Providers are looked up by method name or by call site, then asked which declarations a given
 * flag marks as referenced.
 */
package com.jetbrains.php.lang.inspections.deadcode;

import com.jetbrains.php.lang.inspections.deadcode.coreDeclaration.PhpCoreArrayAccessProvider;
import com.jetbrains.php.lang.inspections.deadcode.coreDeclaration.PhpCoreArrayTraversableProvider;
import com.jetbrains.php.lang.inspections.deadcode.coreDeclaration.PhpCoreHandler;
import com.jetbrains.php.lang.inspections.deadcode.magicDeclaration.PhpMagicContext;
import com.jetbrains.php.lang.inspections.deadcode.magicDeclaration.PhpMagicHandler;
import com.jetbrains.php.lang.inspections.deadcode.magicDeclaration.PhpMagicSerializationProvider;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClass;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefMethod;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.function.Function;

import org.junit.Test;

import static org.junit.Assert.*;

public class PhpMagicAndCoreUsageTest {
  /** An instance of the interface answering the named methods with the values, or with functions of the arguments. */
  @SuppressWarnings("unchecked")
  static <T> T fake(Class<T> type, Map<String, Object> values) {
    // Dispatch order: a mapped Function gets the argument array (null for methods without
    // arguments), and any other mapped value is returned as is. equals and hashCode fall back to
    // identity, and default methods run their own body. Everything else returns null, which throws
    // NullPointerException for a method returning a primitive.
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
      Object value = values.get(method.getName());
      if (value instanceof Function) return ((Function<Object[], Object>)value).apply(args);
      if (value != null) return value;
      if (method.getName().equals("equals")) return proxy == args[0];
      if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
      return method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) : null;
    }));
  }

  /**
   * isCoreInterfacesImplemented(mask) is true when the mask shares a bit with coreInterfaces. For
   * example, mask 8 with coreInterfaces 8 gives 8 & 8 = 8, true, while mask 1 gives 0, false.
   */
  static PhpRefClass refClass(String name, int coreInterfaces, int coreMethodsReferenced) {
    return fake(PhpRefClass.class, Map.of(
      "getName", name,
      "isCoreInterfacesImplemented", (Function<Object[], Object>)args -> (coreInterfaces & (Integer)args[0]) > 0,
      "getCoreMethodsReferencedFlag", coreMethodsReferenced));
  }

  static PhpRefMethod refMethod(String name) {
    return fake(PhpRefMethod.class, Map.of("getName", name));
  }

  @Test
  public void serializeAndUnserializeMarkSleepAndWakeup() {
    PhpMagicHandler sleep = PhpMagicContext.getMagicProvider("__sleep");
    assertTrue(sleep instanceof PhpMagicSerializationProvider);
    // Both serialization hooks share one provider instance, while __invoke has none.
    assertSame(sleep, PhpMagicContext.getMagicProvider("__wakeup"));
    assertNull(PhpMagicContext.getMagicProvider("__invoke"));
    assertEquals(PhpMagicContext.IS_MAGIC_SERIALIZATION_REFERENCED, PhpMagicContext.getMagicDeclarationHash("__sleep"));
    assertEquals(PhpMagicContext.IS_MAGIC_UNSERIALIZE_REFERENCED, PhpMagicContext.getMagicDeclarationHash("__wakeup"));

    PhpExpression object = fake(PhpExpression.class, Map.of("getType", new PhpType().add("\\App\\Session")));
    PhpExpression number = fake(PhpExpression.class, Map.of("getType", new PhpType().add("int")));
    FunctionReference unserialize = fake(FunctionReference.class, Map.of("getName", "unserialize"));
    FunctionReference strlen = fake(FunctionReference.class, Map.of("getName", "strlen"));
    // By call site, a provider is found for a class-typed expression passed to unserialize, but
    // not for an int argument or for a strlen call.
    assertSame(sleep, PhpMagicContext.getMagicProvider(object, unserialize, null));
    assertNull(PhpMagicContext.getMagicProvider(number, unserialize, null));
    assertNull(PhpMagicContext.getMagicProvider(object, strlen, null));

    // The hash from an unserialize call marks both __sleep and __wakeup and a strlen call marks
    // nothing, while the serialization flag alone leaves __wakeup unmarked.
    int hash = sleep.getReferencedHash(object, unserialize, false, true);
    assertTrue(PhpMagicContext.isMagicDeclarationReferenced("__sleep", hash));
    assertTrue(PhpMagicContext.isMagicDeclarationReferenced("__wakeup", hash));
    assertEquals(0, sleep.getReferencedHash(object, strlen, false, true));
    assertFalse(PhpMagicContext.isMagicDeclarationReferenced("__wakeup", PhpMagicContext.IS_MAGIC_SERIALIZATION_REFERENCED));
  }

  @Test
  public void arrayAccessAndTraversableProvidersMarkImplicitCalls() {
    // ArrayAccess is bit 1 and Iterator bit 8, which is why the refClass masks below use 1 and 8;
    // Countable gets no bit.
    assertEquals(1, PhpCoreHandler.getCoreDeclarationHash(refClass("ArrayAccess", 0, 0)));
    assertEquals(8, PhpCoreHandler.getCoreDeclarationHash(refClass("Iterator", 0, 0)));
    assertEquals(0, PhpCoreHandler.getCoreDeclarationHash(refClass("Countable", 0, 0)));

    // A class implementing ArrayAccess whose objects were read by offset.
    PhpRefClass map = refClass("Map", 1, 2);
    // Map has the ArrayAccess bit and referenced flag 2. offsetGet counts as implicitly used but
    // offsetSet does not, and current gets no provider because Map lacks the Iterator bit.
    PhpCoreHandler access = PhpCoreHandler.getCoreDeclarationProvider(map, refMethod("offsetGet"));
    assertTrue(access instanceof PhpCoreArrayAccessProvider);
    assertTrue(access.inferImplicitlyUsages(map, "offsetGet"));
    assertFalse(access.inferImplicitlyUsages(map, "offsetSet"));
    assertNull(PhpCoreHandler.getCoreDeclarationProvider(map, refMethod("current")));

    // A class implementing Iterator whose objects were iterated.
    PhpRefClass list = refClass("List", 8, 4);
    // List has the Iterator bit. current counts as used with flag 4 but not with flag 2, and a
    // class without the Iterator bit gets no provider even with flag 4.
    PhpCoreHandler traversable = PhpCoreHandler.getCoreDeclarationProvider(list, refMethod("current"));
    assertTrue(traversable instanceof PhpCoreArrayTraversableProvider);
    assertTrue(traversable.inferImplicitlyUsages(list, "current"));
    assertFalse(traversable.inferImplicitlyUsages(refClass("List", 8, 2), "current"));
    assertNull(PhpCoreHandler.getCoreDeclarationProvider(refClass("Plain", 0, 4), refMethod("current")));
  }
}
