// Stand-in for the database plug-in's ObjectKind: the kinds of model objects this code base names.
package com.intellij.database.model;

public enum ObjectKind {
  ROOT, DATABASE, SCHEMA, TABLE, VIEW, MAT_VIEW, COLUMN, KEY, FOREIGN_KEY, INDEX, CHECK, ROUTINE, METHOD, AGGREGATE,
  ARGUMENT, MACRO, ROLE, OPERATOR, OBJECT_TYPE, OBJECT_ATTRIBUTE, EXTENSION
}
