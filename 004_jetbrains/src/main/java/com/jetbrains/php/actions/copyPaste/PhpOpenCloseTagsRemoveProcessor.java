/*
 * Strips a leading PHP open tag and a trailing close tag from pasted text when whitespace
 * separates each of them from the code. Each open tag is tried in turn, and the first one that can
 * be removed also triggers removal of the closing tag.
 */
package com.jetbrains.php.actions.copyPaste;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpOpenCloseTagsRemoveProcessor {

  private static final String CLOSE_TAG = "?>";
  /**
   * <? is a prefix of both other tags and is tried last; inside <?php it fails because p is not
   * whitespace.
   */
  private static final String[] ourOpenTags = {"<?php", "<?=", "<?"};

  public static @NotNull String removeOpenAndCloseTags(@NotNull Project project, @NotNull String text) {
    for (String openTag : ourOpenTags) {
      String textWithRemovedTags = removeOpenAndCloseTags(text, openTag);
      if (textWithRemovedTags != null) {
        return textWithRemovedTags;
      }
    }
    return text;
  }

  private static @Nullable String removeOpenAndCloseTags(@NotNull String text, @NotNull String openTag) {
    int indexOfOpenTag = text.indexOf(openTag);
    // Only whitespace may precede the tag, and a whitespace character must follow it; text ending
    // right at the tag fails because isWhiteSpace is false past the end.
    if (indexOfOpenTag >= 0 &&
        StringUtil.isEmptyOrSpaces(text.substring(0, indexOfOpenTag)) &&
        isWhiteSpace(text, indexOfOpenTag + openTag.length())) {
      // Another copy of the same tag means several PHP blocks, so nothing is removed.
      boolean anotherOpenTagExists = text.indexOf(openTag, indexOfOpenTag + openTag.length()) > indexOfOpenTag;
      if (!anotherOpenTagExists) {
        String textWithRemovedOpenTag = StringUtil.replaceSubstring(
          text,
          TextRange.create(indexOfOpenTag, indexOfOpenTag + openTag.length()),
          ""
        );
        return removeClosingTag(textWithRemovedOpenTag);
      }
    }
    return null;
  }

  /**
   * E.g. " echo 1; ?>" becomes " echo 1; ": the last ?> goes only if just whitespace follows it
   * and a whitespace character precedes it.
   */
  private static @NotNull String removeClosingTag(@NotNull String text) {
    int indexOfClosingTag = text.lastIndexOf(CLOSE_TAG);
    if (indexOfClosingTag > 0 &&
        StringUtil.isEmptyOrSpaces(text.substring(indexOfClosingTag + CLOSE_TAG.length())) &&
        isWhiteSpace(text, indexOfClosingTag - 1)) {
      return StringUtil.replaceSubstring(text, TextRange.create(indexOfClosingTag, indexOfClosingTag + CLOSE_TAG.length()), "");
    }
    return text;
  }

  private static boolean isWhiteSpace(@NotNull String text, int index) {
    return index >= 0 && index < text.length() && Character.isWhitespace(text.charAt(index));
  }
}
