// Stand-in for the host platform's JBPopup: only the members this code base calls; shown, it puts its content and its
// command button in a window of its own (where there is a display), which goes when the popup is disposed.
package com.intellij.openapi.ui.popup;

import com.intellij.ui.awt.RelativePoint;
import com.intellij.openapi.editor.Editor;
import org.jetbrains.annotations.NotNull;

import java.awt.GraphicsEnvironment;
import javax.swing.JComponent;
import javax.swing.JDialog;

public class JBPopup implements com.intellij.openapi.Disposable {
  private final JComponent myContent;
  private final String myTitle;
  private final JComponent myCommandButton;
  private JDialog myWindow;

  public JBPopup() {
    this(null, null, null);
  }

  JBPopup(JComponent content, String title, JComponent commandButton) {
    myContent = content;
    myTitle = title;
    myCommandButton = commandButton;
  }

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

  /** Shows the content, with the command button at its right, in a window in the middle of the screen. */
  public void showCenteredInCurrentWindow(@NotNull com.intellij.openapi.project.Project project) {
    if (myContent == null || myDisposed || GraphicsEnvironment.isHeadless()) return;
    myWindow = new JDialog((java.awt.Frame)null, myTitle, false);
    myWindow.getContentPane().add(myContent);
    if (myCommandButton != null) myWindow.getContentPane().add(myCommandButton, java.awt.BorderLayout.EAST);
    myWindow.pack();
    myWindow.setLocationRelativeTo(null);
    myWindow.setVisible(true);
  }

  public boolean isDisposed() {
    return myDisposed;
  }

  @Override
  public void dispose() {
    myDisposed = true;
    if (myWindow != null) myWindow.dispose();
  }
}
