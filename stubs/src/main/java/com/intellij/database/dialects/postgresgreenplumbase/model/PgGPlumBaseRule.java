// Stand-in for the database plug-in's PgGPlumBaseRule: only the members this code base calls.
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicElement;

public interface PgGPlumBaseRule extends BasicElement {
}
