// Stand-in for the database plug-in's BasicTableOrView: only the members this code base calls, answering plainly.
package com.intellij.database.model.basic;

import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.families.PositioningNamingFamily;
import org.jetbrains.annotations.NotNull;

import java.util.Collections;

public interface BasicTableOrView extends BasicElement {
  @NotNull
  default NamingFamily<? extends BasicElement> getKeys() {
    return Collections::emptyIterator;
  }

  @NotNull
  default PositioningNamingFamily<? extends BasicElement> getColumns() {
    return Collections::emptyIterator;
  }
}
