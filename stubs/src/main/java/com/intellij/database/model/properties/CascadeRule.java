// Stand-in for the database plug-in's CascadeRule: only the members this code base calls.
package com.intellij.database.model.properties;

public enum CascadeRule {no_action}
