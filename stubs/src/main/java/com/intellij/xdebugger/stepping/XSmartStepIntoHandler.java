// Stand-in for the host platform's XSmartStepIntoHandler: only the members this code base calls.
package com.intellij.xdebugger.stepping;

public class XSmartStepIntoHandler<T> {
}
