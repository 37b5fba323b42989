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
 * Writes a bean's public fields of plain types (primitives, strings, enums) into an element: a field
 * marked @Attribute becomes an attribute of that name, any other an option element with name and value.
 */
public class XmlSerializer {
  @NotNull
  public static Element serialize(@NotNull Object bean) {
    return serialize(bean, null);
  }

  @NotNull
  public static Element serialize(@NotNull Object bean, @Nullable SerializationFilter filter) {
    Tag tag = bean.getClass().getAnnotation(Tag.class);
    Element element = new Element(tag != null && !tag.value().isEmpty() ? tag.value() : bean.getClass().getSimpleName());
    serializeInto(bean, element, filter);
    return element;
  }

  public static void serializeInto(@NotNull Object bean, @NotNull Element element) {
    serializeInto(bean, element, null);
  }

  public static void serializeInto(@NotNull Object bean, @NotNull Element element, @Nullable SerializationFilter filter) {
    for (Field field : fields(bean.getClass())) {
      try {
        Object value = field.get(bean);
        if (value == null || filter != null && !filter.accepts(field, bean)) continue;
        Attribute attribute = field.getAnnotation(Attribute.class);
        if (attribute != null) {
          element.setAttribute(attribute.value().isEmpty() ? field.getName() : attribute.value(), value.toString());
        }
        else {
          element.addContent(new Element("option").setAttribute("name", field.getName()).setAttribute("value", value.toString()));
        }
      }
      catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  public static void deserializeInto(@NotNull Object bean, @NotNull Element element) {
    for (Field field : fields(bean.getClass())) {
      Attribute attribute = field.getAnnotation(Attribute.class);
      String value = null;
      if (attribute != null) {
        value = element.getAttributeValue(attribute.value().isEmpty() ? field.getName() : attribute.value());
      }
      else {
        for (Object child : element.getChildren("option")) {
          if (field.getName().equals(((Element)child).getAttributeValue("name"))) {
            value = ((Element)child).getAttributeValue("value");
          }
        }
      }
      if (value != null) set(bean, field, value);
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

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static void set(@NotNull Object bean, @NotNull Field field, @NotNull String value) {
    Class<?> type = field.getType();
    try {
      if (type == String.class) field.set(bean, value);
      else if (type == boolean.class || type == Boolean.class) field.set(bean, Boolean.parseBoolean(value));
      else if (type == int.class || type == Integer.class) field.set(bean, Integer.parseInt(value));
      else if (type == long.class || type == Long.class) field.set(bean, Long.parseLong(value));
      else if (type == double.class || type == Double.class) field.set(bean, Double.parseDouble(value));
      else if (type.isEnum()) field.set(bean, Enum.valueOf((Class<Enum>)type, value));
    }
    catch (IllegalAccessException | IllegalArgumentException e) {
      // A value that does not parse leaves the field as it was.
    }
  }

  @NotNull
  private static List<Field> fields(@NotNull Class<?> beanClass) {
    List<Field> result = new ArrayList<>();
    for (Field field : beanClass.getFields()) {
      int modifiers = field.getModifiers();
      Class<?> type = field.getType();
      boolean plain = type.isPrimitive() || type == String.class || type.isEnum() || Number.class.isAssignableFrom(type) || type == Boolean.class;
      if (plain && !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getAnnotation(Transient.class) == null) {
        result.add(field);
      }
    }
    return result;
  }
}
