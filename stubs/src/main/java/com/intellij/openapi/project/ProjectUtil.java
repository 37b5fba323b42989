// Stand-in for the host platform's ProjectUtil: only the members this code base calls.
package com.intellij.openapi.project;

public class ProjectUtil {
}
