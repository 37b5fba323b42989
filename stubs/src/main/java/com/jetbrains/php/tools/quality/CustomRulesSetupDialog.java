// Stand-in for the PHP plug-in's CustomRulesSetupDialog: only the members this code base calls.
package com.jetbrains.php.tools.quality;

public class CustomRulesSetupDialog {
}
