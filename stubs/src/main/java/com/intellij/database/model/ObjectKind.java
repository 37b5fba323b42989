// Stand-in for the database plug-in's ObjectKind: only the members this code base calls.
package com.intellij.database.model;

public class ObjectKind {
}
