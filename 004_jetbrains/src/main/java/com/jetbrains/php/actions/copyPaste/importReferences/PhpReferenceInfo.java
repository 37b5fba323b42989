/*
 * Holds one reference with its fully qualified name, use keyword, optional alias and offset.
 * Equality and hashing use the name, keyword and alias but not the offset, so the same reference
 * found at two offsets counts as one, for example as a key in the dialog's alias map.
 */
package com.jetbrains.php.actions.copyPaste.importReferences;

import com.jetbrains.php.lang.psi.PhpGroupUseElement.PhpUseKeyword;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpReferenceInfo {
  @NotNull
  private final String fqn;
  @NotNull
  private final PhpUseKeyword myKeyword;
  @Nullable
  private final String myAliasName;
  /**
   * Deliberately left out of equals and hashCode.
   */
  private final int myOffset;

  PhpReferenceInfo(@NotNull String fqn, @NotNull PhpUseKeyword keyword, @Nullable String aliasName, int offset) {
    this.fqn = fqn;
    myKeyword = keyword;
    myAliasName = aliasName;
    myOffset = offset;
  }

  @NotNull
  public String getFqn() {
    return fqn;
  }

  public int getOffset() {
    return myOffset;
  }

  @NotNull
  public PhpUseKeyword getKeyword() {
    return myKeyword;
  }

  @Nullable
  public String getAliasName() {
    return myAliasName;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    PhpReferenceInfo info = (PhpReferenceInfo)o;

    if (!fqn.equals(info.fqn)) return false;
    if (myKeyword != info.myKeyword) return false;
    // A null alias only matches another null alias.
    if (myAliasName != null ? !myAliasName.equals(info.myAliasName) : info.myAliasName != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = fqn.hashCode();
    result = 31 * result + myKeyword.hashCode();
    result = 31 * result + (myAliasName != null ? myAliasName.hashCode() : 0);
    return result;
  }
}
