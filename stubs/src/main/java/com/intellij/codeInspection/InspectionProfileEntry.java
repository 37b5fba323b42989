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
        Class<?> type = field.getType();
        if (type == boolean.class) field.setBoolean(this, Boolean.parseBoolean(value));
        else if (type == int.class) field.setInt(this, Integer.parseInt(value));
        else if (type == long.class) field.setLong(this, Long.parseLong(value));
        else if (type == double.class) field.setDouble(this, Double.parseDouble(value));
        else if (type == String.class) field.set(this, value);
      }
      catch (IllegalAccessException | NumberFormatException e) {
        throw new InvalidDataException(e.toString());
      }
    }
  }

  /** Writes each public settings field (primitives and strings) as an option element. */
  public void writeSettings(@NotNull Element node) throws WriteExternalException {
    for (Field field : getClass().getFields()) {
      if (settingsField(field.getName()) == null) continue;
      try {
        Object value = field.get(this);
        if (value == null) continue;
        Element option = new Element("option");
        option.setAttribute("name", field.getName());
        option.setAttribute("value", value.toString());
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
      boolean plain = field.getType().isPrimitive() || field.getType() == String.class;
      return plain && !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) ? field : null;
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
