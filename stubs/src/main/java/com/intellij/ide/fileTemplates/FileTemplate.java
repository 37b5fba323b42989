// Stand-in for the host platform's FileTemplate: only the members this code base calls.
package com.intellij.ide.fileTemplates;

public class FileTemplate {
  private final String myName;
  private final String myText;

  public FileTemplate(String name, String text) {
    myName = name;
    myText = text;
  }

  public String getName() {
    return myName;
  }

  public String getText() {
    return myText;
  }

  /**
   * The text with each ${NAME} replaced by the property of that name (unknown names stay), and each
   * "#if (${NAME})...#end" by what it holds when that property is set and not empty, else by nothing (a
   * directive's line break goes with it).
   */
  public String getText(java.util.Properties attributes) throws java.io.IOException {
    java.util.regex.Matcher condition = java.util.regex.Pattern.compile("#if \\(\\$\\{(\\w+)}\\)\n?(.*?)#end\n?", java.util.regex.Pattern.DOTALL)
      .matcher(myText);
    StringBuilder text = new StringBuilder();
    while (condition.find()) {
      String value = attributes.getProperty(condition.group(1));
      condition.appendReplacement(text, java.util.regex.Matcher.quoteReplacement(value == null || value.isEmpty() ? "" : condition.group(2)));
    }
    condition.appendTail(text);
    java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\\$\\{([A-Za-z_][A-Za-z0-9_]*)}").matcher(text);
    StringBuilder result = new StringBuilder();
    while (matcher.find()) {
      String value = attributes.getProperty(matcher.group(1));
      matcher.appendReplacement(result, java.util.regex.Matcher.quoteReplacement(value != null ? value : matcher.group()));
    }
    matcher.appendTail(result);
    return result.toString();
  }

  public boolean isLiveTemplateEnabled() {
    return false;
  }
}
