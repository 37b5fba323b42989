// Stand-in for the PHP plug-in's PhpMoveClassMemberBase: only the members this code base calls.
package com.jetbrains.php.refactoring;

import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpModifier;

import java.util.List;

public class PhpMoveClassMemberBase {
  public static PhpMoveClassMemberBase getInstance(PhpClass targetClass, boolean keepOriginal) {
    return new PhpMoveClassMemberBase();
  }

  public void move(List<PhpClassMember> members, PhpModifier.Access access, boolean removeOriginal) {
  }

  public static void removeFunctionWithPhpDoc(Function function) {
  }

  public static class PhpMoveClassMember {
    public static Method copyAsMethodToTargetClass(Function function, PhpModifier.Access access, String newName, PhpClass targetClass,
                                                   List<?> extraMembers) {
      return null;
    }
  }
}
