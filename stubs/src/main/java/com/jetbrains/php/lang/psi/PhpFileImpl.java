// Stand-in for the PHP plug-in's PhpFileImpl: a PHP file of this machine's file system with its text and its scope; no tree is built.
package com.jetbrains.php.lang.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

public class PhpFileImpl implements PhpFile {
  private final Project myProject;
  private final VirtualFile myFile;
  private final String myText;
  private final com.jetbrains.php.codeInsight.PhpScope myScope = new com.jetbrains.php.codeInsight.PhpScopeImpl(this);

  public PhpFileImpl(@NotNull Project project, @NotNull VirtualFile file) throws IOException {
    myProject = project;
    myFile = file;
    // Bytes are always decoded as UTF-8 and no tree is parsed; the PHP plug-in's file uses the
    // virtual file's charset and builds a PSI tree.
    myText = new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public String getName() {
    return myFile.getName();
  }

  @Override
  public String getText() {
    return myText;
  }

  @Override
  public TextRange getTextRange() {
    return new TextRange(0, myText.length());
  }

  @Override
  public PhpFile getContainingFile() {
    return this;
  }

  @Override
  public com.jetbrains.php.codeInsight.PhpScope getScope() {
    return myScope;
  }

  @Override
  public com.jetbrains.php.codeInsight.controlFlow.PhpControlFlow getControlFlow() {
    return myScope.getControlFlow();
  }
}
