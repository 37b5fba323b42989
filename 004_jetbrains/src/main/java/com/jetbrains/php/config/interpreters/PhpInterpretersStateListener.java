package com.jetbrains.php.config.interpreters;

/**
 * Told after the interpreter list is loaded.
 */
public interface PhpInterpretersStateListener {
  void onInterpretersUpdate();
}
