package com.jetbrains.php.actions.newClassDataProvider;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The kind of class a new-class dialog creates, named by the file template it is created from.
 */
public class ClassCreationType {
  public static final ClassCreationType CLASS = new ClassCreationType("PHP Class");
  public static final ClassCreationType INTERFACE = new ClassCreationType("PHP Interface");
  public static final ClassCreationType TRAIT = new ClassCreationType("PHP Trait");
  public static final List<ClassCreationType> BUNDLED = List.of(CLASS, INTERFACE, TRAIT);

  private final String myTemplateName;

  public ClassCreationType(@NotNull String templateName) {
    myTemplateName = templateName;
  }

  @NotNull
  public String getTemplateName() {
    return myTemplateName;
  }
}
