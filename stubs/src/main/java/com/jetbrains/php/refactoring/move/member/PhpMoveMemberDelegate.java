// Stand-in for the PHP plug-in's PhpMoveMemberDelegate (the move-members handler): only the members this code base calls.
package com.jetbrains.php.refactoring.move.member;

import com.jetbrains.php.refactoring.move.PhpMoveDelegateBase;

public class PhpMoveMemberDelegate extends PhpMoveDelegateBase {
  public static final String REFACTORING_NAME = "Move Members";
}
