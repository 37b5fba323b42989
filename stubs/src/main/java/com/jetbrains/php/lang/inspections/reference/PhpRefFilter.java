// Stand-in for the PHP plug-in's PhpRefFilter: only the members this code base calls.
package com.jetbrains.php.lang.inspections.reference;

public interface PhpRefFilter<T> {
  int getElementProblemCount(@org.jetbrains.annotations.NotNull T refElement);

  boolean accepts(@org.jetbrains.annotations.NotNull T refElement);
}
