// Stand-in for the diagrams plug-in's DiagramCreateNewNodeElementAction: only the members this code base calls.
package com.intellij.diagram.actions;

public class DiagramCreateNewNodeElementAction<T1, T2> {
}
