// Stand-in for the host platform's InspectionProfileEntry: only the members this code base calls.
package com.intellij.codeInspection;

import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import javax.swing.JComponent;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Settings are read and written only through public, non-static, non-final boolean fields, as
 * option elements with name and value attributes, while the host serializes fields of other types
 * too. isSuppressedFor always gives false here, while the host honours suppression comments and
 * annotations.
 */
public abstract class InspectionProfileEntry {
  @NotNull
  public String getShortName() {
    String name = getClass().getSimpleName();
    return name.endsWith("Inspection") ? name.substring(0, name.length() - "Inspection".length()) : name;
  }

  @NotNull
  public String getDisplayName() {
    return getShortName();
  }

  @NotNull
  public String[] getGroupPath() {
    return new String[]{getGroupDisplayName()};
  }

  @NotNull
  public String getGroupDisplayName() {
    return "";
  }

  public boolean isEnabledByDefault() {
    return false;
  }

  @Nullable
  public JComponent createOptionsPanel() {
    return null;
  }

  /** Reads back the public settings fields that writeSettings wrote as option elements. */
  public void readSettings(@NotNull Element node) throws InvalidDataException {
    for (Object child : node.getChildren("option")) {
      Element option = (Element)child;
      Field field = settingsField(option.getAttributeValue("name"));
      String value = option.getAttributeValue("value");
      if (field == null || value == null) continue;
      try {
        field.setBoolean(this, Boolean.parseBoolean(value));
      }
      catch (IllegalAccessException e) {
        throw new InvalidDataException(e.toString());
      }
    }
  }

  /** Writes each public boolean settings field as an option element. */
  public void writeSettings(@NotNull Element node) throws WriteExternalException {
    for (Field field : getClass().getFields()) {
      if (settingsField(field.getName()) == null) continue;
      try {
        Element option = new Element("option");
        option.setAttribute("name", field.getName());
        option.setAttribute("value", String.valueOf(field.getBoolean(this)));
        node.addContent(option);
      }
      catch (IllegalAccessException e) {
        throw new WriteExternalException(e.toString());
      }
    }
  }

  @Nullable
  private Field settingsField(@Nullable String name) {
    if (name == null) return null;
    try {
      Field field = getClass().getField(name);
      int modifiers = field.getModifiers();
      return field.getType() == boolean.class && !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) ? field : null;
    }
    catch (NoSuchFieldException e) {
      return null;
    }
  }

  /** Whether a suppression comment turns this inspection off at the element: the stand-in host reads none. */
  public boolean isSuppressedFor(@NotNull com.intellij.psi.PsiElement element) {
    return false;
  }
}
