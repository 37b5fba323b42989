// Stand-in for the PHP plug-in's CommandLineToolIcons: only the members this code base calls.
package icons;

public class CommandLineToolIcons {
}
