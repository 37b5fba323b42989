// Stand-in for the host platform's FileTemplateManager: only the members this code base calls.
package com.intellij.ide.fileTemplates;

public class FileTemplateManager {
  private static final FileTemplateManager ourInstance = new FileTemplateManager();

  public static FileTemplateManager getInstance(com.intellij.openapi.project.Project project) {
    return ourInstance;
  }

  public java.util.Properties getDefaultProperties() {
    return new java.util.Properties();
  }

  /** The code template fileTemplates/code/NAME.php.ft on the class path, or null. */
  public FileTemplate getCodeTemplate(String templateName) {
    return load("fileTemplates/code/", templateName);
  }

  /** The internal template fileTemplates/internal/NAME.php.ft on the class path, or null. */
  public FileTemplate findInternalTemplate(String templateName) {
    return load("fileTemplates/internal/", templateName);
  }

  private static FileTemplate load(String folder, String templateName) {
    try (java.io.InputStream stream = FileTemplateManager.class.getClassLoader().getResourceAsStream(folder + templateName + ".php.ft")) {
      return stream == null ? null : new FileTemplate(templateName, new String(stream.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
    }
    catch (java.io.IOException e) {
      return null;
    }
  }
}
