// Stand-in for the host platform's AllIcons: only the members this code base calls.
package com.intellij.icons;

import javax.swing.Icon;
import com.intellij.util.ui.EmptyIcon;
public class AllIcons {
  /** The host's icons are not drawn here: each is blank. */
  public static final class Actions {
    public static final Icon Cancel = EmptyIcon.ICON_16;
    public static final Icon Close = EmptyIcon.ICON_16;
    public static final Icon CloseHovered = EmptyIcon.ICON_16;
    public static final Icon Delete = EmptyIcon.ICON_16;
    public static final Icon MoveTo2 = EmptyIcon.ICON_16;
    public static final Icon Suspend = EmptyIcon.ICON_16;
  }

  public static final class General {
    public static final Icon Add = EmptyIcon.ICON_16;
    public static final Icon GearPlain = EmptyIcon.ICON_16;
    public static final Icon Remove = EmptyIcon.ICON_16;
  }

  public static final class Gutter {
    public static final Icon ImplementingMethod = EmptyIcon.ICON_16;
    public static final Icon OverridingMethod = EmptyIcon.ICON_16;
    public static final Icon RecursiveMethod = EmptyIcon.ICON_16;
  }
}
