// Stand-in for the PHP plug-in's PhpIntroduceFieldDialog: only the members this code base calls.
package com.jetbrains.php.refactoring.introduce.introduceField;

import com.intellij.openapi.project.Project;

public class PhpIntroduceFieldDialog {
  public PhpIntroduceFieldDialog(Project project) {
  }
}
