// Stand-in for the host platform's ExporterToTextFile: only the members this code base calls.
package com.intellij.ide;

public interface ExporterToTextFile {
  String getReportText();

  String getDefaultFilePath();

  void exportedTo(String filePath);

  boolean canExport();
}
