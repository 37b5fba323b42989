// Stand-in for the host platform's EditorImpl: an editor over a document with its caret, selection and range highlighters;
// its component draws the document's lines as they are now.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import javax.swing.JComponent;

public class EditorImpl extends UserDataHolderBase implements EditorEx {
  private final Document myDocument;
  private final Project myProject;
  private final JComponent myContentComponent = new JComponent() {
    {
      setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    }

    @Override
    protected void paintComponent(Graphics g) {
      FontMetrics metrics = g.getFontMetrics();
      String[] lines = myDocument.getText().split("\n", -1);
      for (int i = 0; i < lines.length; i++) g.drawString(lines[i], 2, metrics.getAscent() + i * metrics.getHeight());
    }

    @Override
    public Dimension getPreferredSize() {
      FontMetrics metrics = getFontMetrics(getFont());
      String[] lines = myDocument.getText().split("\n", -1);
      int width = 0;
      for (String line : lines) width = Math.max(width, metrics.stringWidth(line));
      return new Dimension(width + 4, lines.length * metrics.getHeight());
    }
  };
  private int myCaretOffset;
  private int mySelectionStart;
  private int mySelectionEnd;

  /**
   * The viewer flag is ignored here, unlike the platform's EditorImpl.
   */
  public EditorImpl(Document document, boolean viewer, Project project) {
    myDocument = document;
    myProject = project;
  }

  @Override
  public Document getDocument() {
    return myDocument;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public JComponent getContentComponent() {
    return myContentComponent;
  }

  @Override
  public CaretModel getCaretModel() {
    return new CaretModel() {
      @Override
      public void moveToOffset(int offset) {
        // Kept as a plain offset, so unlike the platform's caret it doesn't follow later edits in
        // this stub.
        myCaretOffset = Math.max(0, Math.min(offset, myDocument.getTextLength()));
      }

      @Override
      public int getOffset() {
        return myCaretOffset;
      }
    };
  }

  @Override
  public SelectionModel getSelectionModel() {
    return new SelectionModel() {
      @Override
      public int getSelectionStart() {
        return mySelectionStart;
      }

      @Override
      public int getSelectionEnd() {
        return mySelectionEnd;
      }

      @Override
      public void setSelection(int startOffset, int endOffset) {
        mySelectionStart = startOffset;
        mySelectionEnd = endOffset;
      }

      @Override
      public void removeSelection() {
        mySelectionStart = mySelectionEnd = myCaretOffset;
      }
    };
  }

  /** A highlighter over the range; nothing paints it. */
  @Override
  public MarkupModel getMarkupModel() {
    // Unlike the platform's, the highlighter is kept by no model and its offsets stay fixed
    // through edits.
    return (startOffset, endOffset, layer, textAttributes, targetArea) -> new Highlighter(startOffset, endOffset);
  }

  @Override
  public boolean isDisposed() {
    // Never true in this stub, even after release, unlike the platform's editor.
    return false;
  }

  private static final class Highlighter extends UserDataHolderBase implements RangeHighlighter {
    private final int myStartOffset;
    private final int myEndOffset;

    private Highlighter(int startOffset, int endOffset) {
      myStartOffset = startOffset;
      myEndOffset = endOffset;
    }

    @Override
    public int getStartOffset() {
      return myStartOffset;
    }

    @Override
    public int getEndOffset() {
      return myEndOffset;
    }
  }
}
