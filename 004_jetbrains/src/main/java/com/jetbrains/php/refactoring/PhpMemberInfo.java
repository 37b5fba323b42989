package com.jetbrains.php.refactoring;

import com.jetbrains.php.lang.psi.elements.PhpClassMember;

import org.jetbrains.annotations.NotNull;

/**
 * A class member chosen in a refactoring dialog. Infos sort in the order their members stand in the
 * source.
 */
public class PhpMemberInfo implements Comparable<PhpMemberInfo> {
  private final PhpClassMember myMember;

  public PhpMemberInfo(@NotNull PhpClassMember member) {
    myMember = member;
  }

  @Override
  public int compareTo(PhpMemberInfo other) {
    return Integer.compare(myMember.getTextOffset(), other.myMember.getTextOffset());
  }

  @NotNull
  public PhpClassMember getMember() {
    return myMember;
  }
}
