/*
 * Checks the PHP paste preprocessor on a hand-built file tree and editor. Pasting one PHP block
 * with opening and closing tags into code inside a PHP block drops the tags. Text holding two
 * blocks, or no tags at all, comes back unchanged. Dynamic proxies supply the file and the editor,
 * and a small record implements the tree nodes from offsets and lengths.
 */
package com.jetbrains.php.actions.copyPaste;

import com.intellij.codeInsight.editorActions.CopyPastePreProcessor;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import org.junit.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;

public class PhpOpenCloseTagsRemoveProcessorTest {
  @Test
  public void pastingIntoCodeStripsTheTagsOfOneBlockOnly() {
    // The processor is the registered PHP one, looked up among the copy-paste preprocessor
    // extensions.
    CopyPastePreProcessor processor = ExtensionPointName.<CopyPastePreProcessor>create("com.intellij.copyPastePreProcessor")
      .findExtension(PhpCopyPasteProcessor.class);
    Project project = ProjectManager.getInstance().getDefaultProject();
    // The file holds "<?php $a = 1; ?>"; the caret stands at 10, inside the PHP block.
    Node close = new Node(PhpTokenTypes.PHP_CLOSING_TAG, 14, 2, null, null);
    // The closing tag covers 14 to 16, the last two of the 16 characters, and the root spans all
    // 16. The root's first child is the opening tag (0 to 5), whose next sibling is the closing
    // tag, so the caret at 10 lies between the two tags.
    Node root = new Node(null, 0, 16, new Node(PhpTokenTypes.PHP_OPENING_TAG, 0, 5, null, close), null);
    // Only getNode is answered here; any other call is passed to the interface's default method
    // through invokeDefault.
    PhpFile file = proxy(PhpFile.class, (p, m, a) -> m.getName().equals("getNode") ? root : InvocationHandler.invokeDefault(p, m, a));
    CaretModel caret = new CaretModel() {
      // moveToOffset does nothing, so the caret offset stays 10 whatever the processor does.
      @Override public void moveToOffset(int offset) { }
      @Override public int getOffset() { return 10; }
    };
    SelectionModel selection = new SelectionModel() {
      // Start and end are equal, so there is no selection, only the caret position.
      @Override public int getSelectionStart() { return 10; }
      @Override public int getSelectionEnd() { return 10; }
    };
    // The editor proxy returns the caret model for getCaretModel and the selection model for every
    // other call.
    Editor editor = proxy(Editor.class, (p, m, a) -> m.getName().equals("getCaretModel") ? caret : selection);

    // Cutting "<?php" and "?>" from the pasted block leaves " echo 1; " with its surrounding
    // spaces.
    assertEquals(" echo 1; ", processor.preprocessOnPaste(project, file, editor, "<?php echo 1; ?>", null));
    String twoBlocks = "<?php echo 1; ?>\n<?php echo 2; ?>";
    // With two blocks nothing is stripped.
    assertEquals(twoBlocks, processor.preprocessOnPaste(project, file, editor, twoBlocks, null));
    // Text without tags passes through as it is.
    assertEquals("echo 1;", processor.preprocessOnPaste(project, file, editor, "echo 1;", null));
  }

  /**
   * Creates a proxy that implements the one given interface and is loaded by that interface's
   * class loader.
   */
  private static <T> T proxy(Class<T> type, InvocationHandler handler) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
  }

  /**
   * Each node answers its element type, start offset, text length, first child and next sibling
   * straight from its record components.
   */
  private record Node(IElementType type, int start, int length, ASTNode firstChild, ASTNode next) implements ASTNode {
    @Override public IElementType getElementType() { return type; }
    @Override public int getStartOffset() { return start; }
    @Override public int getTextLength() { return length; }
    @Override public ASTNode getFirstChildNode() { return firstChild; }
    @Override public ASTNode getTreeNext() { return next; }
  }
}
