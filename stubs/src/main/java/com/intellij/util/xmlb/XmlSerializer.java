// Stand-in for the host platform's XmlSerializer: only the members this code base calls.
package com.intellij.util.xmlb;

import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes a bean's public fields and getter/setter properties of plain types (primitives, strings, enums) into an
 * element: one marked @Attribute becomes an attribute of that name, any other an option element with name and value.
 */
public class XmlSerializer {
  @NotNull
  public static Element serialize(@NotNull Object bean, @Nullable SerializationFilter filter) {
    Tag tag = bean.getClass().getAnnotation(Tag.class);
    Element element = new Element(tag != null && !tag.value().isEmpty() ? tag.value() : bean.getClass().getSimpleName());
    serializeInto(bean, element, filter);
    return element;
  }

  /** As serialize, but null when nothing would be written. */
  @Nullable
  public static Element serializeIfNotDefault(@NotNull Object bean, @Nullable SerializationFilter filter) {
    Element element = serialize(bean, filter);
    return element.getAttributes().isEmpty() && element.getContent().isEmpty() ? null : element;
  }

  public static void serializeInto(@NotNull Object bean, @NotNull Element element, @Nullable SerializationFilter filter) {
    for (java.lang.reflect.Method getter : getters(bean.getClass())) {
      try {
        Object value = getter.invoke(bean);
        if (value == null || filter != null && !filter.accepts(getter, bean)) continue;
        write(element, getter.getAnnotation(Attribute.class), propertyName(getter), value);
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
    for (Field field : fields(bean.getClass())) {
      try {
        Object value = field.get(bean);
        if (value == null || filter != null && !filter.accepts(field, bean)) continue;
        write(element, field.getAnnotation(Attribute.class), field.getName(), value);
      }
      catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  private static void write(Element element, Attribute attribute, String name, Object value) {
    if (attribute != null) {
      element.setAttribute(attribute.value().isEmpty() ? name : attribute.value(), value.toString());
    }
    else {
      element.addContent(new Element("option").setAttribute("name", name).setAttribute("value", value.toString()));
    }
  }

  @Nullable
  private static String read(Element element, Attribute attribute, String name) {
    if (attribute != null) return element.getAttributeValue(attribute.value().isEmpty() ? name : attribute.value());
    String value = null;
    for (Object child : element.getChildren("option")) {
      if (name.equals(((Element)child).getAttributeValue("name"))) value = ((Element)child).getAttributeValue("value");
    }
    return value;
  }

  /** Public getters of plain values that have a public setter and aren't @Transient. */
  @NotNull
  private static List<java.lang.reflect.Method> getters(@NotNull Class<?> beanClass) {
    List<java.lang.reflect.Method> result = new ArrayList<>();
    for (java.lang.reflect.Method method : beanClass.getMethods()) {
      String name = method.getName();
      Class<?> type = method.getReturnType();
      boolean getter = name.startsWith("get") && name.length() > 3 || name.startsWith("is") && name.length() > 2 && type == boolean.class;
      if (!getter || method.getParameterCount() > 0 || Modifier.isStatic(method.getModifiers()) || name.equals("getClass") ||
          !isPlain(type) || method.getAnnotation(Transient.class) != null || setter(beanClass, method) == null) {
        continue;
      }
      result.add(method);
    }
    return result;
  }

  @Nullable
  private static java.lang.reflect.Method setter(@NotNull Class<?> beanClass, @NotNull java.lang.reflect.Method getter) {
    try {
      return beanClass.getMethod("set" + getter.getName().substring(getter.getName().startsWith("is") ? 2 : 3), getter.getReturnType());
    }
    catch (NoSuchMethodException e) {
      return null;
    }
  }

  @NotNull
  private static String propertyName(@NotNull java.lang.reflect.Method getter) {
    String name = getter.getName().substring(getter.getName().startsWith("is") ? 2 : 3);
    return Character.toLowerCase(name.charAt(0)) + name.substring(1);
  }

  private static boolean isPlain(Class<?> type) {
    return type.isPrimitive() && type != void.class || type == String.class || type.isEnum() || Number.class.isAssignableFrom(type) ||
           type == Boolean.class;
  }

  public static void deserializeInto(@NotNull Object bean, @NotNull Element element) {
    for (java.lang.reflect.Method getter : getters(bean.getClass())) {
      String value = read(element, getter.getAnnotation(Attribute.class), propertyName(getter));
      if (value == null) continue;
      Object parsed = parse(getter.getReturnType(), value);
      if (parsed == null) continue;
      try {
        setter(bean.getClass(), getter).invoke(bean, parsed);
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
    for (Field field : fields(bean.getClass())) {
      String value = read(element, field.getAnnotation(Attribute.class), field.getName());
      Object parsed = value == null ? null : parse(field.getType(), value);
      if (parsed == null) continue;
      try {
        field.set(bean, parsed);
      }
      catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  @NotNull
  public static <T> T deserialize(@NotNull Element element, @NotNull Class<T> beanClass) {
    try {
      java.lang.reflect.Constructor<T> constructor = beanClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      T bean = constructor.newInstance();
      deserializeInto(bean, element);
      return bean;
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException(e);
    }
  }

  @Nullable
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Object parse(Class<?> type, String value) {
    try {
      if (type == String.class) return value;
      if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(value);
      if (type == int.class || type == Integer.class) return Integer.parseInt(value);
      if (type == long.class || type == Long.class) return Long.parseLong(value);
      if (type == double.class || type == Double.class) return Double.parseDouble(value);
      if (type.isEnum()) return Enum.valueOf((Class<Enum>)type, value);
    }
    catch (IllegalArgumentException e) {
      // A value that does not parse leaves the property as it was.
    }
    return null;
  }

  @NotNull
  private static List<Field> fields(@NotNull Class<?> beanClass) {
    List<Field> result = new ArrayList<>();
    for (Field field : beanClass.getFields()) {
      int modifiers = field.getModifiers();
      if (isPlain(field.getType()) && !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getAnnotation(Transient.class) == null) {
        result.add(field);
      }
    }
    return result;
  }
}
