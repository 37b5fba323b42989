// Stand-in for the diagrams plug-in's DiagramVfsResolver: only the members this code base calls.
package com.intellij.diagram;

public interface DiagramVfsResolver<T> {
}
