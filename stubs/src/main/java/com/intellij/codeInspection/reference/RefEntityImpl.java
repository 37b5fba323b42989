// Stand-in for the host platform's RefEntityImpl: only the members this code base calls.
package com.intellij.codeInspection.reference;

import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import java.util.ArrayList;
import java.util.List;

public abstract class RefEntityImpl extends UserDataHolderBase implements WritableRefEntity {
  private final String myName;
  private final RefManager myManager;
  private WritableRefEntity myOwner;
  private final List<RefEntity> myChildren = new ArrayList<>();
  private long myFlags;

  protected RefEntityImpl(@NotNull String name, @NotNull RefManager manager) {
    myName = name;
    myManager = manager;
  }

  @NotNull
  @Override
  public String getName() {
    return myName;
  }

  @NotNull
  @Override
  public String getQualifiedName() {
    return myName;
  }

  @NotNull
  @Override
  public synchronized List<RefEntity> getChildren() {
    return new ArrayList<>(myChildren);
  }

  @Nullable
  @Override
  public WritableRefEntity getOwner() {
    return myOwner;
  }

  @Override
  public void setOwner(@Nullable WritableRefEntity owner) {
    myOwner = owner;
  }

  @Override
  public synchronized void add(@NotNull RefEntity child) {
    myChildren.add(child);
    if (child instanceof WritableRefEntity) ((WritableRefEntity)child).setOwner(this);
  }

  @Override
  public synchronized void removeChild(@NotNull RefEntity child) {
    myChildren.remove(child);
  }

  @Override
  public void accept(@NotNull RefVisitor refVisitor) {
    refVisitor.visitElement(this);
  }

  @NotNull
  @Override
  public String getExternalName() {
    return getQualifiedName();
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @NotNull
  @Override
  public RefManager getRefManager() {
    return myManager;
  }

  public synchronized boolean checkFlag(long mask) {
    return (myFlags & mask) != 0;
  }

  public synchronized void setFlag(boolean value, long mask) {
    myFlags = value ? myFlags | mask : myFlags & ~mask;
  }

  @Override
  public String toString() {
    return getName();
  }
}
