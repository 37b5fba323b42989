// Stand-in for the database plug-in's PropertyConverter: only the members this code base calls.
package com.intellij.database.model.properties;

public class PropertyConverter {
}
