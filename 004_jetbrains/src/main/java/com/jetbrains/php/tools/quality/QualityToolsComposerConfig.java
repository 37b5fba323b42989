/*
 * Fills in a PHP quality tool's executable path from a package installed through Composer, but
 * only when the configuration for the given interpreter has no path yet. Once the path is written,
 * it runs a hook for tool-specific settings and shows a notification. It then queues a later UI
 * task that may switch on the matching inspection. Subclasses supply the configuration manager,
 * the inspection and the message settings. The three ruleset hooks return false by default, so the
 * inspection is enabled only when a subclass reports that it applied a ruleset. getRuleset walks
 * the "scripts" section of composer.json and passes each string leaf to
 * checkComposerScriptsLeaves, which a subclass uses to fill in the result.
 */
package com.jetbrains.php.tools.quality;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.profile.codeInspection.InspectionProfileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.Consumer;
import com.jetbrains.php.composer.ComposerConfigUtils;
import com.jetbrains.php.composer.actions.log.ComposerLogMessageBuilder;
import com.jetbrains.php.composer.configData.PackageComposerConfigClient;
import com.jetbrains.php.config.interpreters.PhpInterpreter;

import java.io.IOException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class QualityToolsComposerConfig<C extends QualityToolConfiguration, T extends QualityToolValidationInspection> extends PackageComposerConfigClient {

  public QualityToolsComposerConfig(@NotNull String frameworkPackage, @NotNull String relativePath) {
    super(frameworkPackage, relativePath);
  }

  @Override
  public void updateSettings(@NotNull Project project, @Nullable PhpInterpreter interpreter) {
    QualityToolConfigurationManager<C> manager = getConfigurationManager(project);
    C config = manager.getConfigurationByInterpreter(interpreter);
    // do not override user configured tool
    if (config == null || StringUtil.isEmpty(config.getToolPath())) {

      String executable = findFromComposerVendor(project);
      if (StringUtil.isEmpty(executable)) {
        return;
      }

      // Outside unit test mode, a path that does not exist on disk leaves everything unchanged.
      // The configuration is created only after this check passes, so a failed lookup creates no
      // empty entry.
      if (FileUtil.exists(executable) || ApplicationManager.getApplication().isUnitTestMode()) {
        config = manager.getOrCreateConfigurationByInterpreter(interpreter);
        config.setToolPath(executable);

        updateCustomSettings(config);

        notify(project, manager.getQualityToolName(), getQualityToolsSettings());

        updateInspectionSettings(project, config);
      }
    }
  }

  /**
   * A hook that does nothing by default. It runs after the tool path is set and before the
   * notification is shown.
   */
  protected void updateCustomSettings(C config) {

  }


  // detects ruleset file from composer configuration
  @Nullable
  protected String getRuleset(@NotNull final VirtualFile config) {
    JsonElement composerJson;
    // If the file cannot be read or is malformed JSON, the method returns null instead of
    // throwing.
    try {
      composerJson = ComposerConfigUtils.parseJson(config);
    }
    catch (IOException e) {
      return null;
    }
    catch (JsonParseException e) {
      return null;
    }

    final Ref<String> result = new Ref<String>();

    if (composerJson instanceof JsonObject) {
      final JsonElement scripts = ((JsonObject)composerJson).get("scripts");
      if (scripts != null) {
        parse(scripts, result);
        // The Ref stays null unless checkComposerScriptsLeaves sets it for some leaf.
        return result.isNull() ? null: result.get();
      }
    }
    return null;
  }

  /**
   * A depth-first walk through the JSON tree. As soon as the result holds a value, each further
   * call returns at once, so the first leaf that sets it wins. For example, with {"cs":["a","b"]},
   * if "a" sets the result then "b" is never checked. Null inputs and JsonNull match none of the
   * branches and are skipped.
   */
  private void parse(@Nullable JsonElement composerJsonElement, final Ref<String> result) {
    if (!result.isNull()) {
      return;
    }

    if (composerJsonElement instanceof JsonPrimitive) {
      checkComposerScriptsLeaves(composerJsonElement, result);
    }
    else if (composerJsonElement instanceof JsonArray) {
      ((JsonArray)composerJsonElement).iterator().forEachRemaining(el -> parse(el, result));
    }
    else if (composerJsonElement instanceof JsonObject) {
      ((JsonObject)composerJsonElement).entrySet().stream().map(Map.Entry::getValue).forEach(el -> parse(el, result));
    }
  }


  // detects ruleset file from root path
  @Nullable
  protected VirtualFile detectCustomRulesetFile(@NotNull VirtualFile base, @NotNull String relativeRulesetPath) {
    // The relative path is turned into canonical form before the lookup. A directory, or a file
    // that checkRulesetFile rejects, gives null.
    VirtualFile rulesetFile = VfsUtil.findRelativeFile(base, FileUtil.toCanonicalPath(relativeRulesetPath));
    return (rulesetFile != null && !rulesetFile.isDirectory() && checkRulesetFile(rulesetFile)) ? rulesetFile : null;
  }

  protected boolean checkRulesetFile(VirtualFile rulesetFile) {
    return true;
  }

  /**
   * @param composerJsonElement is a leaf json element (string)
   */
  protected void checkComposerScriptsLeaves(JsonElement composerJsonElement, Ref<String> result) {

  }

  /**
   * Will run in next event dispatch thread after tool settings update
   */
  protected void updateInspectionSettings(@NotNull final Project project, final C config) {
    // Skipped in unit test mode. Passing the project's disposed condition drops the task if the
    // project closes before it runs.
    if (!ApplicationManager.getApplication().isUnitTestMode()) {
      ApplicationManager.getApplication().invokeLater(() -> {
        // The checks short-circuit in order: composer, then root, then extended. Only the first
        // one that returns true has run, and only then is the inspection enabled and the
        // notification shown.
        if (applyRulesetFromComposer(project, config) || applyRulesetFromRoot(project) || applyRulesetExtended(project, config)) {
          InspectionProfileManager.getInstance(project).getCurrentProfile().enableTool(getQualityInspection().getShortName(), project);
          notify(project, getQualityInspection().getDisplayName() + " inspection", getQualityToolsInspectionSettings());
        }
      }, project.getDisposed());
    }
  }

  protected boolean applyRulesetFromRoot(@NotNull final Project project) {
    return false;
  }

  protected boolean applyRulesetFromComposer(@NotNull final Project project, final C config) {
    return false;
  }

  protected boolean applyRulesetExtended(@NotNull final Project project, final C config) {
    return false;
  }

  protected abstract ComposerLogMessageBuilder.Settings getQualityToolsInspectionSettings();

  protected abstract T getQualityInspection();

  /**
   * Returns false without changing anything when the project has no project file or it has no PSI
   * file. Otherwise the consumer edits the inspection's settings, keyed by its short name, in the
   * current profile.
   */
  protected boolean modifyRulesetInspectionSetting(@NotNull final Project project, @NotNull final Consumer<? extends T> consumer) {
    final VirtualFile projectFile = project.getProjectFile();
    if (projectFile == null) {
      return false;
    }

    final PsiFile psiFile = PsiManager.getInstance(project).findFile(projectFile);
    if (psiFile != null) {
      InspectionProfileManager.getInstance(project).getCurrentProfile().modifyToolSettings(
        Key.create(getQualityInspection().getShortName()), psiFile, consumer);
      return true;
    }
    return false;
  }

  protected abstract ComposerLogMessageBuilder.Settings getQualityToolsSettings();

  @NotNull
  protected abstract QualityToolConfigurationManager<C> getConfigurationManager(@NotNull Project project);
}
