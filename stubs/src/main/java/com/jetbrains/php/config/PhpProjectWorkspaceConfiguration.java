// Stand-in for the PHP plug-in's PhpProjectWorkspaceConfiguration: only the members this code base calls.
package com.jetbrains.php.config;

public class PhpProjectWorkspaceConfiguration {
}
