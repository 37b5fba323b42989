// Stand-in for the host platform's RefactoringBundle: only the members this code base calls.
package com.intellij.refactoring;

public class RefactoringBundle {
  /** The host's refactoring messages, read from messages/RefactoringBundle.properties. */
  public static String message(String key, Object... params) {
    String value = java.util.ResourceBundle.getBundle("messages.RefactoringBundle").getString(key);
    return params.length == 0 ? value : java.text.MessageFormat.format(value, params);
  }

  public static String getCannotRefactorMessage(String message) {
    return "Cannot perform refactoring." + (message == null ? "" : "\n" + message);
  }
}
