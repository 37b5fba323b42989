// Stand-in for the database plug-in's BasicTrigger: only the members this code base calls.
package com.intellij.database.model.basic;

public interface BasicTrigger {
}
