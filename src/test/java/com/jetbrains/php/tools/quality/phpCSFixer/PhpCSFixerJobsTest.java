/*
 * Tests the PHP CS Fixer integration from its XML report to highlights, and the project's actions
 * and settings around it. reportOnFile feeds a synthetic report line by line into a message
 * processor, and highlights passes that processor straight to the annotator's apply, so no fixer
 * process runs. The other tests configure a project with the script at stubs/bin/php-cs-fixer, and
 * fixerHighlights runs the full annotator pipeline on it. Those tests cover the add-to-ignored
 * action, the whole-file quick fix, and migration and round trip of stored configuration.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.annotation.Annotation;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.jetbrains.php.lang.psi.PhpFileImpl;
import com.jetbrains.php.tools.quality.QualityToolAnnotatorInfo;
import org.jdom.Element;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

public class PhpCSFixerJobsTest {
  /** The fixer's message processor for a.php, with the text, in a new project, after it read a report of the fixers and the diff. */
  private static PhpCSFixerMessageProcessor reportOnFile(String text, String fixers, String diff) throws Exception {
    Path dir = Files.createTempDirectory("fixer");
    Path php = Files.write(dir.resolve("a.php"), text.getBytes(StandardCharsets.UTF_8));
    Project project = ProjectManager.getInstance().loadAndOpenProject(dir.toString());
    PhpFileImpl file = new PhpFileImpl(project, new CoreLocalVirtualFile(php));
    PhpCSFixerConfiguration configuration = new PhpCSFixerConfiguration();
    configuration.setToolPath("php-cs-fixer");
    PhpCSFixerMessageProcessor processor = new PhpCSFixerMessageProcessor(
      new QualityToolAnnotatorInfo(file, new PhpCSFixerValidationInspection(), project, configuration, true), 50);
    String report = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "<report>\n" +
                    "  <files>\n" +
                    "    <file id=\"1\" name=\"a.php\">\n" +
                    "      <applied_fixers>\n" +
                    fixers +
                    "      </applied_fixers>\n" +
                    "      <diff><![CDATA[--- Original\n" +
                    "+++ New\n" +
                    diff +
                    "]]></diff>\n" +
                    "    </file>\n" +
                    "  </files>\n" +
                    "  <time unit=\"s\"><total value=\"0.012\"/></time>\n" +
                    "</report>\n";
    // The look-behind split keeps each "\n" on the end of its piece, so parseLine gets whole lines
    // with their terminators, as a process would print them. done() must follow the last line.
    for (String line : report.split("(?<=\n)")) {
      processor.parseLine(line);
    }
    processor.done();
    return processor;
  }

  /** The highlights that the annotator gives the processor's file from what it read. */
  private static List<Annotation> highlights(PhpCSFixerMessageProcessor processor) {
    AnnotationHolder holder = new AnnotationHolder();
    // The processor itself is passed as the annotation result, which skips collectInformation and
    // doAnnotate.
    PhpCSFixerAnnotatorProxy.INSTANCE.apply(processor.getFile(), processor, holder);
    return holder.getRecordedAnnotations();
  }

  private static int lineOf(Annotation annotation, PhpCSFixerMessageProcessor processor) {
    PsiFile file = processor.getFile();
    // getLineNumber is zero-based, so the expected lines below are indices, not the 1-based
    // numbers in the diff.
    return PsiDocumentManager.getInstance(file.getProject()).getDocument(file).getLineNumber(annotation.getTextRange().getStartOffset());
  }

  @Test
  public void fixerReportBecomesChangedLineMessagesNamingTheFixers() throws Exception {
    PhpCSFixerMessageProcessor processor = reportOnFile("<?php\n$a = 1;\nfunction foo( $x ){return $x;}\n",
                                                        "        <applied_fixer name=\"braces\"/>\n" +
                                                        "        <applied_fixer name=\"no_spaces_inside_parenthesis\"/>\n",
                                                        "@@ -1,3 +1,6 @@\n" +
                                                        " <?php\n" +
                                                        " $a = 1;\n" +
                                                        "-function foo( $x ){return $x;}\n" +
                                                        "+function foo($x)\n" +
                                                        "+{\n" +
                                                        "+    return $x;\n" +
                                                        "+}\n");
    List<Annotation> annotations = highlights(processor);
    assertEquals(1, annotations.size());
    Annotation annotation = annotations.get(0);
    // The fixer names appear in report order, comma-separated, after the "PHP CS Fixer: " prefix.
    assertEquals("PHP CS Fixer: braces, no_spaces_inside_parenthesis", annotation.getMessage());
    assertEquals(HighlightSeverity.WEAK_WARNING, annotation.getSeverity());
    assertEquals(2, lineOf(annotation, processor));
    // The fix is compared by identity with the shared REFORMAT_FILE_ACTION, not just by type.
    assertSame(PhpCSFixerMessageProcessor.REFORMAT_FILE_ACTION, processor.getMessages().get(0).getQuickFix()[0]);
  }

  @Test
  public void aChangeOfTheFirstLineIsHighlightedOnIt() throws Exception {
    // This is the edge case where the removed line opens the hunk with no context before it. It
    // must still map to line index 0.
    PhpCSFixerMessageProcessor processor = reportOnFile("<?PHP\n$a = 1;\n", "        <applied_fixer name=\"full_opening_tag\"/>\n",
                                                        "@@ -1,2 +1,2 @@\n" +
                                                        "-<?PHP\n" +
                                                        "+<?php\n" +
                                                        " $a = 1;\n");
    List<Annotation> annotations = highlights(processor);
    assertEquals(1, annotations.size());
    assertEquals(0, lineOf(annotations.get(0), processor));
  }

  @Test
  public void fileAddedToTheIgnoredFilesByTheActionIsNotRunAgain() throws Exception {
    PhpFileImpl file = fileOfAFixerProject();
    Project project = file.getProject();
    // Before the action, one run of the fixer on the file yields one highlight.
    assertEquals(1, fixerHighlights(file).size());

    // The context answers only the project and a one-file VIRTUAL_FILE_ARRAY and returns null for
    // every other key, as a project view selection of this file would.
    DataContext context = id -> CommonDataKeys.PROJECT.is(id) ? project
                                : CommonDataKeys.VIRTUAL_FILE_ARRAY.is(id) ? new VirtualFile[]{file.getVirtualFile()} : null;
    ActionManager.getInstance().getAction("PhpCSFixerAddToIgnoredAction")
      .actionPerformed(AnActionEvent.createFromDataContext("ProjectViewPopup", null, context));
    assertTrue(PhpCSFixerBlackList.getInstance(project).containsFile(file.getVirtualFile()));
    // Once the file is on the ignored list, the annotator gives no highlights for it.
    assertEquals(0, fixerHighlights(file).size());
  }

  @Test
  public void fixTheWholeFileOfAHighlightRunsTheFixerOnTheFile() throws Exception {
    PhpFileImpl file = fileOfAFixerProject();
    Path php = Paths.get(file.getVirtualFile().getPath());
    String before = Files.readString(php);
    // This takes the first quick fix of the first highlight, and the test expects it to be the
    // whole-file fix.
    IntentionAction fix = fixerHighlights(file).get(0).getQuickFixes().get(0);
    assertTrue(fix.isAvailable(file.getProject(), null, file));
    fix.invoke(file.getProject(), null, file);
    // The fixer writes the file on its own thread. The loop polls up to 200 times at 50 ms, about
    // 10 s, until the content changes.
    for (int i = 0; i < 200 && before.equals(Files.readString(php)); i++) Thread.sleep(50);
    assertNotEquals(before, Files.readString(php));
  }

  private static PhpFileImpl fileOfAFixerProject() throws Exception {
    Path dir = Files.createTempDirectory("fixer");
    Files.createDirectories(dir.resolve(".idea"));
    // tool_path points to the script resolved against the working directory, so the test needs
    // stubs/bin/php-cs-fixer there.
    Files.write(dir.resolve(".idea/php.xml"), ("<project version=\"4\"><component name=\"PhpCSFixer\"><phpcsfixer_settings>" +
                                               "<PhpCSFixerConfiguration tool_path=\"" + Paths.get("stubs/bin/php-cs-fixer").toAbsolutePath() +
                                               "\"/></phpcsfixer_settings></component></project>").getBytes(StandardCharsets.UTF_8));
    Path php = Files.write(dir.resolve("a.php"), "<?php\n$a = 1;\nfunction foo( $x ){return $x;}\n".getBytes(StandardCharsets.UTF_8));
    return new PhpFileImpl(ProjectManager.getInstance().loadAndOpenProject(dir.toString()), new CoreLocalVirtualFile(php));
  }

  private static List<Annotation> fixerHighlights(PhpFileImpl file) {
    AnnotationHolder holder = new AnnotationHolder();
    PhpCSFixerAnnotatorProxy annotator = PhpCSFixerAnnotatorProxy.INSTANCE;
    // This is the full pipeline: collectInformation with no editor, doAnnotate running the
    // configured tool, then apply recording the result.
    annotator.apply(file, annotator.doAnnotate(annotator.collectInformation(file, null, false)), holder);
    return holder.getRecordedAnnotations();
  }

  @Test
  public void oldSettingsBecomeTheLocalConfigurationAndCurrentOnesRoundTrip() {
    // The old state uses flat option elements, and "many" is not a number.
    Element old = new Element("component")
      .addContent(new Element("option").setAttribute("name", "phpCSFixerPath").setAttribute("value", "/opt/php-cs-fixer"))
      .addContent(new Element("option").setAttribute("name", "timeoutMs").setAttribute("value", "9000"))
      .addContent(new Element("option").setAttribute("name", "maxMessagesPerFile").setAttribute("value", "many"));
    PhpCSFixerConfigurationBaseManager manager = new PhpCSFixerConfigurationBaseManager();
    manager.loadState(old);
    // Migration turns the old options into exactly one local configuration.
    assertEquals(1, manager.getSettings().size());
    PhpCSFixerConfiguration local = manager.getSettings().get(0);
    assertTrue(local.isLocal());
    assertEquals("/opt/php-cs-fixer", local.getToolPath());
    assertEquals(9000, local.getTimeout());
    // The value that cannot be parsed falls back to the default limit instead of failing the load.
    assertEquals(PhpCSFixerConfigurationManager.DEFAULT_MAX_MESSAGES_PER_FILE, local.getMaxMessagesPerFile());

    local.setStandards(new String[]{"PSR2", "Symfony", "Custom"});
    manager.setMigrated(true);
    PhpCSFixerConfigurationBaseManager reloaded = new PhpCSFixerConfigurationBaseManager();
    // The state of the migrated manager is loaded into a new one, to check that the path, timeout,
    // custom standards and migrated flag survive.
    reloaded.loadState(manager.getState());
    PhpCSFixerConfiguration loaded = reloaded.getSettings().get(0);
    assertTrue(reloaded.migrated());
    assertEquals("/opt/php-cs-fixer", loaded.getToolPath());
    assertEquals(9000, loaded.getTimeout());
    assertArrayEquals(new String[]{"PSR2", "Symfony", "Custom"}, loaded.getStandards());

    PhpCSFixerConfigurationBaseManager empty = new PhpCSFixerConfigurationBaseManager();
    // With only a default configuration, getState writes no phpcsfixer_settings child.
    empty.setSettings(Collections.singletonList(new PhpCSFixerConfiguration()));
    assertNull(empty.getState().getChild("phpcsfixer_settings"));
  }
}
