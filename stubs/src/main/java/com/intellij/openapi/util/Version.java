// Stand-in for the host platform's Version: only the members this code base calls.
package com.intellij.openapi.util;

public class Version {
}
