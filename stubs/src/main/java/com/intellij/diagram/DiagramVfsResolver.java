// Stand-in for the diagrams plug-in's DiagramVfsResolver: only the members this code base calls.
package com.intellij.diagram;

public interface DiagramVfsResolver<T> {
  String getQualifiedName(T element);

  T resolveElementByFQN(String fqn, com.intellij.openapi.project.Project project);
}
