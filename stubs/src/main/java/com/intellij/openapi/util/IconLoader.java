// Stand-in for the host platform's IconLoader: only the members this code base calls.
package com.intellij.openapi.util;

import javax.swing.Icon;
import com.intellij.util.ui.EmptyIcon;
import com.intellij.openapi.diagnostic.Logger;
public class IconLoader {
  /** An icon computed on first use. */
  public abstract static class LazyIcon implements Icon {
    private Icon myIcon;

    protected abstract Icon compute();

    private Icon getOrCompute() {
      if (myIcon == null) myIcon = compute();
      return myIcon;
    }

    @Override
    public void paintIcon(java.awt.Component c, java.awt.Graphics g, int x, int y) {
      getOrCompute().paintIcon(c, g, x, y);
    }

    @Override
    public int getIconWidth() {
      return getOrCompute().getIconWidth();
    }

    @Override
    public int getIconHeight() {
      return getOrCompute().getIconHeight();
    }
  }

  /** Finds the image through the class's loader; images are not drawn here, so every icon is a blank 16x16 one. */
  public static Icon getIcon(String path, Class<?> aClass) {
    if (aClass.getResource(path) == null) {
      Logger.getInstance(IconLoader.class).warn("Icon cannot be found in '" + path + "', aClass='" + aClass + "'");
    }
    return EmptyIcon.ICON_16;
  }
}
