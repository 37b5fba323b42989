// Stand-in for the JavaScript plug-in's NodeJsInterpreter: only the members this code base calls.
package com.intellij.javascript.nodejs.interpreter;

public class NodeJsInterpreter {
}
