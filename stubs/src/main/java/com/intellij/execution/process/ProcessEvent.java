// Stand-in for the host platform's ProcessEvent: only the members this code base calls.
package com.intellij.execution.process;

public class ProcessEvent {
  private final ProcessHandler myHandler;
  private final String myText;

  public ProcessEvent(ProcessHandler handler, String text) {
    myHandler = handler;
    myText = text;
  }

  public ProcessHandler getProcessHandler() {
    return myHandler;
  }

  public String getText() {
    return myText;
  }
}
