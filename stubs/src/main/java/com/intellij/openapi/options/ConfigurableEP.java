// Stand-in for the host platform's ConfigurableEP: only the members this code base calls.
package com.intellij.openapi.options;

/** A settings page's registration: the page's class and where it stands; the page is made when shown. */
public class ConfigurableEP<T> {
  public String instance;
  public String id;
}
