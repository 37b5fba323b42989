/*
 * Supplies the PHP helper scripts for phpspec: one immutable list holding a single phpspec.php
 * entry paired with PhpSpecUtil, returned unchanged on every call.
 */
package com.jetbrains.php.phpspec.run;

import com.jetbrains.php.phpspec.PhpSpecUtil;
import com.jetbrains.php.remote.PhpHelperScriptProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PhpSpecHelperScriptProvider extends PhpHelperScriptProvider {
  private static final List<PhpHelpersScript> SCRIPT = Collections
    .singletonList(new PhpHelpersScript("phpspec.php", PhpSpecUtil.class));

  @Override
  public Collection<PhpHelpersScript> getHelperScripts() {
    return SCRIPT;
  }
}
