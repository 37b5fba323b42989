// Stand-in for the host platform's JBPopup: only the members this code base calls.
package com.intellij.openapi.ui.popup;

import com.intellij.ui.awt.RelativePoint;
import com.intellij.openapi.editor.Editor;
import org.jetbrains.annotations.NotNull;

public class JBPopup implements com.intellij.openapi.Disposable {
  public void show(RelativePoint point) {
  }

  public void showInBestPositionFor(@NotNull Editor editor) {
  }

  private final java.util.List<Object> myUserData = new java.util.ArrayList<>();
  private boolean myDisposed;

  void addUserData(Object object) {
    myUserData.add(object);
  }

  /** The first user data object of the class, as the popup's builder handed it in. */
  public <T> T getUserData(@NotNull Class<T> userDataClass) {
    for (Object object : myUserData) {
      if (userDataClass.isInstance(object)) return userDataClass.cast(object);
    }
    return null;
  }

  public void showCenteredInCurrentWindow(@NotNull com.intellij.openapi.project.Project project) {
  }

  public boolean isDisposed() {
    return myDisposed;
  }

  @Override
  public void dispose() {
    myDisposed = true;
  }
}
