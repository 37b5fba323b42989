// Stand-in for the host platform's AutoPopupController: only the members this code base calls.
package com.intellij.codeInsight;

public class AutoPopupController {
}
