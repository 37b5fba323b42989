// Stand-in for the host platform's SmartPointerManager: only the members this code base calls.
package com.intellij.psi;

public class SmartPointerManager {
}
