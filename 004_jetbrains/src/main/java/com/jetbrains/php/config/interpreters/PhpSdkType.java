/*
 * Registers the PHP interpreter as an SDK type. suggestHomePaths finds candidate `php` executables
 * in each PATH directory and, on macOS, under the Homebrew Cellar. A home path counts as valid
 * when PhpCommandSettingsBuilder can resolve a binary from it. The generic "create SDK" flow is
 * replaced by a warning, so interpreters are added elsewhere. Extra SDK data is saved through
 * PhpSdkAdditionalData and loaded either by the remote interpreter manager or by
 * PhpSdkAdditionalData, depending on the home path.
 */
package com.jetbrains.php.config.interpreters;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.projectRoots.AdditionalDataConfigurable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkModel;
import com.intellij.openapi.projectRoots.SdkModificator;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.remote.RemoteSdkCredentialsHolder;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.config.commandLine.PhpCommandSettingsBuilder;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JComponent;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpSdkType extends SdkType {
  private static final Logger LOG = Logger.getInstance(PhpSdkType.class);

  /**
   * Localized label that serves both as the SDK type name passed to the superclass and as the
   * presentable name.
   */
  private static final String PHP_INTERPRETER = PhpBundle.message("PhpInterpreter.php.sdk.type");

  public static PhpSdkType getInstance() {
    return findInstance(PhpSdkType.class);
  }

  /**
   * Private constructor; callers reach the registered instance through getInstance, which looks it
   * up with findInstance.
   */
  private PhpSdkType() {
    super(PHP_INTERPRETER);
  }

  @Override
  public @Nullable String suggestHomePath() {
    // No single default is offered; discovery happens only in suggestHomePaths.
    return null;
  }

  @Override
  public @NotNull Collection<String> suggestHomePaths() {
    Set<VirtualFile> phpBinaries = findInstalledPhpBinaries();
    if (phpBinaries.isEmpty()) {
      return Collections.emptyList();
    }
    // Paths come out in the set's case-insensitive path order, converted to presentable
    // (platform-style) strings.
    List<String> paths = ContainerUtil.newArrayList();
    for (VirtualFile phpBinary : phpBinaries) {
      paths.add(phpBinary.getPresentableUrl());
    }
    return paths;
  }

  private static @NotNull Set<VirtualFile> findInstalledPhpBinaries() {
    // The set orders by path, ignoring case, so one executable reached twice collapses to a single
    // entry. For example, "/usr/bin/php" and "/USR/BIN/php" count once.
    Set<VirtualFile> candidates = ContainerUtil.newTreeSet(Comparator.comparing(VirtualFile::getPath, String.CASE_INSENSITIVE_ORDER));
    // PATH is split on the platform separator (':' on Unix, ';' on Windows), and entries missing
    // from the local file system are skipped.
    for (String path : StringUtil.split(System.getenv("PATH"), File.pathSeparator)) {
      VirtualFile binPath = LocalFileSystem.getInstance().findFileByPath(path);
      if (binPath != null) {
        VirtualFile child = binPath.findChild(PhpProjectConfigurationFacade.PHP_EXECUTABLE);
        if (child != null) {
          candidates.add(child);
        }
      }
    }
    if (SystemInfo.isMac) {
      // special case for homebrew on macOS
      VirtualFile fileByPath = LocalFileSystem.getInstance().findFileByPath("/usr/local/Cellar/");
      if (fileByPath != null && fileByPath.isDirectory()) {
        VirtualFile[] phpBrewApps = fileByPath.getChildren();
        if (phpBrewApps != null) {
          // Walks Cellar/<formula starting with "php">/<version directory>/bin/<php executable>.
          // Matches are collected into the same set, so a binary also found through PATH is not
          // listed twice.
          Arrays.stream(phpBrewApps)
            // homebrew supports not only php, but other formulas like php@5.6, php@7.3
            .filter(virtualFile -> virtualFile.getName().startsWith("php"))
            .filter(VirtualFile::isDirectory)
            .map(VirtualFile::getChildren)
            .filter(Objects::nonNull)
            .flatMap(Arrays::stream)
            .filter(VirtualFile::isDirectory)
            .map(virtualFile -> virtualFile.findChild("bin"))
            .filter(Objects::nonNull)
            .filter(VirtualFile::isDirectory)
            .map(virtualFile -> virtualFile.findChild(PhpProjectConfigurationFacade.PHP_EXECUTABLE))
            .filter(Objects::nonNull)
            .collect(Collectors.toCollection(() -> candidates));
        }
      }
    }
    return candidates;
  }

  public boolean isValidSdkHome(final String path) {
    return getPhpBinary(path) != null;
  }

  public static @Nullable VirtualFile getPhpBinary(@Nullable String phpHome) {
    try {
      // A lookup failure is logged at debug level and turned into null, so isValidSdkHome reports
      // false instead of propagating the exception.
      return PhpCommandSettingsBuilder.findPhpBinary(phpHome);
    }
    catch (ExecutionException e) {
      LOG.debug(e.getMessage());
      return null;
    }
  }

  public @NotNull String suggestSdkName(final String currentSdkName, final String sdkHome) {
    // The proposed name is always the current name, unchanged.
    return currentSdkName;
  }

  @Override
  public boolean supportsCustomCreateUI() {
    return true;
  }

  @Override
  public void showCustomCreateUI(@NotNull SdkModel sdkModel, @NotNull JComponent parentComponent, @NotNull Consumer<Sdk> sdkCreatedCallback) {
    // Only shows a warning and never calls sdkCreatedCallback, so no SDK is created from this
    // dialog.
    Messages.showWarningDialog(parentComponent, PhpBundle.message("PhpInterpreter.configuration.in.project.settings.message"),
                               PhpBundle.message("PhpInterpreter.configuration.in.project.settings.title"));
  }

  @Override
  public @Nullable AdditionalDataConfigurable createAdditionalDataConfigurable(@NotNull SdkModel sdkModel,
                                                                               @NotNull SdkModificator sdkModificator) {
    // No extra configuration panel is provided for this SDK type.
    return null;
  }

  @Override
  public void saveAdditionalData(@NotNull SdkAdditionalData additionalData, @NotNull Element additional) {
    // Additional data of any other type is skipped and nothing is written for it.
    if (additionalData instanceof PhpSdkAdditionalData) {
      ((PhpSdkAdditionalData)additionalData).save(additional);
    }
  }

  @Override
  public SdkAdditionalData loadAdditionalData(@NotNull Sdk currentSdk, @NotNull Element additional) {
    // A remote home path is handed to the remote manager when one is available; if the manager is
    // null, loading falls back to the local format below.
    if (RemoteSdkCredentialsHolder.isRemoteSdk(currentSdk.getHomePath())) {
      PhpRemoteInterpreterManager manager = PhpRemoteInterpreterManager.getInstance();
      if (manager != null) {
        return manager.loadRemote(currentSdk, additional);
      }
    }
    return PhpSdkAdditionalData.load(additional);
  }

  @Override
  public @NotNull String getPresentableName() {
    return PHP_INTERPRETER;
  }
}
