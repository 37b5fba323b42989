// Stand-in for the host platform's DocumentImpl: a text with user data that takes edits and moves its range markers with them.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.RangeMarker;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class DocumentImpl extends com.intellij.openapi.util.UserDataHolderBase implements com.intellij.openapi.editor.Document {
  private String myText;
  /** The range markers made on this document and not disposed of; one that no one holds any more is dropped. */
  private final Set<Marker> myMarkers = Collections.newSetFromMap(new WeakHashMap<>());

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
  public void insertString(int offset, @org.jetbrains.annotations.NotNull CharSequence s) {
    replaceString(offset, offset, s);
  }

  /** Replaces the range's text; each range marker after the range moves by the change in length. */
  @Override
  public synchronized void replaceString(int startOffset, int endOffset, @org.jetbrains.annotations.NotNull CharSequence s) {
    myText = myText.substring(0, startOffset) + s + myText.substring(endOffset);
    for (Marker marker : myMarkers) {
      marker.changed(startOffset, endOffset, s.length());
    }
  }

  @Override
  public synchronized RangeMarker createRangeMarker(int startOffset, int endOffset) {
    Marker marker = new Marker(startOffset, endOffset);
    myMarkers.add(marker);
    return marker;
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

  /**
   * A range that follows the edits: text put in at its start or before moves it, text put in at its end doesn't widen it (an
   * empty range, such as a caret's, stays before text put in at it), and an end inside a replaced range goes to the end of the
   * new text, a start inside it to its start.
   */
  private final class Marker implements RangeMarker {
    private int myStart;
    private int myEnd;

    private Marker(int start, int end) {
      myStart = start;
      myEnd = end;
    }

    private void changed(int start, int end, int newLength) {
      int delta = newLength - (end - start);
      if (myStart >= end && (myStart > start || myEnd > myStart)) {
        myStart += delta;
        myEnd += delta;
      }
      else if (myEnd > start) {
        myStart = Math.min(myStart, start);
        myEnd = myEnd >= end ? myEnd + delta : start + newLength;
      }
    }

    @Override
    public int getStartOffset() {
      return myStart;
    }

    @Override
    public int getEndOffset() {
      return myEnd;
    }

    @Override
    public void dispose() {
      synchronized (DocumentImpl.this) {
        myMarkers.remove(this);
      }
    }
  }
}
