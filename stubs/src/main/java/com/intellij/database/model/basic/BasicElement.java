// Stand-in for the database plug-in's BasicElement: only the members this code base calls.
package com.intellij.database.model.basic;

public class BasicElement {
}
