// Stand-in for the database plug-in's BasicNamedElement: only the members this code base calls.
package com.intellij.database.model.basic;

public interface BasicNamedElement extends BasicElement {
}
