// Stand-in for the host platform's XmlSerializer: only the members this code base calls.
package com.intellij.util.xmlb;

import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.MapAnnotation;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import com.intellij.util.xmlb.annotations.XCollection;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes a bean's public fields and getter/setter properties of plain types (primitives, strings, enums) into an
 * element: one marked @Attribute becomes an attribute of that name, any other an option element with name and value.
 * A list, set or map goes into an option element named after it, holding a list, set or map element;
 * @Tag or @XCollection's property element name replaces the option element (an @XCollection holds its items
 * directly), @MapAnnotation sets the entries' names and wrappers. A plain item is an element (option, or
 * @XCollection's element name) with a value attribute; a bean item, key or value is the bean's own element (read as
 * the one of @XCollection's element types that it is named after). Getter properties come in the order of their
 * names, then public fields in the order of the class.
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
        write(element, getter, propertyName(getter), getter.getGenericReturnType(), value, filter);
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
    for (Field field : fields(bean.getClass())) {
      try {
        Object value = field.get(bean);
        if (value == null || filter != null && !filter.accepts(field, bean)) continue;
        write(element, field, field.getName(), field.getGenericType(), value, filter);
      }
      catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  private static void write(Element element, AnnotatedElement member, String name, Type type, Object value, SerializationFilter filter) {
    Attribute attribute = member.getAnnotation(Attribute.class);
    if (attribute != null) {
      element.setAttribute(attribute.value().isEmpty() ? name : attribute.value(), value.toString());
    }
    else if (isPlain(rawClass(type))) {
      element.addContent(new Element("option").setAttribute("name", name).setAttribute("value", value.toString()));
    }
    else {
      element.addContent(writeCollection(member, name, type, value, filter));
    }
  }

  @NotNull
  private static Element writeCollection(AnnotatedElement member, String name, Type type, Object value, SerializationFilter filter) {
    XCollection xCollection = member.getAnnotation(XCollection.class);
    MapAnnotation map = member.getAnnotation(MapAnnotation.class);
    String tag = propertyTag(member, name);
    Element property = tag != null ? new Element(tag) : new Element("option").setAttribute("name", name);
    Element items = property;
    if (value instanceof Map) {
      if (map == null || map.surroundWithTag()) property.addContent(items = new Element("map"));
      for (Map.Entry<?, ?> entry : ((Map<?, ?>)value).entrySet()) {
        Element entryElement = new Element(map == null ? "entry" : map.entryTagName());
        writePart(entryElement, entry.getKey(), typeArgument(type, 0), map == null ? "key" : map.keyAttributeName(),
                  map == null || map.surroundKeyWithTag() ? "key" : null, filter);
        writePart(entryElement, entry.getValue(), typeArgument(type, 1), map == null ? "value" : map.valueAttributeName(),
                  map == null || map.surroundValueWithTag() ? "value" : null, filter);
        items.addContent(entryElement);
      }
      return property;
    }
    Class<?> raw = rawClass(type);
    if (xCollection == null) property.addContent(items = new Element(Set.class.isAssignableFrom(raw) ? "set" : "list"));
    Class<?> itemClass = rawClass(typeArgument(type, 0));
    String itemName = xCollection == null || xCollection.elementName().isEmpty() ? "option" : xCollection.elementName();
    for (Object item : (Collection<?>)value) {
      if (item == null) continue;
      items.addContent(isPlain(itemClass) ? new Element(itemName).setAttribute("value", item.toString()) : serialize(item, filter));
    }
    return property;
  }

  /** A map key or value: a plain one as the named attribute, a bean as its element, inside the wrapper when one is named. */
  private static void writePart(Element entry, Object part, Type type, String attribute, String wrapper, SerializationFilter filter) {
    if (part == null) return;
    if (isPlain(rawClass(type))) {
      entry.setAttribute(attribute, part.toString());
    }
    else {
      Element bean = serialize(part, filter);
      entry.addContent(wrapper == null ? bean : new Element(wrapper).addContent(bean));
    }
  }

  @Nullable
  private static Object readPart(Element entry, Type type, String attribute, String wrapper) {
    Class<?> raw = rawClass(type);
    if (isPlain(raw)) {
      String value = entry.getAttributeValue(attribute);
      return value == null ? null : parse(raw, value);
    }
    Element holder = wrapper == null ? entry : entry.getChild(wrapper);
    List<?> beans = holder == null ? List.of() : holder.getChildren();
    return beans.isEmpty() ? null : deserialize((Element)beans.get(0), raw);
  }

  /** The name of the element a collection or map property is kept in; null for an option element with the property's name. */
  @Nullable
  private static String propertyTag(AnnotatedElement member, String name) {
    XCollection xCollection = member.getAnnotation(XCollection.class);
    Tag tag = member.getAnnotation(Tag.class);
    return xCollection != null && !xCollection.propertyElementName().isEmpty() ? xCollection.propertyElementName()
         : tag != null ? (tag.value().isEmpty() ? name : tag.value()) : null;
  }

  @Nullable
  private static Object readCollection(Element element, AnnotatedElement member, String name, Type type) {
    String tag = propertyTag(member, name);
    Element property = null;
    for (Object child : element.getChildren(tag != null ? tag : "option")) {
      if (tag != null || name.equals(((Element)child).getAttributeValue("name"))) property = (Element)child;
    }
    if (property == null) return null;
    Class<?> raw = rawClass(type);
    MapAnnotation map = member.getAnnotation(MapAnnotation.class);
    Element items = property;
    if (Map.class.isAssignableFrom(raw)) {
      if (map == null || map.surroundWithTag()) items = property.getChild("map");
      Map<Object, Object> result = new LinkedHashMap<>();
      for (Object child : items == null ? List.of() : items.getChildren()) {
        Object key = readPart((Element)child, typeArgument(type, 0), map == null ? "key" : map.keyAttributeName(),
                              map == null || map.surroundKeyWithTag() ? "key" : null);
        Object value = readPart((Element)child, typeArgument(type, 1), map == null ? "value" : map.valueAttributeName(),
                                map == null || map.surroundValueWithTag() ? "value" : null);
        if (key != null) result.put(key, value);
      }
      return result;
    }
    if (member.getAnnotation(XCollection.class) == null) {
      List<?> wrappers = property.getChildren();
      items = wrappers.isEmpty() ? null : (Element)wrappers.get(0);
    }
    Class<?> itemClass = rawClass(typeArgument(type, 0));
    List<Object> result = new ArrayList<>();
    for (Object child : items == null ? List.of() : items.getChildren()) {
      String value = ((Element)child).getAttributeValue("value");
      Object item = !isPlain(itemClass) ? deserialize((Element)child, beanClass(member, itemClass, (Element)child))
                  : value == null ? null : parse(itemClass, value);
      if (item != null) result.add(item);
    }
    return Set.class.isAssignableFrom(raw) ? new LinkedHashSet<>(result) : result;
  }

  /** A bean item's class: the one of @XCollection's element types that its element is named after, else the declared one. */
  @NotNull
  private static Class<?> beanClass(AnnotatedElement member, Class<?> declared, Element item) {
    XCollection xCollection = member.getAnnotation(XCollection.class);
    for (Class<?> type : xCollection == null ? new Class<?>[0] : xCollection.elementTypes()) {
      if (type.getSimpleName().equals(item.getName())) return type;
    }
    return declared;
  }

  @NotNull
  private static Type typeArgument(Type type, int index) {
    return type instanceof ParameterizedType ? ((ParameterizedType)type).getActualTypeArguments()[index] : String.class;
  }

  @NotNull
  private static Class<?> rawClass(Type type) {
    if (type instanceof ParameterizedType) return rawClass(((ParameterizedType)type).getRawType());
    return type instanceof Class ? (Class<?>)type : Object.class;
  }

  @Nullable
  private static Object read(Element element, AnnotatedElement member, String name, Type type) {
    Class<?> raw = rawClass(type);
    if (!isPlain(raw)) return readCollection(element, member, name, type);
    Attribute attribute = member.getAnnotation(Attribute.class);
    String value = attribute != null ? element.getAttributeValue(attribute.value().isEmpty() ? name : attribute.value()) : null;
    for (Object child : attribute != null ? List.of() : element.getChildren("option")) {
      if (name.equals(((Element)child).getAttributeValue("name"))) value = ((Element)child).getAttributeValue("value");
    }
    return value == null ? null : parse(raw, value);
  }

  /** Public getters of plain values, collections and maps that have a public setter and aren't @Transient. */
  @NotNull
  private static List<java.lang.reflect.Method> getters(@NotNull Class<?> beanClass) {
    List<java.lang.reflect.Method> result = new ArrayList<>();
    for (java.lang.reflect.Method method : beanClass.getMethods()) {
      String name = method.getName();
      Class<?> type = method.getReturnType();
      boolean getter = name.startsWith("get") && name.length() > 3 || name.startsWith("is") && name.length() > 2 && type == boolean.class;
      // A property holding a bean, rather than a plain value, collection or map, fails isStored
      // and is skipped in this stub. The platform serializer writes such a property as a nested
      // element.
      if (!getter || method.getParameterCount() > 0 || Modifier.isStatic(method.getModifiers()) || name.equals("getClass") ||
          !isStored(type) || method.getAnnotation(Transient.class) != null || setter(beanClass, method) == null) {
        continue;
      }
      result.add(method);
    }
    result.sort(Comparator.comparing(XmlSerializer::propertyName));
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

  /** Plain values, lists, sets and maps. */
  private static boolean isStored(Class<?> type) {
    return isPlain(type) || Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type);
  }

  private static boolean isPlain(Class<?> type) {
    return type.isPrimitive() && type != void.class || type == String.class || type.isEnum() || Number.class.isAssignableFrom(type) ||
           type == Boolean.class;
  }

  public static void deserializeInto(@NotNull Object bean, @NotNull Element element) {
    for (java.lang.reflect.Method getter : getters(bean.getClass())) {
      Object parsed = read(element, getter, propertyName(getter), getter.getGenericReturnType());
      if (parsed == null) continue;
      try {
        setter(bean.getClass(), getter).invoke(bean, parsed);
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
    for (Field field : fields(bean.getClass())) {
      Object parsed = read(element, field, field.getName(), field.getGenericType());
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
      // A bean class with no no-argument constructor, or one whose constructor fails, gives
      // IllegalArgumentException here. The platform serializer reports such failures as
      // XmlSerializationException.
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
    // Only String, boolean, int, long, double and enum values are parsed here. Any other plain
    // type, such as float, short, char or BigDecimal, gets null and is never read back. The
    // platform serializer converts those types too.
    return null;
  }

  @NotNull
  private static List<Field> fields(@NotNull Class<?> beanClass) {
    List<Field> result = new ArrayList<>();
    for (Field field : beanClass.getFields()) {
      int modifiers = field.getModifiers();
      if (isStored(field.getType()) && !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getAnnotation(Transient.class) == null) {
        result.add(field);
      }
    }
    return result;
  }
}
