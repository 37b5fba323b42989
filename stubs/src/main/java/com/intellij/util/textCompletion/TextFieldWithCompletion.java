// Stand-in for the host platform's TextFieldWithCompletion: only the members this code base calls.
package com.intellij.util.textCompletion;

public class TextFieldWithCompletion {
}
