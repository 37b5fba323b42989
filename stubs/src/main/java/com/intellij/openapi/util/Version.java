// Stand-in for the host platform's Version: only the members this code base calls.
package com.intellij.openapi.util;

/** A version of three numbers, compared number by number. */
public class Version {
  public final int major;
  public final int minor;
  public final int bugfix;

  public Version(int major, int minor, int bugfix) {
    this.major = major;
    this.minor = minor;
    this.bugfix = bugfix;
  }

  public int compareTo(int major, int minor, int bugfix) {
    int result = Integer.compare(this.major, major);
    if (result == 0) result = Integer.compare(this.minor, minor);
    return result != 0 ? result : Integer.compare(this.bugfix, bugfix);
  }

  @Override
  public String toString() {
    return major + "." + minor + "." + bugfix;
  }
}
