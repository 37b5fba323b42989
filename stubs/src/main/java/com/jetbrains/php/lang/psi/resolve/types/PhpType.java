// Stand-in for the PHP plug-in's PhpType: only the members this code base calls.
package com.jetbrains.php.lang.psi.resolve.types;

import com.intellij.openapi.project.Project;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A set of type names, e.g. \Foo|int|null; names of classes are fully qualified. */
public class PhpType {
  public static final String _NULL = "null";
  public static final String _OBJECT = "object";
  public static final Set<String> PRIMITIVE_TYPES = Set.of("int", "float", "string", "bool", "array", "null", "void", "mixed",
                                                           "callable", "iterable", "resource", "object", "true", "false", "never");
  /** Primitives that no class can extend, so no class method is reached through them. */
  private static final Set<String> NOT_EXTENDABLE = Set.of("int", "float", "string", "bool", "array", "null", "void",
                                                           "callable", "resource", "true", "false", "never");
  public static final PhpType EMPTY = new PhpType();
  public static final PhpType NULL = new PhpType().add(_NULL);
  public static final PhpType OBJECT = new PhpType().add(_OBJECT);

  private final Set<String> myTypes = new LinkedHashSet<>();

  @NotNull
  public PhpType add(@Nullable String type) {
    if (type != null && !type.isEmpty()) myTypes.add(type);
    return this;
  }

  @NotNull
  public PhpType add(@Nullable PhpType type) {
    if (type != null) myTypes.addAll(type.myTypes);
    return this;
  }

  @NotNull
  public Set<String> getTypes() {
    return Collections.unmodifiableSet(myTypes);
  }

  public boolean isEmpty() {
    return myTypes.isEmpty();
  }

  /** The type with its names resolved in the project; names here are already fully qualified. */
  @NotNull
  public PhpType global(@NotNull Project project) {
    return this;
  }

  public boolean isNotExtendablePrimitiveType() {
    return !myTypes.isEmpty() && NOT_EXTENDABLE.containsAll(myTypes);
  }

  @NotNull
  public PhpType filterNull() {
    return filter(_NULL);
  }

  @NotNull
  public PhpType filterMixed() {
    return filter("mixed");
  }

  @NotNull
  private PhpType filter(@NotNull String name) {
    PhpType result = new PhpType();
    for (String type : myTypes) {
      if (!type.equals(name) && !type.equals("\\" + name)) result.add(type);
    }
    return result;
  }

  public static boolean isPrimitiveType(@Nullable String type) {
    return type != null && PRIMITIVE_TYPES.contains(type.startsWith("\\") ? type.substring(1) : type);
  }

  /** Anonymous classes get generated names that hold "@anonymous". */
  public static boolean isAnonymousClass(@Nullable String type) {
    return type != null && type.contains("@anonymous");
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PhpType && ((PhpType)o).myTypes.equals(myTypes);
  }

  @Override
  public int hashCode() {
    return myTypes.hashCode();
  }

  @Override
  public String toString() {
    return String.join("|", myTypes);
  }

  public static final PhpType VOID = new PhpType().add("void");

  /** Adds the type of a typed element. */
  @NotNull
  public PhpType add(@Nullable com.intellij.psi.PsiElement element) {
    if (element instanceof com.jetbrains.php.lang.psi.elements.PhpTypedElement) {
      add(((com.jetbrains.php.lang.psi.elements.PhpTypedElement)element).getType());
    }
    return this;
  }

  @NotNull
  public static PhpTypeBuilder builder() {
    return new PhpTypeBuilder();
  }

  /** A builder that collects type names. */
  public static class PhpTypeBuilder {
    private final PhpType myType = new PhpType();

    @NotNull
    public PhpTypeBuilder add(@Nullable String type) {
      myType.add(type);
      return this;
    }

    @NotNull
    public PhpType build() {
      return myType;
    }
  }

  @NotNull
  public java.util.SortedSet<String> getTypesSorted() {
    return new java.util.TreeSet<>(myTypes);
  }

  /** Unresolved parts are kept as signatures starting with "#". */
  public boolean hasUnknown() {
    return myTypes.stream().anyMatch(type -> type.startsWith("#"));
  }

  /** Class names written relative to the namespace where that namespace is their prefix. */
  @NotNull
  public String toStringRelativized(@NotNull String namespace) {
    String prefix = namespace.endsWith("\\") ? namespace : namespace + "\\";
    return myTypes.stream().map(type -> type.startsWith(prefix) && prefix.length() > 1 ? type.substring(prefix.length()) : type)
      .collect(java.util.stream.Collectors.joining("|"));
  }

  @NotNull
  public PhpType globalLocationAware(@NotNull com.intellij.psi.PsiElement location) {
    return global(location.getProject());
  }

  /** Whether a value of the other type may stand where this type is expected. */
  public boolean isConvertibleFrom(@NotNull PhpType other, @NotNull com.jetbrains.php.PhpIndex index) {
    return myTypes.contains("mixed") || other.myTypes.isEmpty() || myTypes.containsAll(other.myTypes);
  }
  public static final PhpType FLOAT = new PhpType().add("float");
  public static final PhpType FLOAT_INT = new PhpType().add("float").add("int");
  public static final PhpType STRING = new PhpType().add("string");
  public static final PhpType THROWABLE = new PhpType().add("\\Throwable");
  /** Array types are written with a trailing "[]". */
  public static boolean isPluralType(@Nullable String type) {
    return type != null && type.endsWith("[]");
  }
  public static boolean isPluralPrimitiveType(@Nullable String type) {
    return isPluralType(type) && isPrimitiveType(type.substring(0, type.length() - 2));
  }
  public static boolean isObject(@Nullable String type) {
    return isNamed(type, _OBJECT);
  }
  public static boolean isNull(@Nullable String type) {
    return isNamed(type, _NULL);
  }
  public static boolean isMixedType(@Nullable String type) {
    return isNamed(type, "mixed");
  }
  public static boolean isCallableType(@Nullable String type) {
    return isNamed(type, "callable") || "\\Closure".equalsIgnoreCase(type);
  }
  private static boolean isNamed(@Nullable String type, @NotNull String name) {
    return type != null && (type.equalsIgnoreCase(name) || type.equalsIgnoreCase("\\" + name));
  }
  /** Whether the two types share a type name. */
  public static boolean intersects(@NotNull PhpType first, @NotNull PhpType second) {
    for (String type : first.myTypes) {
      if (second.myTypes.contains(type)) return true;
    }
    return false;
  }
  /** Whether the class is the other one or one of its supers; the stand-in index holds no classes. */
  public static boolean findSuper(@Nullable String classFqn, @Nullable String superFqn, @NotNull com.jetbrains.php.PhpIndex index) {
    return classFqn != null && classFqn.equalsIgnoreCase(superFqn);
  }
  /** The type name as written in a type string; names here are already normalized. */
  @NotNull
  public static String toString(@NotNull String type) {
    return type;
  }
  @NotNull
  public PhpType filterUnknown() {
    PhpType result = new PhpType();
    for (String type : myTypes) {
      if (!type.startsWith("#")) result.add(type);
    }
    return result;
  }
  public boolean isUndefined() {
    return filterUnknown().isEmpty();
  }
  public int size() {
    return myTypes.size();
  }
  @NotNull
  public String toStringResolved() {
    return toString();
  }

  public static final PhpType MIXED = new PhpType().add("mixed");

  public static final PhpType NUMERIC = new PhpType().add("int").add("float");

  public static final PhpType ARRAY = new PhpType().add("array");

  public static boolean isArray(@Nullable String type) {
    return isNamed(type, "array");
  }

  /** A signature still to be completed, e.g. "#C\Foo". */
  public static boolean isUnresolved(@Nullable String type) {
    return type != null && type.startsWith("#");
  }

  /** The element types of the plural types: \Foo[] gives \Foo, array gives mixed. */
  @NotNull
  public PhpType elementType() {
    PhpType result = new PhpType();
    for (String type : myTypes) {
      if (isPluralType(type)) result.add(type.substring(0, type.length() - 2));
      else if (isArray(type)) result.add("mixed");
    }
    return result;
  }

  /** The type with each plural type replaced by its element type. */
  @NotNull
  public PhpType unpluralize() {
    PhpType result = new PhpType();
    for (String type : myTypes) {
      result.add(isPluralType(type) ? type.substring(0, type.length() - 2) : type);
    }
    return result;
  }

  public static boolean isNotExtendablePrimitiveType(@Nullable String type) {
    return type != null && NOT_EXTENDABLE.contains(type.startsWith("\\") ? type.substring(1) : type);
  }

  @NotNull
  public PhpType filterOut(@NotNull java.util.function.Predicate<String> condition) {
    PhpType result = new PhpType();
    for (String type : myTypes) {
      if (!condition.test(type)) result.add(type);
    }
    return result;
  }

  public static final PhpType BOOLEAN = new PhpType().add("bool");

  /** Whether every type is a scalar: int, float, string or bool (also written boolean, true or false). */
  public static boolean isScalar(@NotNull PhpType type, com.intellij.openapi.project.Project project) {
    if (type.getTypes().isEmpty()) return false;
    for (String name : type.getTypes()) {
      boolean scalar = false;
      for (String scalarName : new String[]{"int", "integer", "float", "double", "string", "bool", "boolean", "true", "false"}) {
        scalar |= isNamed(name, scalarName);
      }
      if (!scalar) return false;
    }
    return true;
  }
}
