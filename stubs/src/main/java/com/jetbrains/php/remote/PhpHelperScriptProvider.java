// Stand-in for the PHP plug-in's PhpHelperScriptProvider: only the members this code base calls.
package com.jetbrains.php.remote;

import java.util.Collection;
import java.net.URL;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;
import com.intellij.openapi.extensions.ExtensionPointName;
public abstract class PhpHelperScriptProvider {
  /** The product's point where parts hand in the helper scripts that remote interpreters need. */
  public static final ExtensionPointName<PhpHelperScriptProvider> EP_NAME =
    ExtensionPointName.create("com.jetbrains.php.remote.helperScriptProvider");

  public abstract Collection<PhpHelpersScript> getHelperScripts();

  /** A helper script shipped under /scripts/ by the part that holds the anchor class. */
  public static class PhpHelpersScript {
    private final String myName;
    private final Class<?> myAnchor;

    public PhpHelpersScript(@NotNull String name, @NotNull Class<?> anchor) {
      myName = name;
      myAnchor = anchor;
    }

    @NotNull
    public String getName() {
      return myName;
    }

    /** The script's location, found through the anchor class's loader; null when it isn't shipped. */
    @Nullable
    public URL getUrl() {
      return myAnchor.getResource("/scripts/" + myName);
    }
  }
}
