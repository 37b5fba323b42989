// Stand-in for the host platform's DumbAware: only the members this code base calls.
package com.intellij.openapi.project;

public interface DumbAware {
}
