/*
 * An application service that is its own persisted state: getState returns the instance itself,
 * and loadState copies the single option from the loaded object into this one, so holders of the
 * service see the loaded value.
 */
package com.jetbrains.php.completion.smartEnter;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;

import org.jetbrains.annotations.NotNull;

/**
 * The PHP smart-keys options of the editor settings.
 */
@State(name = "PhpSmartKeysConfiguration")
public class PhpSmartKeysConfiguration implements PersistentStateComponent<PhpSmartKeysConfiguration> {
  /**
   * It stays true until loadState copies in a saved value.
   */
  public boolean REMOVE_PHP_TAGS_WHILE_PASTING_BY_DEFAULT = true;

  public static PhpSmartKeysConfiguration getInstance() {
    return ServiceManager.getService(PhpSmartKeysConfiguration.class);
  }

  public boolean isRemovePhpTagsWhilePastingByDefault() {
    return REMOVE_PHP_TAGS_WHILE_PASTING_BY_DEFAULT;
  }

  @Override
  public PhpSmartKeysConfiguration getState() {
    return this;
  }

  @Override
  public void loadState(@NotNull PhpSmartKeysConfiguration state) {
    // Because fields are copied instead of the instance being swapped, any option added later
    // needs its own copy here.
    REMOVE_PHP_TAGS_WHILE_PASTING_BY_DEFAULT = state.REMOVE_PHP_TAGS_WHILE_PASTING_BY_DEFAULT;
  }
}
