/*
 * Holds the PhpSpec icon, loaded when the class initializes.
 */
package icons;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public final class PhpspecIcons {
    private static Icon load(String path) {
        // Resolved through this class's resources.
        return IconLoader.getIcon(path, PhpspecIcons.class);
    }

    public final static Icon Phpspec = load("/icons/phpspec.svg");
}
