/*
 * Runs the phpcbf executable on the current file and reloads the file once the process ends. It is
 * offered only when the selected PHP_CodeSniffer configuration is local and names a beautifier
 * path. On invoke it saves the document to disk first. It then reads the coding standard and
 * extensions from the PHP_CodeSniffer inspection settings to build the command line, and starts
 * the process without waiting for it. The configuration lookup is shared by isAvailable and
 * invoke, and any validation failure there means no action.
 */
package com.jetbrains.php.tools.quality.phpcs;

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
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.tools.quality.QualityToolProcessCreator;
import com.jetbrains.php.tools.quality.QualityToolValidationException;

import java.util.ArrayList;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/*
 * Reformats the current file with phpcbf using the configured coding standard
 */
public class PhpCSBeautifierReformatFileAction implements IntentionAction {
  private static final Logger LOG = Logger.getInstance(PhpCSBeautifierReformatFileAction.class);

  PhpCSBeautifierReformatFileAction() {
  }

  @Override
  @NotNull
  public String getText() {
    return PhpBundle.message("quality.tool.phpcbf.reformat.action");
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @Override
  @NotNull
  public String getFamilyName() {
    return PhpBundle.message("quality.tool.phpcbf.name");
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    final PhpCSConfiguration currentConfiguration = getCurrentConfiguration(project);
    return currentConfiguration != null &&
           currentConfiguration.isLocal() &&
           !StringUtil.isEmpty(currentConfiguration.getPhpCodeBeautifierPath());
  }

  @Override
  public void invoke(@NotNull final Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    // The file may not have a document; in that case there is nothing to format.
    final VirtualFile virtualFile = file.getVirtualFile();

    final FileDocumentManager documentManager = FileDocumentManager.getInstance();
    final Document document = documentManager.getDocument(virtualFile);
    if (document == null) {
      return;
    }

    // Flushes unsaved editor text to disk, because phpcbf reads the file from disk and not from
    // the editor buffer.
    documentManager.saveDocument(document);

    final InspectionProfile inspectionProfile =
      (InspectionProfile)InspectionProjectProfileManager.getInstance(project).getCurrentProfile();

    // The current profile may not hold this inspection for the file; without its settings no
    // standard can be chosen, so nothing runs.
    final PhpCSValidationInspection phpCSInspection =
      (PhpCSValidationInspection)inspectionProfile.getUnwrappedTool(new PhpCSValidationInspection().getShortName(), file);
    if (phpCSInspection == null) {
      return;
    }

    // Checked again because the selection can change or fail between isAvailable and invoke.
    final PhpCSConfiguration settings = getCurrentConfiguration(project);
    if (settings == null) {
      return;
    }

    final GeneralCommandLine cmd = new GeneralCommandLine();
    cmd.setExePath(settings.getPhpCodeBeautifierPath());

    final ArrayList<String> options = new ArrayList<>();
    if (!StringUtil.isEmpty(phpCSInspection.CODING_STANDARD)) {
      // "Custom" stands for a ruleset file, so its path is passed instead. For example "PSR2"
      // gives "--standard=PSR2", while "Custom" with path /p/phpcs.xml gives
      // "--standard=/p/phpcs.xml". When the standard is empty, no --standard option is passed.
      options.add("--standard=" +
                  ("Custom".equals(phpCSInspection.CODING_STANDARD) ? phpCSInspection.CUSTOM_RULESET_PATH : phpCSInspection.CODING_STANDARD)
      );
    }
    options.add("--encoding=utf-8");
    // Whatever getExtensions returns is passed through as a single argument.
    options.add(phpCSInspection.getExtensions());
    options.add(virtualFile.getPath());

    cmd.addParameters(options);

    QualityToolProcessCreator.logProcessStart(
      cmd.getExePath(),
      "",
      true,
      options.toArray(new String[0])
    );

    try {
      final OSProcessHandler processHandler = new OSProcessHandler(cmd);
      // The listener fires asynchronously after the process exits, since invoke returns without
      // waiting.
      processHandler.addProcessListener(new ProcessAdapter() {
        @Override
        public void processTerminated(@NotNull ProcessEvent event) {
          // Marks the file dirty and refreshes it so the IDE picks up the changes phpcbf wrote to
          // disk; only the file itself is refreshed, not recursively.
          VfsUtil.markDirtyAndRefresh(true, false, false, virtualFile);
          // The listener detaches itself after its single use.
          processHandler.removeProcessListener(this);
        }
      });

      // Output reading and event delivery, including processTerminated, begin only after this
      // call.
      processHandler.startNotify();
    }
    catch (ExecutionException e) {
      LOG.warn("Can not execute phpcbf", e);
    }
  }

  @Nullable
  private static PhpCSConfiguration getCurrentConfiguration(@NotNull Project project) {
    try {
      return PhpCSProjectConfiguration.getInstance(project).findSelectedConfiguration(project);
    }
    catch (QualityToolValidationException e) {
      LOG.warn(e.getMessage());
    }
    return null;
  }

  @Override
  public boolean startInWriteAction() {
    // Tells the platform to run invoke inside a write action.
    return true;
  }
}
