// Stand-in for the host platform's CodeStyleSettings: only the members this code base calls.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CodeStyleSettings implements Cloneable {
  private final Map<Class<?>, Object> myCustomSettings = new HashMap<>();

  /** Each custom settings class gets one instance a settings object, made by its (CodeStyleSettings) or no-arg constructor. */
  public <T> T getCustomSettings(Class<T> settingsClass) {
    return settingsClass.cast(myCustomSettings.computeIfAbsent(settingsClass, c -> {
      try {
        try {
          return c.getConstructor(CodeStyleSettings.class).newInstance(this);
        }
        catch (NoSuchMethodException e) {
          return c.getConstructor().newInstance();
        }
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }));
  }

  private final Map<Language, CommonCodeStyleSettings> myCommonSettings = new HashMap<>();

  /** Each language gets its own common settings, made on first use. */
  @NotNull
  public CommonCodeStyleSettings getCommonSettings(@NotNull Language language) {
    return myCommonSettings.computeIfAbsent(language, CommonCodeStyleSettings::new);
  }

  /** A copy that shares no settings object with this one. */
  @Override
  public CodeStyleSettings clone() {
    CodeStyleSettings copy = new CodeStyleSettings();
    myCommonSettings.forEach((language, settings) -> copy.myCommonSettings.put(language, settings.clone()));
    myCustomSettings.forEach((c, settings) -> copy.myCustomSettings.put(
      c, settings instanceof CustomCodeStyleSettings ? ((CustomCodeStyleSettings)settings).clone() : settings));
    return copy;
  }
}
