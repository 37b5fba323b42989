/*
 * Dialog that shows a PhpImportPathMappingsForm in its center panel and exposes the server built
 * by that form through createServer, which may return null. On dispose it releases the form's UI
 * resources before the dialog's own disposal.
 */
package com.jetbrains.php.config.servers;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.jetbrains.php.PhpBundle;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpImportPathMappingsDialog extends DialogWrapper {
  private final PhpImportPathMappingsForm myImportPathMappingsForm;

  protected PhpImportPathMappingsDialog(@NotNull Project project) {
    super(false);
    // The form must exist before init(), because init builds the center panel from it.
    myImportPathMappingsForm = new PhpImportPathMappingsForm(project);

    setTitle(PhpBundle.message("debug.server.import.configuration.dialog.title"));
    init();
  }

  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    final JPanel main = new JPanel(new BorderLayout());

    main.add(myImportPathMappingsForm.createComponent(), BorderLayout.CENTER);
    return main;
  }

  @Nullable
  public PhpServer createServer() {
    return myImportPathMappingsForm.getServer();
  }

  @Nullable
  @Override
  protected String getHelpId() {
    return "reference.settings.php.servers.import.from.deployment";
  }

  @Override
  protected void dispose() {
    myImportPathMappingsForm.disposeUIResources();
    super.dispose();
  }
}
