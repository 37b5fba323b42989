/*
 * Holds the PHP icons as constants. Each is loaded once, when the class initializes, from an SVG
 * under /icons/php/ resolved through this class's class loader.
 */
package icons;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public final class PhpIcons {
    private static Icon load(String path) {
        // Resolves the path as a resource through this class's class loader.
        return IconLoader.getIcon(path, PhpIcons.class);
    }

    /**
     * The paths begin with a slash, so they are resolved from the resource root rather than from
     * the icons package.
     */
    public final static Icon ALIAS = load("/icons/php/alias.svg");
    public final static Icon CLASS = load("/icons/php/class.svg");
    public final static Icon CONSTANT = load("/icons/php/constant.svg");
    public final static Icon FIELD = load("/icons/php/field.svg");
    public final static Icon FUNCTION = load("/icons/php/function.svg");
    public final static Icon METHOD = load("/icons/php/method.svg");
    public final static Icon NAMESPACE = load("/icons/php/namespace.svg");
    public final static Icon PHP_FILE = load("/icons/php/php_file.svg");
    public final static Icon PHP_TEST_FILE = load("/icons/php/php_test_file.svg");
    public final static Icon REFRESH = load("/icons/php/refresh.svg");
    public final static Icon STATIC_CLASS = load("/icons/php/static_class.svg");
    public final static Icon SmartyFileIcon = load("/icons/php/smarty_file.svg");
    public final static Icon VARIABLE = load("/icons/php/variable.svg");
}
