// Stand-in for the host platform's IntegerField: only the members this code base calls.
package com.intellij.ui.components.fields;

import javax.swing.JTextField;

public class IntegerField extends JTextField {
  private final int myMinValue;
  private final int myMaxValue;

  public IntegerField(String valueName, int minValue, int maxValue) {
    myMinValue = minValue;
    myMaxValue = maxValue;
  }

  public int getValue() {
    try {
      return Math.max(myMinValue, Math.min(myMaxValue, Integer.parseInt(getText().trim())));
    }
    catch (NumberFormatException e) {
      return myMinValue;
    }
  }

  public void setValue(int value) {
    setText(String.valueOf(value));
  }
}
