/*
 * The handler is built only when the caret element is the keyword token itself, not a class name
 * in the list. The references of that one list and the enclosing class then go to
 * PhpHighlightOverridingMethodsHandler.
 */
package com.jetbrains.php.codeInsight.highlighting;

import com.intellij.codeInsight.highlighting.HighlightUsagesHandlerBase;
import com.intellij.codeInsight.highlighting.HighlightUsagesHandlerFactoryBase;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.ImplementsList;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * On the {@code extends} or {@code implements} keyword of a class, highlights the methods that the
 * class overrides from the classes of that list.
 */
public class PhpHighlightOverridingMethodsHandlerFactory extends HighlightUsagesHandlerFactoryBase {
  @Nullable
  @Override
  public HighlightUsagesHandlerBase createHighlightUsagesHandler(@NotNull Editor editor, @NotNull PsiFile file, @NotNull PsiElement target) {
    // The keyword token sits directly inside its extends or implements list, so its parent is the
    // list whose references are wanted.
    PsiElement list = target.getParent();
    List<ClassReference> references;
    // Both the list type and the token type are checked: a class name inside the list has the same
    // parent but is not the keyword, so it gets no handler.
    if (list instanceof ExtendsList && PhpPsiUtil.isOfType(target, PhpTokenTypes.kwEXTENDS)) {
      references = ((ExtendsList)list).getReferenceElements();
    }
    else if (list instanceof ImplementsList && PhpPsiUtil.isOfType(target, PhpTokenTypes.kwIMPLEMENTS)) {
      references = ((ImplementsList)list).getReferenceElements();
    }
    else {
      return null;
    }
    // The list must sit directly in a class; if it does not, or if the keyword matched neither
    // list, null lets other factories handle the element.
    PhpClass aClass = ObjectUtils.tryCast(list.getParent(), PhpClass.class);
    return aClass != null ? new PhpHighlightOverridingMethodsHandler(editor, file, target, aClass, references) : null;
  }
}
