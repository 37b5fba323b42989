// Stand-in for the PHP plug-in's PhpspecIcons: only the members this code base calls.
package icons;

public class PhpspecIcons {
}
