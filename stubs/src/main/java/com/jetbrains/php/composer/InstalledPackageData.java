// Stand-in for the PHP plug-in's InstalledPackageData: only the members this code base calls.
package com.jetbrains.php.composer;

public class InstalledPackageData {
}
