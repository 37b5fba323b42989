// Stand-in for the host platform's ConstantNode: only the members this code base calls.
package com.intellij.codeInsight.template.impl;

public class ConstantNode {
}
