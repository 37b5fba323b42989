package com.jetbrains.php.lang;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.Variable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PHP names: FQNs start with a backslash ("\A\B"), qualified names don't ("A\B"). Class, function,
 * method and namespace names compare ignoring case; variable, field and constant names don't.
 */
public final class PhpLangUtil {
  public static final String[] METHOD_PREFIXES = {"get", "set", "is"};
  public static final String[] FIELD_PREFIXES = {"my", "_"};

  private static final String GLOBAL_NAMESPACE_FQN = "\\";
  private static final String OBJECT_CLASS_FQN = "\\___PHPSTORM_HELPERS\\object";

  private static final Set<String> SUPER_GLOBALS = new HashSet<>(Arrays.asList(
    "GLOBALS", "_SERVER", "_GET", "_POST", "_FILES", "_COOKIE", "_SESSION", "_REQUEST", "_ENV"));
  private static final Set<String> MAGIC_METHODS = new HashSet<>(Arrays.asList(
    "__construct", "__destruct", "__call", "__callstatic", "__get", "__set", "__isset", "__unset", "__sleep", "__wakeup",
    "__tostring", "__invoke", "__set_state", "__clone", "__debuginfo"));
  private static final Set<String> BUILT_IN_CONSTANTS = new HashSet<>(Arrays.asList("true", "false", "null"));
  private static final Set<String> RESERVED_CLASS_NAMES = new HashSet<>(Arrays.asList(
    "self", "parent", "static", "bool", "false", "float", "int", "null", "string", "true", "void", "iterable", "object"));
  /** Type hints that are always allowed, and the others with the first level that allows them. */
  private static final Set<String> ALWAYS_TYPE_HINTS = new HashSet<>(Arrays.asList("array", "callable", "self", "parent"));
  private static final Map<String, PhpLanguageLevel> TYPE_HINT_LEVELS = new HashMap<>();

  static {
    for (String name : new String[]{"bool", "int", "float", "string"}) {
      TYPE_HINT_LEVELS.put(name, PhpLanguageLevel.PHP700);
    }
    TYPE_HINT_LEVELS.put("iterable", PhpLanguageLevel.PHP710);
    TYPE_HINT_LEVELS.put("object", PhpLanguageLevel.PHP720);
  }

  private PhpLangUtil() {
  }

  public static boolean isFqn(@NotNull String name) {
    return name.startsWith(GLOBAL_NAMESPACE_FQN);
  }

  /** "A\B" and "\A\B" both give "\A\B". */
  @NotNull
  public static String toFQN(@NotNull String name) {
    return isFqn(name) ? name : GLOBAL_NAMESPACE_FQN + name;
  }

  /** "\A\B" gives "A\B". */
  @NotNull
  public static String toName(@NotNull String fqn) {
    return StringUtil.trimStart(fqn, GLOBAL_NAMESPACE_FQN);
  }

  @NotNull
  public static String toPresentableFQN(@NotNull String fqn) {
    return toName(fqn);
  }

  /** The last part of a name: "\A\B" gives "B". */
  @NotNull
  public static String toShortName(@NotNull String fqn) {
    return fqn.substring(fqn.lastIndexOf('\\') + 1);
  }

  /** The name a plain import of the FQN brings into scope. */
  @NotNull
  public static String toAliasName(@NotNull String fqn) {
    return toShortName(fqn);
  }

  /** "\A\B" gives "\A", and "\B" gives the global namespace "\". */
  @NotNull
  public static String getParentNamespaceFQN(@NotNull String fqn) {
    int index = fqn.lastIndexOf('\\');
    return index <= 0 ? GLOBAL_NAMESPACE_FQN : fqn.substring(0, index);
  }

  /** "A\B" gives "A", and "B" gives "". */
  @NotNull
  public static String getParentQualifiedName(@NotNull String name) {
    int index = name.lastIndexOf('\\');
    return index < 0 ? "" : name.substring(0, index);
  }

  /** Joins with one backslash between the parts: ("\A", "B") gives "\A\B", ("A", "\") gives "A\". */
  @NotNull
  public static String concat(@NotNull String namespaceName, @NotNull String name) {
    return StringUtil.trimEnd(namespaceName, GLOBAL_NAMESPACE_FQN) + GLOBAL_NAMESPACE_FQN + StringUtil.trimStart(name, GLOBAL_NAMESPACE_FQN);
  }

  public static boolean isGlobalNamespaceFQN(@Nullable String fqn) {
    return GLOBAL_NAMESPACE_FQN.equals(fqn);
  }

  public static boolean isGlobalNamespaceName(@Nullable String name) {
    return StringUtil.isEmpty(name) || GLOBAL_NAMESPACE_FQN.equals(name);
  }

  public static int compareFQN(@NotNull String fqn1, @NotNull String fqn2) {
    return fqn1.compareToIgnoreCase(fqn2);
  }

  public static boolean equals(@Nullable CharSequence s1, @Nullable CharSequence s2) {
    return s1 == null ? s2 == null : s2 != null && s1.toString().contentEquals(s2);
  }

  public static boolean equalsIgnoreCase(@Nullable CharSequence s1, @Nullable CharSequence s2) {
    return s1 == null ? s2 == null : s2 != null && s1.toString().equalsIgnoreCase(s2.toString());
  }

  public static boolean equalsClassNames(@Nullable CharSequence name1, @Nullable CharSequence name2) {
    return equalsIgnoreCase(name1, name2);
  }

  public static boolean equalsFunctionNames(@Nullable CharSequence name1, @Nullable CharSequence name2) {
    return equalsIgnoreCase(name1, name2);
  }

  public static boolean equalsMethodNames(@Nullable CharSequence name1, @Nullable CharSequence name2) {
    return equalsIgnoreCase(name1, name2);
  }

  public static boolean equalsNamespaceNames(@Nullable CharSequence name1, @Nullable CharSequence name2) {
    return equalsIgnoreCase(name1, name2);
  }

  public static boolean equalsVariableNames(@Nullable CharSequence name1, @Nullable CharSequence name2) {
    return equals(name1, name2);
  }

  public static boolean equalsFieldNames(@Nullable CharSequence name1, @Nullable CharSequence name2) {
    return equals(name1, name2);
  }

  public static boolean equalsConstantNames(@Nullable CharSequence name1, @Nullable CharSequence name2) {
    return equals(name1, name2);
  }

  /** A variable name (without "$") that PHP predefines in every scope, e.g. "_GET". */
  public static boolean isSuperGlobal(@Nullable CharSequence name) {
    return name != null && SUPER_GLOBALS.contains(name.toString());
  }

  public static boolean isThisReference(@Nullable CharSequence name) {
    return equalsVariableNames("this", name);
  }

  public static boolean isThisReference(@Nullable PsiElement element) {
    return element instanceof Variable && isThisReference(((Variable)element).getName());
  }

  public static boolean isSelfReference(@Nullable ClassReference reference) {
    return reference != null && equalsClassNames("self", reference.getName());
  }

  /** The helper class that stands for PHP's base object type. */
  public static boolean isObject(@NotNull PhpClass phpClass) {
    return equalsClassNames(OBJECT_CLASS_FQN, phpClass.getFQN());
  }

  public static boolean isMagicMethod(@Nullable CharSequence name) {
    return name != null && MAGIC_METHODS.contains(name.toString().toLowerCase(Locale.ENGLISH));
  }

  /** A name that a class may not take, e.g. "self" or "int". */
  public static boolean isPhpReservedClassName(@Nullable String name) {
    return name != null && RESERVED_CLASS_NAMES.contains(toName(name).toLowerCase(Locale.ENGLISH));
  }

  /** true, false and null, in any case and with or without the leading backslash. */
  public static boolean isBuiltInConstant(@Nullable CharSequence name) {
    return name != null && BUILT_IN_CONSTANTS.contains(toName(name.toString()).toLowerCase(Locale.ENGLISH));
  }

  public static boolean isBuiltInConstant(@NotNull ConstantReference reference) {
    return isBuiltInConstant(reference.getName());
  }

  public static boolean isTrue(@NotNull ConstantReference reference) {
    return equalsIgnoreCase("true", reference.getName() == null ? null : toName(reference.getName()));
  }

  public static boolean isFalse(@NotNull ConstantReference reference) {
    return equalsIgnoreCase("false", reference.getName() == null ? null : toName(reference.getName()));
  }

  public static boolean isShortCircuitAndOperator(@Nullable IElementType type) {
    return type == PhpTokenTypes.opAND || type == PhpTokenTypes.opLIT_AND;
  }

  public static boolean isShortCircuitOrOperator(@Nullable IElementType type) {
    return type == PhpTokenTypes.opOR || type == PhpTokenTypes.opLIT_OR;
  }

  /** A statement written in a "<?=" tag. */
  public static boolean isShortEchoTagStatement(@Nullable PsiElement statement) {
    return statement != null && (PhpPsiUtil.isOfType(statement.getFirstChild(), PhpTokenTypes.PHP_ECHO_OPENING_TAG) ||
                                 PhpPsiUtil.isOfType(PhpPsiUtil.getPrevSiblingIgnoreWhitespace(statement, true), PhpTokenTypes.PHP_ECHO_OPENING_TAG));
  }

  /** A primitive type (e.g. "\int") that the project's language level allows as a parameter type hint. */
  public static boolean isParameterTypeHint(@NotNull String type, @NotNull Project project) {
    String name = toName(type).toLowerCase(Locale.ENGLISH);
    PhpLanguageLevel since = TYPE_HINT_LEVELS.get(name);
    return ALWAYS_TYPE_HINTS.contains(name) || since != null && getLanguageLevel(project).isAtLeast(since);
  }

  /** A primitive type name that is still a plain class name at the project's language level. */
  public static boolean mayBeReferenceToUserDefinedClass(@NotNull String name, @NotNull Project project) {
    PhpLanguageLevel since = TYPE_HINT_LEVELS.get(toName(name).toLowerCase(Locale.ENGLISH));
    return since != null && !getLanguageLevel(project).isAtLeast(since);
  }

  @NotNull
  private static PhpLanguageLevel getLanguageLevel(@NotNull Project project) {
    return PhpProjectConfigurationFacade.getInstance(project).getLanguageLevel();
  }
}
