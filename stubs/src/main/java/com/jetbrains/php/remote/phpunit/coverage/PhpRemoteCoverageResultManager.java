// Stand-in for the PHP plug-in's PhpRemoteCoverageResultManager: only the members this code base calls.
package com.jetbrains.php.remote.phpunit.coverage;

public class PhpRemoteCoverageResultManager {
}
