package com.jetbrains.php.lang.actions.generation;

/**
 * What doc comment a generated overriding method gets: none, an inheritDoc one, a copy of the
 * overridden method's (always, or only when that method is abstract), or a newly built one.
 */
public enum PhpDocCreationOption {
  NONE, INHERIT, COPY_IF_ABSTRACT, COPY_ALWAYS, DEFAULT
}
