// Stand-in for the database plug-in's BasicLeaf: only the members this code base calls.
package com.intellij.database.model.basic;

public interface BasicLeaf extends BasicElement {
}
