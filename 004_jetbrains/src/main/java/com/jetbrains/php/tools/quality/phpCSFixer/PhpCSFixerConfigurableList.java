/*
 * Settings page listing a project's PHP CS Fixer configurations on top of the generic quality-tool
 * list. The constructor gives the base class the project's configuration manager, a factory for
 * blank configurations, a copier, a form builder and the id of the entry to select first. Forms
 * come from the registered configuration provider when there is one and it returns a form;
 * otherwise the plain PHP CS Fixer form is used.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.tools.quality.QualityToolConfigurableForm;
import com.jetbrains.php.tools.quality.QualityToolConfigurableList;
import com.jetbrains.php.tools.quality.QualityToolConfiguration;
import com.jetbrains.php.tools.quality.QualityToolConfigurationProvider;
import com.jetbrains.php.ui.PhpUiUtil;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCSFixerConfigurableList extends QualityToolConfigurableList<PhpCSFixerConfiguration> {

  public static final String DISPLAY_NAME = "PHP CS Fixer";
  public static final String HELP_TOPIC = "reference.settings.php.phpcsfixer";

  @NonNls private static final String SUBJ_DISPLAY_NAME = "php_cs_fixer";

  public PhpCSFixerConfigurableList(@NotNull final Project project, @Nullable String selectedId) {
    super(project, PhpCSFixerConfigurationManager.getInstance(project),
          () -> new PhpCSFixerConfiguration(),
          PhpCSFixerConfiguration::clone,
          (config) -> {
            // A missing provider, or a provider that returns no form for this configuration, falls
            // through to the default form below.
            final PhpCSFixerConfigurationProvider provider = PhpCSFixerConfigurationProvider.getInstances();
            if (provider != null) {
              final QualityToolConfigurableForm configForm = provider.createConfigurationForm(project, config);
              if (configForm != null) {
                return configForm;
              }
            }

            return new PhpCSFixerConfigurableForm<PhpCSFixerConfiguration>(project, config);
          },
          selectedId
    );

    setSubjectDisplayName(SUBJ_DISPLAY_NAME);
  }

  @Nullable
  @Override
  protected QualityToolConfigurationProvider<PhpCSFixerConfiguration> getConfigurationProvider() {
    return PhpCSFixerConfigurationProvider.getInstances();
  }

  @Nullable
  @Override
  protected PhpCSFixerConfiguration getConfiguration(@Nullable QualityToolConfiguration config) {
    // Narrows a generic configuration to this tool's type; a configuration of any other tool, or
    // null, yields null instead of a ClassCastException.
    return config instanceof PhpCSFixerConfiguration ? (PhpCSFixerConfiguration)config : null;
  }

  @Nls
  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public String getHelpTopic() {
    return HELP_TOPIC;
  }

  @NotNull
  public static Runnable createFix(@NotNull final Project project) {
    // Nothing opens until the returned Runnable runs; each run builds a fresh
    // PhpCSFixerConfigurable for the project and opens it through PhpUiUtil.
    return () -> PhpUiUtil.editConfigurable(project, new PhpCSFixerConfigurable(project));
  }
}
