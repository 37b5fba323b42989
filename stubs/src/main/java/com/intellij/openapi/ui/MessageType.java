// Stand-in for the host platform's MessageType: only the members this code base calls.
package com.intellij.openapi.ui;

public class MessageType {
}
