/*
 * Holds the shared text attribute keys that PHP highlighting code attaches to ranges of text, each
 * created once when the class loads. No fallback key is given to any of them, so each key's look
 * comes from the color scheme's entry under its own name.
 */
package com.jetbrains.php.lang.highlighter;

import com.intellij.openapi.editor.colors.TextAttributesKey;

/**
 * The text attribute keys of PHP highlighting, each named "PHP_" and its field name.
 */
public final class PhpHighlightingData {
  /**
   * The class holds only static constants, and the private constructor stops it from being
   * instantiated.
   */
  private PhpHighlightingData() {
  }

  /**
   * The string passed is the name under which a color scheme stores the key's attributes, so
   * renaming the string changes which saved setting applies, while the Java field name can change
   * freely.
   */
  public static final TextAttributesKey ALIAS_REFERENCE = TextAttributesKey.createTextAttributesKey("PHP_ALIAS_REFERENCE");
  public static final TextAttributesKey CLASS = TextAttributesKey.createTextAttributesKey("PHP_CLASS");
  public static final TextAttributesKey CONSTANT = TextAttributesKey.createTextAttributesKey("PHP_CONSTANT");
  public static final TextAttributesKey FUNCTION = TextAttributesKey.createTextAttributesKey("PHP_FUNCTION");
  public static final TextAttributesKey FUNCTION_CALL = TextAttributesKey.createTextAttributesKey("PHP_FUNCTION_CALL");
  public static final TextAttributesKey GOTO_LABEL = TextAttributesKey.createTextAttributesKey("PHP_GOTO_LABEL");
  public static final TextAttributesKey INSTANCE_FIELD = TextAttributesKey.createTextAttributesKey("PHP_INSTANCE_FIELD");
  public static final TextAttributesKey INSTANCE_METHOD_CALL = TextAttributesKey.createTextAttributesKey("PHP_INSTANCE_METHOD_CALL");
  public static final TextAttributesKey INTERFACE = TextAttributesKey.createTextAttributesKey("PHP_INTERFACE");
  public static final TextAttributesKey KEYWORD = TextAttributesKey.createTextAttributesKey("PHP_KEYWORD");
  public static final TextAttributesKey MAGIC_MEMBER_ACCESS = TextAttributesKey.createTextAttributesKey("PHP_MAGIC_MEMBER_ACCESS");
  public static final TextAttributesKey PARAMETER = TextAttributesKey.createTextAttributesKey("PHP_PARAMETER");
  /**
   * The rule of "PHP_" plus the field name holds here too, which gives the doubled prefix;
   * dropping one "PHP_" would point at a different scheme entry.
   */
  public static final TextAttributesKey PHP_CONCATENATION = TextAttributesKey.createTextAttributesKey("PHP_PHP_CONCATENATION");
  public static final TextAttributesKey PREDEFINED_SYMBOL = TextAttributesKey.createTextAttributesKey("PHP_PREDEFINED_SYMBOL");
  public static final TextAttributesKey PRIMITIVE_TYPE_HINT = TextAttributesKey.createTextAttributesKey("PHP_PRIMITIVE_TYPE_HINT");
  /**
   * The private and protected variants are separate keys from INSTANCE_FIELD and
   * INSTANCE_METHOD_CALL, so a scheme can color them apart.
   */
  public static final TextAttributesKey PRIVATE_INSTANCE_FIELD = TextAttributesKey.createTextAttributesKey("PHP_PRIVATE_INSTANCE_FIELD");
  public static final TextAttributesKey PRIVATE_INSTANCE_METHOD_CALL = TextAttributesKey.createTextAttributesKey("PHP_PRIVATE_INSTANCE_METHOD_CALL");
  public static final TextAttributesKey PROTECTED_INSTANCE_FIELD = TextAttributesKey.createTextAttributesKey("PHP_PROTECTED_INSTANCE_FIELD");
  public static final TextAttributesKey PROTECTED_INSTANCE_METHOD_CALL = TextAttributesKey.createTextAttributesKey("PHP_PROTECTED_INSTANCE_METHOD_CALL");
  public static final TextAttributesKey STATIC_FIELD = TextAttributesKey.createTextAttributesKey("PHP_STATIC_FIELD");
  public static final TextAttributesKey STATIC_METHOD_CALL = TextAttributesKey.createTextAttributesKey("PHP_STATIC_METHOD_CALL");
  public static final TextAttributesKey VAR_VAR = TextAttributesKey.createTextAttributesKey("PHP_VAR_VAR");
}
