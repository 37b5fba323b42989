// Stand-in for the database plug-in's PgGPlumBaseRoot: only the members this code base calls.
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicElement;

public interface PgGPlumBaseRoot extends BasicElement {
}
