// Stand-in for the PHP plug-in's PhpCommandSettings: only the members this code base calls.
package com.jetbrains.php.config.commandLine;

import com.intellij.execution.configurations.GeneralCommandLine;

import java.util.ArrayList;
import java.util.List;

/** A command to run: the executable and its arguments, in order. */
public class PhpCommandSettings {
  private final String myExecutable;
  private final List<String> myArguments = new ArrayList<>();

  public PhpCommandSettings(String executable) {
    myExecutable = executable;
  }

  /** A command running the PHP binary with a helper script; a remote binary is run as given here. */
  public static PhpCommandSettings createHelperCommand(String phpBinaryPath, boolean isRemote) {
    return new PhpCommandSettings(phpBinaryPath);
  }

  /** Each option as "-d name=value". */
  public void addConfigurationOptions(List<com.jetbrains.php.run.PhpConfigurationOption> options) {
    for (com.jetbrains.php.run.PhpConfigurationOption option : options) {
      addArgument("-d");
      addArgument(option.getName() + "=" + option.getValue());
    }
  }

  public void setScript(String script) {
    addArgument(script);
  }

  public void addArgument(String argument) {
    myArguments.add(argument);
  }

  public GeneralCommandLine createGeneralCommandLine() {
    GeneralCommandLine commandLine = new GeneralCommandLine();
    commandLine.setExePath(myExecutable);
    commandLine.addParameters(myArguments);
    return commandLine;
  }

  /** Path mappings between this machine and a remote one: none for a local command. */
  public List<Object> getAdditionalMappings() {
    return new ArrayList<>();
  }
}
