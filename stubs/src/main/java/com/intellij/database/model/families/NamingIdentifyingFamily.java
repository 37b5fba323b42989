// Stand-in for the database plug-in's NamingIdentifyingFamily: a naming family whose children also bear ids.
package com.intellij.database.model.families;

public interface NamingIdentifyingFamily<E> extends NamingFamily<E> {
}
