/*
 * Loads the Behat icon once, from a bundled SVG, through IntelliJ's IconLoader.
 */
package icons;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public final class BehatIcons {
    private static Icon load(String path) {
        // The class argument locates the resource.
        return IconLoader.getIcon(path, BehatIcons.class);
    }

    public final static Icon Behat = load("/icons/behat.svg");
}
