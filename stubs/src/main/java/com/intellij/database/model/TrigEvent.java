// Stand-in for the database plug-in's TrigEvent: only the members this code base calls.
package com.intellij.database.model;

public class TrigEvent {
}
