/*
 * Stores the id of the configuration the project uses and resolves it through the manager that
 * getConfigurationManager returns. findSelectedConfiguration passes the stored id to
 * findConfiguration. That method looks the id up across all settings and checks that the
 * configuration's interpreter still exists, throwing a validation error whose message the user
 * sees. The id is persisted as one attribute of a "state" element.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.interpreters.PhpInterpretersManagerImpl;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which of a tool's configurations the project uses, kept as the "selected_configuration" attribute; the local one
 * until another is chosen.
 */
public abstract class QualityToolProjectConfiguration<C extends QualityToolConfiguration> implements PersistentStateComponent<Element> {
  private static final String SELECTED = "selected_configuration";
  /**
   * Matches the id that PhpCSFixerConfiguration.getId returns for its local configuration, so a
   * fresh project resolves to it.
   */
  private String mySelectedConfigurationId = "Local";

  @NotNull
  protected abstract QualityToolConfigurationManager<C> getConfigurationManager(@NotNull Project project);

  public String getSelectedConfigurationId() {
    return mySelectedConfigurationId;
  }

  public void setSelectedConfigurationId(String selectedConfigurationId) {
    mySelectedConfigurationId = selectedConfigurationId;
  }

  @Nullable
  public C findSelectedConfiguration(@NotNull Project project) throws QualityToolValidationException {
    return findConfiguration(project, mySelectedConfigurationId);
  }

  /**
   * No id gives null; an id no configuration has, or one whose interpreter is gone, is an error that says so.
   */
  @Nullable
  public C findConfiguration(@NotNull Project project, @Nullable String id) throws QualityToolValidationException {
    if (StringUtil.isEmpty(id)) {
      return null;
    }
    QualityToolConfigurationManager<C> manager = getConfigurationManager(project);
    C configuration = ContainerUtil.find(manager.getAllSettings(), c -> id.equals(c.getId()));
    if (configuration == null) {
      throw new QualityToolValidationException(PhpBundle.message("quality.tool.configuration.not.found", manager.getQualityToolName(), id));
    }
    String interpreterId = configuration.getInterpreterId();
    // Only configurations bound to an interpreter are checked; one with no interpreter id, such as
    // PhpCSFixerConfiguration, passes.
    if (StringUtil.isNotEmpty(interpreterId) && PhpInterpretersManagerImpl.getInstance(project).findInterpreterById(interpreterId) == null) {
      throw new QualityToolValidationException(
        PhpBundle.message("quality.tool.configuration.interpreter.is.undefined", manager.getQualityToolName()));
    }
    return configuration;
  }

  @Override
  public Element getState() {
    // A null id is saved as an empty string; once loaded back, it makes findConfiguration return
    // null rather than throw.
    return new Element("state").setAttribute(SELECTED, StringUtil.notNullize(mySelectedConfigurationId));
  }

  @Override
  public void loadState(@NotNull Element state) {
    String selected = state.getAttributeValue(SELECTED);
    // A state without the attribute keeps the current id, which is "Local" on a fresh instance.
    if (selected != null) {
      mySelectedConfigurationId = selected;
    }
  }
}
