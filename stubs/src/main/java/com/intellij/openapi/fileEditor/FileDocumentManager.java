// Stand-in for the host platform's FileDocumentManager: only the members this code base calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class FileDocumentManager {
  private static final FileDocumentManager ourInstance = new FileDocumentManager();

  /** A file's document, with the text the file had on disk when the document last read or wrote it. */
  private static final class FileDocument extends DocumentImpl {
    private final VirtualFile myFile;
    private String myDiskText;

    private FileDocument(VirtualFile file, String text) {
      super(text);
      myFile = file;
      myDiskText = text;
    }
  }

  private final Map<VirtualFile, FileDocument> myDocuments = new HashMap<>();

  public static FileDocumentManager getInstance() {
    return ourInstance;
  }

  /** Writes the document's text to its file when it differs from what the file last had. */
  public synchronized void saveDocument(@NotNull Document document) {
    if (!(document instanceof FileDocument)) return;
    FileDocument fileDocument = (FileDocument)document;
    if (fileDocument.getText().equals(fileDocument.myDiskText)) return;
    try {
      Files.write(Paths.get(fileDocument.myFile.getPath()), fileDocument.getText().getBytes(StandardCharsets.UTF_8));
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    fileDocument.myDiskText = fileDocument.getText();
  }

  /**
   * A file on disk has one document over its text; a folder, a file that can't be read or one not on disk has none.
   * A document not changed since it last matched the disk takes up what another program wrote to the file since.
   */
  public synchronized Document getDocument(@NotNull VirtualFile file) {
    if (!(file instanceof CoreLocalVirtualFile) || file.isDirectory()) return null;
    String text;
    try {
      text = new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      return null;
    }
    FileDocument document = myDocuments.get(file);
    if (document == null) {
      document = new FileDocument(file, text);
      myDocuments.put(file, document);
    }
    else if (!text.equals(document.myDiskText) && document.getText().equals(document.myDiskText)) {
      document.setText(text);
      document.myDiskText = text;
    }
    return document;
  }
}
