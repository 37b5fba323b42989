// Stand-in for the host platform's CodeInsightSettings: only the members this code base calls.
package com.intellij.codeInsight;

public class CodeInsightSettings {
}
