// Stand-in for the database plug-in's BasicSequence: only the members this code base calls.
package com.intellij.database.model.basic;

public interface BasicSequence extends BasicElement {
}
