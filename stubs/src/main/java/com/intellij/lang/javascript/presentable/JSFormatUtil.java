// Stand-in for the JavaScript plug-in's JSFormatUtil: only the members this code base calls.
package com.intellij.lang.javascript.presentable;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.psi.PsiElement;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSFormatUtil {
  @Nullable
  public static String formatVisibility(@Nullable JSAttributeList.AccessType type, @NotNull PsiElement element) {
    return type == null ? null : type.name().toLowerCase(Locale.ROOT);
  }
}
