// Stand-in for the database plug-in's BasicMinorObject: only the members this code base calls.
package com.intellij.database.model.basic;

public interface BasicMinorObject extends BasicElement {
}
