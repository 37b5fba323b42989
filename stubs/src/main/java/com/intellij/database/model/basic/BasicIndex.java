// Stand-in for the database plug-in's BasicIndex: only the members this code base calls.
package com.intellij.database.model.basic;

public interface BasicIndex {
}
