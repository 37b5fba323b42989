/*
 * Editable list of every stored PHP Code Sniffer configuration, shown under the "Code Sniffer"
 * settings entry. The constructor wires the base list to the project's configuration manager and
 * to PhpCSConfiguration's constructor and clone for creating and copying entries. It also supplies
 * a factory that builds a form for each entry. An optional provider can supply both the
 * configuration provider and the entry forms; without one, the plain PhpCSConfigurableForm is
 * used.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.project.Project;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.tools.quality.QualityToolConfigurableForm;
import com.jetbrains.php.tools.quality.QualityToolConfigurableList;
import com.jetbrains.php.tools.quality.QualityToolConfiguration;
import com.jetbrains.php.tools.quality.QualityToolConfigurationProvider;
import com.jetbrains.php.ui.PhpUiUtil;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCSConfigurableList extends QualityToolConfigurableList<PhpCSConfiguration> {
  public static final String DISPLAY_NAME = "Code Sniffer";
  public static final String HELP_TOPIC = "reference.settings.php.codesniffer";
  @NonNls private static final String SUBJ_DISPLAY_NAME = "code_sniffer";

  public PhpCSConfigurableList(@NotNull Project project, @Nullable final String selectedConfigurationName) {
    super(
      project,
      PhpCSConfigurationManager.getInstance(project),
      PhpCSConfiguration::new,
      PhpCSConfiguration::clone,
      settings -> {
        final PhpCSConfigurationProvider provider = PhpCSConfigurationProvider.getInstances();
        if (provider != null) {
          final QualityToolConfigurableForm<PhpCSConfiguration> form = provider.createConfigurationForm(project, settings);
          if (form != null) {
            return form;
          }
        }
        return new PhpCSConfigurableForm<>(project, settings);
      }, selectedConfigurationName
    );

    setSubjectDisplayName(SUBJ_DISPLAY_NAME);
  }

  @Nullable
  @Override
  protected QualityToolConfigurationProvider<PhpCSConfiguration> getConfigurationProvider() {
    return PhpCSConfigurationProvider.getInstances();
  }

  @Nullable
  @Override
  protected PhpCSConfiguration getConfiguration(@Nullable QualityToolConfiguration configuration) {
    // Yields null instead of throwing when the configuration is not a PhpCSConfiguration.
    return ObjectUtils.tryCast(configuration, PhpCSConfiguration.class);
  }

  @NotNull
  public static Runnable createFix(@NotNull final Project project) {
    return () -> PhpUiUtil.editConfigurable(project, new PhpCSConfigurable(project));
  }

  @Override
  @Nls
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public String getHelpTopic() {
    return HELP_TOPIC;
  }
}
