// Stand-in for the host platform's PostprocessReformattingAspect: only the members this code base calls.
package com.intellij.psi.impl.source;

public class PostprocessReformattingAspect {
  private static final PostprocessReformattingAspect ourInstance = new PostprocessReformattingAspect();

  public static PostprocessReformattingAspect getInstance(com.intellij.openapi.project.Project project) {
    return ourInstance;
  }

  public void doPostponedFormatting(com.intellij.psi.FileViewProvider viewProvider) {
  }
}
