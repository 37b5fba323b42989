// Stand-in for the PHP plug-in's PhpIndexImpl: only the members this code base calls.
package com.jetbrains.php;

public class PhpIndexImpl {

  public static final Object ARRAY_VALUE_PROVIDERS = new Object();
}
