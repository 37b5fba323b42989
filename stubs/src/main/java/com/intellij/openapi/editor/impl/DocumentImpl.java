// Stand-in for the host platform's DocumentImpl: a text with user data.
package com.intellij.openapi.editor.impl;

public class DocumentImpl extends com.intellij.openapi.util.UserDataHolderBase implements com.intellij.openapi.editor.Document {
  private String myText;

  public DocumentImpl(CharSequence text) {
    myText = text.toString();
  }

  @Override
  public String getText() {
    return myText;
  }

  public void setText(CharSequence text) {
    myText = text.toString();
  }

  @Override
  public int getLineCount() {
    int count = 1;
    for (int i = 0; i < myText.length(); i++) {
      if (myText.charAt(i) == '\n') count++;
    }
    return count;
  }

  @Override
  public int getTextLength() {
    return myText.length();
  }

  @Override
  public int getLineStartOffset(int line) {
    int offset = 0;
    for (int i = 0; i < line; i++) {
      int end = myText.indexOf('\n', offset);
      if (end < 0) return myText.length();
      offset = end + 1;
    }
    return offset;
  }

  /** The offset of the line's end, before its line break. */
  @Override
  public int getLineEndOffset(int line) {
    int end = myText.indexOf('\n', getLineStartOffset(line));
    return end < 0 ? myText.length() : end;
  }

  @Override
  public int getLineNumber(int offset) {
    int line = 0;
    for (int i = 0; i < offset && i < myText.length(); i++) {
      if (myText.charAt(i) == '\n') line++;
    }
    return line;
  }
}
