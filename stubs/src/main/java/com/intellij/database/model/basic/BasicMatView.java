// Stand-in for the database plug-in's BasicMatView: only the members this code base calls.
package com.intellij.database.model.basic;

public interface BasicMatView extends BasicElement {
}
