/*
 * Each constant is read from icons.PhpIcons once, when this class is initialised, so it refers to
 * the same Icon object that class holds; nothing is created or loaded here.
 */
package com.jetbrains.php;

import javax.swing.Icon;

/**
 * The PHP icons under the name this part imports; the images are the ones icons.PhpIcons loads.
 */
public final class PhpIcons {
  /**
   * A name added to icons.PhpIcons is reachable under this class only after a matching line is
   * added here.
   */
  public static final Icon ALIAS = icons.PhpIcons.ALIAS;
  public static final Icon CLASS = icons.PhpIcons.CLASS;
  public static final Icon CONSTANT = icons.PhpIcons.CONSTANT;
  public static final Icon FIELD = icons.PhpIcons.FIELD;
  public static final Icon FUNCTION = icons.PhpIcons.FUNCTION;
  public static final Icon METHOD = icons.PhpIcons.METHOD;
  public static final Icon NAMESPACE = icons.PhpIcons.NAMESPACE;
  public static final Icon PHP_FILE = icons.PhpIcons.PHP_FILE;
  public static final Icon PHP_TEST_FILE = icons.PhpIcons.PHP_TEST_FILE;
  public static final Icon REFRESH = icons.PhpIcons.REFRESH;
  public static final Icon STATIC_CLASS = icons.PhpIcons.STATIC_CLASS;
  public static final Icon VARIABLE = icons.PhpIcons.VARIABLE;
}
