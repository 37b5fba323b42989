// Stand-in for the JavaScript plug-in's NodeJsLocalInterpreter: only the members this code base calls.
package com.intellij.javascript.nodejs.interpreter.local;

public class NodeJsLocalInterpreter {
}
