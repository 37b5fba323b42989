// Stand-in for the host platform's XCollection: only the members this code base calls.
package com.intellij.util.xmlb.annotations;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface XCollection {
  String propertyElementName() default "";

  String elementName() default "";

  Class<?>[] elementTypes() default {};
}
