// Stand-in for the host platform's ClassMember: only the members this code base calls.
package com.intellij.codeInsight.generation;

public interface ClassMember {
}
