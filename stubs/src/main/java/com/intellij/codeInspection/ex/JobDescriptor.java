// Stand-in for the host platform's JobDescriptor: only the members this code base calls.
package com.intellij.codeInspection.ex;

public class JobDescriptor {
}
