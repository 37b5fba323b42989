// Stand-in for the JavaScript plug-in's JSRecordType: only the members this code base calls.
package com.intellij.lang.javascript.psi;

public interface JSRecordType extends JSType {
}
