package com.jetbrains.php.completion.autoImport;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;

import org.jetbrains.annotations.NotNull;

/**
 * Application settings of auto-import: where imports are added and how names from the global
 * namespace are written.
 */
public class PhpAutoImportConfiguration implements PersistentStateComponent<PhpAutoImportConfiguration.State> {
  private State myState = new State();

  public static PhpAutoImportConfiguration getInstance() {
    return ServiceManager.getService(PhpAutoImportConfiguration.class);
  }

  @NotNull
  @Override
  public State getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull State state) {
    myState = state;
  }

  /**
   * PREFER_IMPORT adds a use statement, PREFER_FQN writes the name with a leading backslash,
   * PREFER_FALLBACK leaves the name as typed and lets PHP fall back to the global namespace.
   */
  public enum GlobalSymbolBehavior {
    PREFER_IMPORT, PREFER_FQN, PREFER_FALLBACK
  }

  public static class State {
    public boolean AUTO_IMPORT_IN_NAMESPACE_SCOPE = true;
    public boolean AUTO_IMPORT_IN_FILE_SCOPE = false;
    public GlobalSymbolBehavior GLOBAL_CLASS_BEHAVIOR = GlobalSymbolBehavior.PREFER_IMPORT;
    public GlobalSymbolBehavior GLOBAL_FUNCTION_BEHAVIOR = GlobalSymbolBehavior.PREFER_FALLBACK;
    public GlobalSymbolBehavior GLOBAL_CONSTANT_BEHAVIOR = GlobalSymbolBehavior.PREFER_FALLBACK;

    public boolean isAutoImportInNamespaceScope() {
      return AUTO_IMPORT_IN_NAMESPACE_SCOPE;
    }

    public boolean isAutoImportInFileScope() {
      return AUTO_IMPORT_IN_FILE_SCOPE;
    }

    public GlobalSymbolBehavior getGlobalClassBehavior() {
      return GLOBAL_CLASS_BEHAVIOR;
    }

    public GlobalSymbolBehavior getGlobalFunctionBehavior() {
      return GLOBAL_FUNCTION_BEHAVIOR;
    }

    public GlobalSymbolBehavior getGlobalConstantBehavior() {
      return GLOBAL_CONSTANT_BEHAVIOR;
    }
  }
}
