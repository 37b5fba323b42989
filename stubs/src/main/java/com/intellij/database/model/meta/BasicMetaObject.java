// Stand-in for the database plug-in's BasicMetaObject: only the members this code base calls.
package com.intellij.database.model.meta;

public class BasicMetaObject {
}
