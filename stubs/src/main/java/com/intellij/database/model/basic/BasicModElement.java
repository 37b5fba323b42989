// Stand-in for the database plug-in's BasicModElement: only the members this code base calls.
package com.intellij.database.model.basic;

public class BasicModElement {
}
