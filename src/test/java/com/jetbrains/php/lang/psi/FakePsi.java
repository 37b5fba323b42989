package com.jetbrains.php.lang.psi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * PSI elements made by hand for tests: an instance of the interface that answers the named methods
 * with the values in the map (read at each call, so a parent can be set later; a BiFunction gets the
 * element and the arguments), keeps user data, and records delete() by turning invalid.
 */
public final class FakePsi {
  private FakePsi() {
  }

  @SuppressWarnings("unchecked")
  public static <T> T fake(Class<T> type, Map<String, Object> values) {
    Map<Object, Object> userData = new HashMap<>();
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
      switch (method.getName()) {
        case "getUserData": return userData.get(args[0]);
        case "putUserData": return userData.put(args[0], args[1]);
        case "delete": return values.put("isValid", false);
        case "equals": return proxy == args[0];
        case "hashCode": return System.identityHashCode(proxy);
        case "toString": return type.getSimpleName() + values.getOrDefault("getName", "");
      }
      Object value = values.get(method.getName());
      if (value instanceof BiFunction) return ((BiFunction<Object, Object[], Object>)value).apply(proxy, args);
      if (value != null) return value;
      return method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) : null;
    }));
  }
}
