// Stand-in for the PHP plug-in's PhpMemberInfo: only the members this code base calls.
package com.jetbrains.php.refactoring;

import com.jetbrains.php.lang.psi.elements.PhpClassMember;

public class PhpMemberInfo implements Comparable<PhpMemberInfo> {
  @Override
  public int compareTo(PhpMemberInfo other) {
    return 0;
  }


  public PhpClassMember getMember() {
    return null;
  }
}
