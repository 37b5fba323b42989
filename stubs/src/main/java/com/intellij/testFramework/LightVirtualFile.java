// Stand-in for the host platform's LightVirtualFile: only the members this code base calls.
package com.intellij.testFramework;

import com.intellij.openapi.vfs.VirtualFile;

import java.nio.charset.StandardCharsets;

public class LightVirtualFile extends VirtualFile {
  private final String myName;
  private final CharSequence myContent;

  public LightVirtualFile(String name) {
    this(name, "");
  }

  public LightVirtualFile(String name, CharSequence content) {
    myName = name;
    myContent = content;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String getPath() {
    return "/" + myName;
  }

  @Override
  public VirtualFile getParent() {
    return null;
  }

  @Override
  public boolean isDirectory() {
    return false;
  }

  @Override
  public VirtualFile[] getChildren() {
    return new VirtualFile[0];
  }

  @Override
  public byte[] contentsToByteArray() {
    // The content is always encoded as UTF-8 here, whereas the platform's class encodes it with
    // the file's own charset.
    return myContent.toString().getBytes(StandardCharsets.UTF_8);
  }
}
