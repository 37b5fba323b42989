/*
 * Holds the command-line tools tool window icon, loaded when the class initializes.
 */
package icons;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public final class CommandLineToolIcons {
    private static Icon load(String path) {
        // Resolved through this class's resources.
        return IconLoader.getIcon(path, CommandLineToolIcons.class);
    }

    public final static Icon Command_line_tools_toolwindow = load("/icons/command_line_tools_toolwindow.svg");
}
