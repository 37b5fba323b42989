// Stand-in for the database plug-in's NameValue: only the members this code base calls.
package com.intellij.database.model;

public class NameValue {
}
