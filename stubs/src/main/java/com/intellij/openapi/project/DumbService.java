// Stand-in for the host platform's DumbService: only the members this code base calls.
package com.intellij.openapi.project;

public class DumbService {
}
