// Stand-in for the host platform's EntryPoint: only the members this code base calls.
package com.intellij.codeInspection.reference;

public class EntryPoint {
}
