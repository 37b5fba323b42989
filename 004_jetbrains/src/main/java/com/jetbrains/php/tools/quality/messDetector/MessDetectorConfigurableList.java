/*
 * Lists a project's Mess Detector configurations for editing. The project's manager supplies the
 * stored entries, a new entry starts as a default MessDetectorConfiguration, and copies are made
 * with clone. Each entry's editor form comes from the registered provider when there is one,
 * otherwise from MessDetectorConfigurableForm. The same provider lookup serves
 * getConfigurationProvider, and createFix returns a Runnable that opens the Mess Detector settings
 * page.
 */
package com.jetbrains.php.tools.quality.messDetector;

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

public class MessDetectorConfigurableList extends QualityToolConfigurableList<MessDetectorConfiguration> {
  public static final String DISPLAY_NAME = "Mess Detector";
  public static final String HELP_TOPIC = "reference.settings.php.messdetector";

  @NonNls private static final String SUBJ_DISPLAY_NAME = "mess_detector";

  public MessDetectorConfigurableList(@NotNull final Project project, @Nullable String selectedName) {
    super(
      project, MessDetectorConfigurationManager.getInstance(project), () -> new MessDetectorConfiguration(), configuration -> configuration.clone(), configuration -> {
      final MessDetectorConfigurationProvider provider = MessDetectorConfigurationProvider.getInstances();
      if (provider != null) {
        final QualityToolConfigurableForm form = provider.createConfigurationForm(project, configuration);
        // A provider may return null for a configuration it does not build a form for; the plain
        // form below is then used instead.
        if (form != null) return form;
      }
      return new MessDetectorConfigurableForm<>(project, configuration);
    },
      selectedName
    );
    // The subject name is set after super returns, because it cannot be passed through the
    // constructor call.
    setSubjectDisplayName(SUBJ_DISPLAY_NAME);
  }

  @Override
  protected @Nullable
  QualityToolConfigurationProvider<MessDetectorConfiguration> getConfigurationProvider() {
    return MessDetectorConfigurationProvider.getInstances();
  }

  @Override
  protected @Nullable
  MessDetectorConfiguration getConfiguration(@Nullable QualityToolConfiguration configuration) {
    // Returns null for configurations that are not MessDetectorConfiguration instead of throwing a
    // ClassCastException.
    return ObjectUtils.tryCast(configuration, MessDetectorConfiguration.class);
  }

  public static @NotNull
  Runnable createFix(@NotNull Project project) {
    // The settings page is built only when the Runnable runs, not when createFix is called.
    return () -> PhpUiUtil.editConfigurable(
      project, new MessDetectorConfigurable(project)
    );
  }

  @Override
  public @Nls String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public String getHelpTopic() {
    return HELP_TOPIC;
  }
}
