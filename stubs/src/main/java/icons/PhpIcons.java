// Stand-in for the PHP plug-in's PhpIcons: only the members this code base calls.
package icons;

public class PhpIcons {
}
