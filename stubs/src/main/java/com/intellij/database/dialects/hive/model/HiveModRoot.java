// Stand-in for the database plug-in's HiveModRoot: only the members this code base calls.
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.NamingFamily;

public interface HiveModRoot extends HiveRoot, BasicModElement {
  NamingFamily<? extends HiveModSchema> getSchemas();
  NamingFamily<? extends HiveModRole> getRoles();
  NamingFamily<? extends HiveModMacro> getMacros();
  NamingFamily<? extends HiveModFunction> getFunctions();
}
