// Stand-in for the host platform's @Storage: the file a settings bean is kept in.
package com.intellij.openapi.components;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Storage {
  String value() default "";

  String file() default "";

  boolean deprecated() default false;
}
