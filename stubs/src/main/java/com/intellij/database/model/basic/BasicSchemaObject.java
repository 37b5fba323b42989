// Stand-in for the database plug-in's BasicSchemaObject: only the members this code base calls.
package com.intellij.database.model.basic;

public interface BasicSchemaObject extends BasicElement {
}
