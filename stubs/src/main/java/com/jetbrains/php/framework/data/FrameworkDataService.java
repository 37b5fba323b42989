// Stand-in for the PHP plug-in's FrameworkDataService: only the members this code base calls.
package com.jetbrains.php.framework.data;

public class FrameworkDataService {
}
