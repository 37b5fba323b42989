package com.jetbrains.php.lang.intentions.generators;

import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.lang.PhpCodeUtil;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import org.jetbrains.annotations.NotNull;

/**
 * A field's accessors among its class's methods: for a field $name, getName() and setName(), the
 * case of the method names aside, as PHP calls them.
 */
public class PhpAccessorsGenerator {
  private final Field myField;

  public PhpAccessorsGenerator(@NotNull Field field) {
    myField = field;
  }

  public Method[] findGetters() {
    return findAccessors(PhpCodeUtil.DEFAULT_GETTER_PREFIX);
  }

  public Method[] findSetters() {
    return findAccessors(PhpCodeUtil.DEFAULT_SETTER_PREFIX);
  }

  private Method[] findAccessors(@NotNull String prefix) {
    PhpClass phpClass = myField.getContainingClass();
    if (phpClass == null) return new Method[0];
    String name = prefix + StringUtil.capitalize(myField.getName());
    return phpClass.getMethods().stream().filter(method -> name.equalsIgnoreCase(method.getName())).toArray(Method[]::new);
  }
}
