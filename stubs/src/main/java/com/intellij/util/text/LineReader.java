// Stand-in for the host platform's LineReader: only the members this code base calls.
package com.intellij.util.text;

public class LineReader {
  private final java.io.InputStream myInput;

  public LineReader(java.io.InputStream input) {
    myInput = input;
  }

  /**
   * The stream's lines as raw bytes, without their line separators ("\n", "\r\n" or "\r").
   */
  public java.util.List<byte[]> readLines() throws java.io.IOException {
    byte[] bytes = myInput.readAllBytes();
    java.util.List<byte[]> lines = new java.util.ArrayList<>();
    int start = 0;
    for (int i = 0; i < bytes.length; i++) {
      if (bytes[i] == '\n' || bytes[i] == '\r') {
        lines.add(java.util.Arrays.copyOfRange(bytes, start, i));
        if (bytes[i] == '\r' && i + 1 < bytes.length && bytes[i + 1] == '\n') i++;
        start = i + 1;
      }
    }
    if (start < bytes.length) lines.add(java.util.Arrays.copyOfRange(bytes, start, bytes.length));
    return lines;
  }
}

