// Stand-in for the host platform's RenameHandlerRegistry: only the members this code base calls.
package com.intellij.refactoring.rename;

public class RenameHandlerRegistry {
  private static final RenameHandlerRegistry ourInstance = new RenameHandlerRegistry();

  public static RenameHandlerRegistry getInstance() {
    return ourInstance;
  }

  public RenameHandler getRenameHandler(com.intellij.openapi.actionSystem.DataContext dataContext) {
    return null;
  }
}
