// Stand-in for the host platform's SkipDefaultsSerializationFilter: only the members this code base calls.
package com.intellij.util.xmlb;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import org.jetbrains.annotations.NotNull;

public class SkipDefaultsSerializationFilter implements SerializationFilter {
  private final Map<Class<?>, Object> myDefaults = new HashMap<>();

  /** Skips a field whose value equals the one a new bean of the same class has. */
  @Override
  public boolean accepts(@NotNull Field field, @NotNull Object bean) {
    try {
      return !Objects.equals(field.get(bean), field.get(defaults(bean)));
    }
    catch (ReflectiveOperationException e) {
      return true;
    }
  }

  /** Skips a property whose value equals the one a new bean of the same class has. */
  @Override
  public boolean accepts(@NotNull java.lang.reflect.Method getter, @NotNull Object bean) {
    try {
      return !Objects.equals(getter.invoke(bean), getter.invoke(defaults(bean)));
    }
    catch (ReflectiveOperationException e) {
      return true;
    }
  }

  private Object defaults(@NotNull Object bean) throws ReflectiveOperationException {
    Object defaults = myDefaults.get(bean.getClass());
    if (defaults == null) {
      java.lang.reflect.Constructor<?> constructor = bean.getClass().getDeclaredConstructor();
      constructor.setAccessible(true);
      defaults = constructor.newInstance();
      myDefaults.put(bean.getClass(), defaults);
    }
    return defaults;
  }
}
