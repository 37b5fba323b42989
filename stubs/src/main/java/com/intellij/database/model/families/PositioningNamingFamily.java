// Stand-in for the database plug-in's PositioningNamingFamily: a naming family whose children bear positions.
package com.intellij.database.model.families;

public interface PositioningNamingFamily<E> extends NamingFamily<E> {
}
