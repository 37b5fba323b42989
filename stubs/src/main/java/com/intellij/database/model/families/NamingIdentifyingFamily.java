// Stand-in for the database plug-in's NamingIdentifyingFamily: only the members this code base calls.
package com.intellij.database.model.families;

public class NamingIdentifyingFamily<T> {
}
