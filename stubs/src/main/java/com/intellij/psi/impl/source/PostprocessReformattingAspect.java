// Stand-in for the host platform's PostprocessReformattingAspect: only the members this code base calls.
package com.intellij.psi.impl.source;

public class PostprocessReformattingAspect {
}
