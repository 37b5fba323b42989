/*
 * Tests the PhpSpec run configuration producer registered under the runConfigurationProducer
 * extension point. It sets up method, file and directory runs from a spec method, its file and its
 * folder, and it gets none for a method in src. It also writes the method run to XML and reads it
 * back. Each scenario opens a project from a php.xml settings text, writes a PHP file under the
 * project's base path and builds a fake PSI tree for it. The settings text decides whether PhpSpec
 * counts as configured.
 */
package com.jetbrains.php.phpspec.run;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.jetbrains.php.SettingsProjects;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.testFramework.run.PhpTestRunnerSettings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jdom.Element;
import org.junit.Test;

import static com.jetbrains.php.lang.psi.FakePsiTree.PARENT;
import static com.jetbrains.php.lang.psi.FakePsiTree.leaf;
import static com.jetbrains.php.lang.psi.FakePsiTree.node;
import static com.jetbrains.php.lang.psi.FakePsiTree.values;
import static org.junit.Assert.*;

public class PhpSpecRunConfigurationProducerTest {
  /**
   * Settings that register one PhpSpec configuration with default options; the last test opens the
   * project with empty settings instead.
   */
  private static final String PHPSPEC_CONFIGURED = "<component name=\"PhpTestFrameworkSettings\"><test_tools><tool tool_name=\"PhpSpec\">" +
    "<PhpTestFrameworkSettings><option name=\"configurations\"><PhpTestFrameworkConfiguration/></option></PhpTestFrameworkSettings>" +
    "</tool></test_tools></component>";

  /**
   * Shared by every test and looked up by class among the registered producers.
   */
  private static final PhpSpecRunConfigurationProducer PRODUCER = ExtensionPointName.<Object>create("com.intellij.runConfigurationProducer")
    .findExtension(PhpSpecRunConfigurationProducer.class);

  /** The configuration set up from the element, or null when the producer sets up none. */
  private static PhpSpecRunConfiguration setUp(Project project, PsiElement element) {
    // A fresh template configuration on each call, so one element's result cannot carry over into
    // the next.
    PhpSpecRunConfiguration configuration =
      (PhpSpecRunConfiguration)PRODUCER.getConfigurationFactory().createTemplateConfiguration(project);
    Ref<PsiElement> source = new Ref<>();
    // The source ref is required by the call but never checked; a false return maps to null so
    // tests can use assertNull.
    return PRODUCER.setupConfigurationFromContext(configuration, new ConfigurationContext(element), source) ? configuration : null;
  }

  /** "class <name> { public function <method>() {} }" in the file at the path, below the project's folder; gives the method's name. */
  private static PsiElement methodName(Project project, String path, String className, String method) throws IOException {
    Path file = Path.of(project.getBasePath(), path);
    Files.createDirectories(file.getParent());
    // Both the file on disk and the fake tree built next hold one class with one empty public
    // method.
    Files.writeString(file, "<?php\nclass " + className + " { public function " + method + "() {} }");
    PsiElement name = leaf(PsiElement.class, method);
    // The PhpFile's virtual file is the written path, and the Method's containing class is its
    // parent node. The returned name leaf sits between the method's text leaves, as it does in the
    // source.
    node(PhpFile.class, values("getProject", project, "getVirtualFile", new CoreLocalVirtualFile(file)),
         node(PhpClass.class, values("getName", className, "getFQN", "\\App\\" + className), leaf(PsiElement.class, "class " + className + " { "),
              node(Method.class, values("getName", method, "getContainingClass", PARENT), leaf(PsiElement.class, "public function "), name,
                   leaf(PsiElement.class, "() {}")),
              leaf(PsiElement.class, " }")));
    return name;
  }

  @Test
  public void aSpecMethodItsFileAndItsFolderGiveMethodFileAndDirectoryRunsThatAreWrittenAndReadBack() throws IOException {
    Project project = SettingsProjects.open("php.xml", PHPSPEC_CONFIGURED);
    PsiElement example = methodName(project, "spec/App/CalcSpec.php", "CalcSpec", "it_adds_two_numbers");
    // The expected file path is absolute, under the project's base directory.
    String specPath = Path.of(project.getBasePath(), "spec", "App", "CalcSpec.php").toString();

    PhpSpecRunConfiguration method = setUp(project, example);
    PhpTestRunnerSettings settings = method.getSettings().getRunnerSettings();
    assertEquals(PhpTestRunnerSettings.Scope.Method, settings.getScope());
    assertEquals(specPath, settings.getFilePath());
    assertEquals("it_adds_two_numbers", settings.getMethodName());
    // Method runs are named ClassName::methodName.
    assertEquals("CalcSpec::it_adds_two_numbers", method.getName());
    // The producer must recognise the configuration it set up when given a fresh context on the
    // same element.
    assertTrue(PRODUCER.isConfigurationFromContext(method, new ConfigurationContext(example)));

    // Set up from the containing file instead, the scope becomes File and the run is named
    // CalcSpec.
    PhpSpecRunConfiguration file = setUp(project, example.getContainingFile());
    assertEquals(PhpTestRunnerSettings.Scope.File, file.getSettings().getRunnerSettings().getScope());
    assertEquals("CalcSpec", file.getName());

    // The spec folder, found as a PsiDirectory through the PsiManager, gives a Directory run named
    // after the folder.
    PhpSpecRunConfiguration folder =
      setUp(project, PsiManager.getInstance(project).findDirectory(new CoreLocalVirtualFile(Path.of(project.getBasePath(), "spec"))));
    assertEquals(PhpTestRunnerSettings.Scope.Directory, folder.getSettings().getRunnerSettings().getScope());
    assertEquals("spec", folder.getName());

    // Calc::add in src/Calc.php gets no configuration; its class name lacks the Spec suffix and
    // its path is outside spec, and this test does not tell which of the two decides.
    assertNull(setUp(project, methodName(project, "src/Calc.php", "Calc", "add")));

    // The method run is written to a JDOM element and read into a fresh template; scope, file path
    // and method name must all survive.
    Element element = new Element("configuration");
    method.writeExternal(element);
    PhpSpecRunConfiguration readBack = (PhpSpecRunConfiguration)PRODUCER.getConfigurationFactory().createTemplateConfiguration(project);
    readBack.readExternal(element);
    PhpTestRunnerSettings read = readBack.getSettings().getRunnerSettings();
    assertEquals(PhpTestRunnerSettings.Scope.Method, read.getScope());
    assertEquals(specPath, read.getFilePath());
    assertEquals("it_adds_two_numbers", read.getMethodName());
  }

  @Test
  public void withoutPhpSpecConfiguredNothingIsSetUp() throws IOException {
    // Empty settings text means PhpSpec is not configured, so even a spec method gets no run.
    Project project = SettingsProjects.open("php.xml", "");
    assertNull(setUp(project, methodName(project, "spec/App/CalcSpec.php", "CalcSpec", "it_adds_two_numbers")));
  }
}
