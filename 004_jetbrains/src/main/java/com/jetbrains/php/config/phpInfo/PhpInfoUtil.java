/*
 * Runs a PHP interpreter on the phpinfo.php helper script and parses the XML it prints into a
 * PhpInfo and PhpNonPersistedInfo pair; it also pulls the php.ini path out of `php --ini` text.
 * The interpreter-based entry points collect the executable path, configuration options and
 * debugger extension, then delegate to the path-based getWholePhpInfo. That method builds the
 * command line, locates the helper script, runs it with TIMEOUT and hands stdout to the SAX
 * parser. The nullable variants log failures at debug level and return null, while the others
 * throw ExecutionException.
 */
package com.jetbrains.php.config.phpInfo;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.commandLine.PhpCommandSettings;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;
import com.jetbrains.php.config.interpreters.PhpSdkHelpersManager;
import com.jetbrains.php.run.PhpConfigurationOption;
import com.jetbrains.php.run.PhpExecutionUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.swing.JComponent;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public final class PhpInfoUtil {
  private static final Logger LOG = Logger.getInstance(PhpInfoUtil.class);

  private static final String CONFIGURATION_FILE_PHP_INI = "Configuration File (php.ini) Path:";
  private static final String XML_HEADER = "<?xml version=\"1.0\"?>";
  private static final String PHP_END_TAG = "</php>";
  /**
   * Limit passed to PhpExecutionUtil.getProcessOutput when running the helper script.
   */
  private static final int TIMEOUT = 30000;
  public static final String PHPINFO_HELPER_SCRIPT_NAME = "phpinfo.php";

  private PhpInfoUtil() {
  }

  @NotNull
  private static Pair<PhpInfo, PhpNonPersistedInfo> parsePhpInfo(@NotNull final ProcessOutput output) throws ExecutionException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Parsing validation output: " + output.getStdout());
    }
    try {
      final XMLReader xr = XMLReaderFactory.createXMLReader();
      // the parsed output must not pull in external entities
      xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
      xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      final PhpInfoHandler handler = new PhpInfoHandler();
      xr.setContentHandler(handler);

      xr.parse(new InputSource(new StringReader(prepareOutput(output.getStdout()))));
      final Pair<PhpInfo, PhpNonPersistedInfo> pair = handler.getPhpInfos();
      pair.getFirst().setWarning(null);
      return pair;
    }
    catch (SAXException | IOException | PhpInfoHandler.PhpInfoParseException e) {
      LOG.warn("Failed to parse validation output: " + output.getStdout());
      throw new ExecutionException(PhpBundle.message("php.interpreter.info.failed.to.parse.validation.script"), e);
    }
  }

  @NotNull
  private static String prepareOutput(@NotNull final String output) {
    int start = output.indexOf(XML_HEADER);
    // Searching from the header keeps an earlier stray end tag from matching; when the header is
    // absent, start is -1, so the search begins at 0.
    int end = output.indexOf(PHP_END_TAG, Math.max(0, start));

    return end >= 0 && output.length() > end + PHP_END_TAG.length()
           // if we have some content left after php end tag
           ? output.substring(Math.max(0, start), end + PHP_END_TAG.length())
           : (start > 0
              // if we have only php start tag
              ? output.substring(start)
              // either invalid xml or error on execution
              : output);
  }

  @Nullable
  public static PhpInfo getPhpInfo(@NotNull Project project, @NotNull PhpInterpreter interpreter, @Nullable final JComponent parent) {
    try {
      return getPhpInfoInternal(project, interpreter, parent).getFirst();
    }
    catch (ExecutionException | InterruptedException e) {
      LOG.debug(e);
      return null;
    }
  }

  @Nullable
  public static Pair<PhpInfo, PhpNonPersistedInfo> getWholePhpInfo(@NotNull Project project, @NotNull PhpInterpreter interpreter, @Nullable final JComponent parent) {
    try {
      return getPhpInfoInternal(project, interpreter, parent);
    }
    catch (ExecutionException | InterruptedException e) {
      LOG.debug(e);
      return null;
    }
  }

  @NotNull
  private static Pair<PhpInfo, PhpNonPersistedInfo> getPhpInfoInternal(@NotNull Project project, @NotNull PhpInterpreter interpreter, @Nullable final JComponent parent) throws ExecutionException, InterruptedException {
    final String phpBinaryPath = interpreter.getPathToPhpExecutable();
    if (StringUtil.isEmpty(phpBinaryPath)) {
      //noinspection DialogTitleCapitalization
      throw new ExecutionException(PhpBundle.message("validation.value.is.not.specified.or.invalid", "PHP Interpreter"));
    }

    final List<PhpConfigurationOption> options = PhpConfigurationOption.convert(interpreter.getConfigurationOptions());
    final String debugger = interpreter.getDebuggerExtension();
    if (StringUtil.isNotEmpty(debugger)) {
      options.add(PhpConfigurationOption.createZendExtensionOption(debugger));
    }
    return getWholePhpInfo(project, phpBinaryPath, interpreter.getPhpSdkAdditionalData(), options, parent);
  }

  /**
   * Throwing counterpart of the interpreter-based getPhpInfo; it keeps only the first element of
   * the pair.
   */
  @NotNull
  public static PhpInfo getPhpInfo(@NotNull Project project, @NotNull String phpBinaryPath, @NotNull PhpSdkAdditionalData data,
                                   @NotNull List<PhpConfigurationOption> options, @Nullable JComponent parent)
    throws ExecutionException, InterruptedException {
    return getWholePhpInfo(project, phpBinaryPath, data, options, parent).getFirst();
  }

  @NotNull
  public static Pair<PhpInfo, PhpNonPersistedInfo> getWholePhpInfo(@NotNull Project project,
                                                                   @NotNull String phpBinaryPath,
                                                                   @NotNull PhpSdkAdditionalData data,
                                                                   @NotNull List<PhpConfigurationOption> options,
                                                                   @Nullable JComponent parent) throws ExecutionException, InterruptedException {
    // The remote flag is set only when the SDK data is RemoteSdkAdditionalData.
    final PhpCommandSettings command = PhpCommandSettings.createHelperCommand(phpBinaryPath, data instanceof RemoteSdkAdditionalData);
    command.addConfigurationOptions(options);

    // The script is resolved through the helpers manager for this SDK data, so a remote SDK gets
    // its own script path; an empty result stops the call before any process is started.
    final String scriptPath = PhpSdkHelpersManager.getHelpersManager(data).getHelperScript(
      project, PHPINFO_HELPER_SCRIPT_NAME, parent);
    if (StringUtil.isEmpty(scriptPath)) {
      throw new ExecutionException("Can not find '" + PHPINFO_HELPER_SCRIPT_NAME + "' helper script");
    }
    LOG.debug("Loaded helper: " + scriptPath);

    command.setScript(scriptPath);

    final String title = PhpBundle.message("analyzing.php.sdk");

    GeneralCommandLine commandLine = command.createGeneralCommandLine();
    ProcessOutput output = PhpExecutionUtil.getProcessOutput(project, data, commandLine, title, parent, TIMEOUT);

    // Stderr is only logged, and a non-empty stderr does not abort the call; whether stdout parses
    // decides success.
    final String err = output.getStderr();
    if (StringUtil.isNotEmpty(err)) {
      LOG.debug("Error on executing '" + commandLine.toString() + "': " + err);
    }

    return parsePhpInfo(output);
  }

  @NotNull
  public static String parsePhpIniOutput(@NotNull final String output) throws ExecutionException {
    for (String line : StringUtil.splitByLines(output)) {
      final int i = line.indexOf(CONFIGURATION_FILE_PHP_INI);

      if (i >= 0) {
        return line.substring(i + CONFIGURATION_FILE_PHP_INI.length()).trim();
      }
    }

    throw new ExecutionException("Failed to parse php --ini output: " + output);
  }
}
