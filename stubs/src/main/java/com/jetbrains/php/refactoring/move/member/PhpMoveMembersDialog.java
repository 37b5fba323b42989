// Stand-in for the PHP plug-in's Move Members dialog: in this headless host it answers as a user who accepts what it was given (OK): the members and the target class.
package com.jetbrains.php.refactoring.move.member;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;

import java.util.List;

public class PhpMoveMembersDialog {
  private final List<PhpClassMember> myMembers;
  private final PhpClass myTargetClass;

  public PhpMoveMembersDialog(Project project, PhpClass fromClass, List<PhpClassMember> members, PhpClass targetClass) {
    myMembers = members;
    myTargetClass = targetClass;
  }

  public boolean showAndGet() {
    return true;
  }

  public List<PhpClassMember> getSelectedMembers() {
    return myMembers;
  }

  public PhpClass getTargetClass() {
    return myTargetClass;
  }
}
