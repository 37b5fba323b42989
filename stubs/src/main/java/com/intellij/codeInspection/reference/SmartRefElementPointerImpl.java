// Stand-in for the host platform's SmartRefElementPointerImpl: only the members this code base calls.
package com.intellij.codeInspection.reference;

public class SmartRefElementPointerImpl {
}
