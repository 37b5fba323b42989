/*
 * Bundles what one run of an external quality tool on a file needs: the PSI file and its virtual
 * file, the inspection, the project, and the interpreter, tool path, timeout and message cap read
 * from the tool configuration. The constructor takes all of these at once. The temporary copy's
 * path arrives later through setTempFile. getFile, getFilePath and getFileName all read that
 * copy's path, while getOriginalFileName reads the real file.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.PathUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What an annotator run needs: the file, its inspection and tool configuration, and the temporary copy the tool
 * checks.
 */
public class QualityToolAnnotatorInfo {
  private final PsiFile myPsiFile;
  private final VirtualFile myOriginalFile;
  private final QualityToolValidationInspection myInspection;
  private final Project myProject;
  private final String myInterpreterId;
  private final String myToolPath;
  private final int myTimeout;
  private final int myMaxMessagesPerFile;
  private final boolean myOnTheFly;
  /**
   * Null until setTempFile is called; the path getters return whatever was last set.
   */
  private String myTempFile;
  private PsiElement myContextElement;

  /**
   * The configuration's values are read into final fields here, so editing the configuration
   * afterwards does not change a run that is already set up.
   */
  public QualityToolAnnotatorInfo(@NotNull PsiFile file,
                                  @NotNull QualityToolValidationInspection inspection,
                                  @NotNull Project project,
                                  @NotNull QualityToolConfiguration configuration,
                                  boolean isOnTheFly) {
    myPsiFile = file;
    myOriginalFile = file.getVirtualFile();
    myInspection = inspection;
    myProject = project;
    myInterpreterId = configuration.getInterpreterId();
    myToolPath = configuration.getToolPath();
    myTimeout = configuration.getTimeout();
    myMaxMessagesPerFile = configuration.getMaxMessagesPerFile();
    myOnTheFly = isOnTheFly;
  }

  public PsiFile getPsiFile() {
    return myPsiFile;
  }

  public VirtualFile getOriginalFile() {
    return myOriginalFile;
  }

  public String getOriginalFileName() {
    return myOriginalFile.getName();
  }

  public QualityToolValidationInspection getInspection() {
    return myInspection;
  }

  public Project getProject() {
    return myProject;
  }

  @Nullable
  public String getInterpreterId() {
    return myInterpreterId;
  }

  public String getToolPath() {
    return myToolPath;
  }

  public int getTimeout() {
    return myTimeout;
  }

  public int getMaxMessagesPerFile() {
    return myMaxMessagesPerFile;
  }

  public boolean isOnTheFly() {
    return myOnTheFly;
  }

  /**
   * The temporary copy the tool checks, as the file transfer named it; null before it is made.
   */
  @Nullable
  public String getFile() {
    return myTempFile;
  }

  public void setTempFile(String tempFile) {
    myTempFile = tempFile;
  }

  public String getFilePath() {
    return myTempFile;
  }

  public String getFileName() {
    // Only the last segment of the temporary copy's path, e.g. "/tmp/x/a.php" gives "a.php";
    // getOriginalFileName gives the real file's name instead.
    return PathUtil.getFileName(myTempFile);
  }

  public void setContextElement(PsiElement contextElement) {
    myContextElement = contextElement;
  }
}
