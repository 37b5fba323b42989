// Stand-in for the database plug-in's TrigTurn: only the members this code base calls.
package com.intellij.database.model;

public class TrigTurn {
}
