// Stand-in for the host platform's TargetElementEvaluatorEx2: only the members this code base calls.
package com.intellij.codeInsight;

public class TargetElementEvaluatorEx2 {
}
