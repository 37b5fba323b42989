/*
 * Runs PHP CS Fixer on the current file so that it rewrites the file on disk. isAvailable offers
 * the action only when a fixer configuration is selected and is local. invoke saves the editor
 * document and reads the fixer settings from the PhpCSFixerValidationInspection in the current
 * profile. It builds a command line from the configuration's tool path, picks a working directory
 * and starts the process without waiting for it. When the process ends, a listener refreshes the
 * file so the editor picks up the fixer's changes. Both methods get the configuration through
 * getCurrentConfiguration, which logs a validation failure and returns null.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.InspectionProfile;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PathUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.tools.quality.QualityToolProcessCreator;
import com.jetbrains.php.tools.quality.QualityToolValidationException;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpCSFixerReformatFileAction implements IntentionAction {
  private static final Logger LOG = Logger.getInstance(PhpCSFixerReformatFileAction.class);

  /**
   * Package-private, so code outside this package cannot call this constructor directly.
   */
  PhpCSFixerReformatFileAction() {
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getText() {
    return PhpBundle.message("quality.tool.cs.fixer.reformat.action");
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return "PHP CS Fixer";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    PhpCSFixerConfiguration currentConfiguration = getCurrentConfiguration(project);
    // Returns false when no configuration is selected or validation failed (null), and also for
    // non-local configurations, because invoke runs the tool path directly as a process on this
    // machine.
    return currentConfiguration != null && currentConfiguration.isLocal();
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    final VirtualFile virtualFile = file.getVirtualFile();
    final FileDocumentManager fileDocumentManager = FileDocumentManager.getInstance();
    final Document document = fileDocumentManager.getDocument(virtualFile);
    if (document != null) {
      // The fixer gets a file path, not the editor text, so unsaved edits must reach disk first or
      // they would be missed by the fixer.
      fileDocumentManager.saveDocument(document);

      InspectionProfile localProfile = (InspectionProfile)InspectionProjectProfileManager.getInstance(project).getCurrentProfile();
      // The fixer options live on the inspection in the current profile, looked up by its short
      // name for this file; if it is not found, nothing runs.
      final PhpCSFixerValidationInspection inspection = (PhpCSFixerValidationInspection)localProfile
        .getUnwrappedTool(new PhpCSFixerValidationInspection().getShortName(), file);
      if (inspection != null) {
        PhpCSFixerConfiguration currentConfiguration = getCurrentConfiguration(project);

        if (currentConfiguration != null) {
          final GeneralCommandLine cmd = new GeneralCommandLine();

          cmd.setExePath(currentConfiguration.getToolPath());

          // Passing false leaves out --dry-run, so the fixer writes its changes. For example,
          // standard "PSR2" and path /p/a.php give: fix /p/a.php --rules=@PSR2 --diff
          // --diff-format=udiff --format=xml -vv --allow-risky=no.
          final List<String> options = inspection.getCommandLineOptions(virtualFile.getPath(), false);
          cmd.addParameters(options);

          String workDirectory;
          // For a custom ruleset, the process runs in the ruleset's folder; for example,
          // /p/.php_cs gives /p. An empty custom path, or any other standard, falls back to the
          // project base path.
          if ("Custom".equals(inspection.CODING_STANDARD) && StringUtil.isNotEmpty(inspection.CUSTOM_RULESET_PATH)) {
            workDirectory = PathUtil.getParentPath(inspection.CUSTOM_RULESET_PATH);
          }
          else {
            workDirectory = project.getBasePath();
          }
          cmd.setWorkDirectory(workDirectory);

          QualityToolProcessCreator
            .logProcessStart(cmd.getExePath(), workDirectory, true, options.toArray(new String[0]));

          try {
            // Creating the handler launches the process; if it cannot start, the
            // ExecutionException is only logged and the user sees nothing.
            final OSProcessHandler processHandler = new OSProcessHandler(cmd);

            processHandler.addProcessListener(new ProcessAdapter() {
              @Override
              public void processTerminated(@NotNull ProcessEvent event) {
                // Asynchronous, non-recursive refresh of just this file, so the document reloads
                // what the fixer wrote. The listener then removes itself because the process
                // terminates only once.
                VfsUtil.markDirtyAndRefresh(true, false, false, virtualFile);
                processHandler.removeProcessListener(this);
              }
            });

            // Without startNotify the handler would not notify listeners, so the refresh above
            // would not run; invoke returns right away and does not wait for the fixer.
            processHandler.startNotify();
          }
          catch (ExecutionException e) {
            LOG.warn("Can not execute PHP CS Fixer", e);
          }
        }
      }
    }
  }

  /**
   * Returns the selected fixer configuration, or null when none is selected or the selection fails
   * validation; in that case the message is logged as a warning.
   */
  private static PhpCSFixerConfiguration getCurrentConfiguration(@NotNull Project project) {
    PhpCSFixerConfiguration config = null;
    try {
      config = PhpCSFixerProjectConfiguration.getInstance(project).findSelectedConfiguration(project);
    }
    catch (QualityToolValidationException e) {
      LOG.warn(e.getMessage());
    }
    return config;
  }

  @Override
  public boolean startInWriteAction() {
    // The platform calls invoke inside a write action; the fixer itself runs asynchronously after
    // invoke returns.
    return true;
  }
}
