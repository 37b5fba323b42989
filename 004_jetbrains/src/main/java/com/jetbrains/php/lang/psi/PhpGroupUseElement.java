package com.jetbrains.php.lang.psi;

import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One entry of a use statement: its own keyword ("function", "const" or none), the name as written
 * and the alias.
 */
public class PhpGroupUseElement {
  @Nullable public final String keyword;
  @NotNull public final String name;
  @Nullable public final String alias;

  public PhpGroupUseElement(@Nullable String keyword, @NotNull String name, @Nullable String alias) {
    this.keyword = keyword;
    this.name = name;
    this.alias = alias;
  }

  public PhpGroupUseElement(@NotNull PhpUse declaration, @Nullable String alias) {
    this(getKeyword(declaration, null), PhpUseImpl.getReferenceText(declaration), alias);
  }

  public PhpGroupUseElement(@NotNull PhpUse declaration) {
    this(declaration, declaration.getAliasName());
  }

  /**
   * The keyword of the use list when it has one, else the keyword written on the declaration, else a
   * class import's ("").
   */
  @NotNull
  public static String getKeyword(@Nullable PhpUse use, @Nullable PhpUseList useList) {
    if (useList != null && (useList.isOfFunction() || useList.isOfConst())) {
      return useList.isOfFunction() ? PhpUseKeyword.FUNCTION.getValue() : PhpUseKeyword.CONSTANT.getValue();
    }
    if (use != null && (use.isOfFunction() || use.isOfConst())) {
      return use.isOfFunction() ? PhpUseKeyword.FUNCTION.getValue() : PhpUseKeyword.CONSTANT.getValue();
    }
    return PhpUseKeyword.CLASS.getValue();
  }

  public enum PhpUseKeyword {
    CLASS(""), FUNCTION("function"), CONSTANT("const");

    private final String myValue;

    PhpUseKeyword(String value) {
      myValue = value;
    }

    @NotNull
    public String getValue() {
      return myValue;
    }
  }
}
