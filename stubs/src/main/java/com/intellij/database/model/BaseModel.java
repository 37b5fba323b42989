// Stand-in for the database plug-in's BaseModel: only the members this code base calls.
package com.intellij.database.model;

public class BaseModel {
}
