/*
 * Tests the PHP_CodeSniffer integration: the XML report becoming highlights with lines, severities
 * and quick fixes, and the per-file message limit. It also covers reading the installed standards
 * and version from the tool, the validation of the options forms, and the phpcbf whole-file fix
 * updating both the file and its open document. The shared REPORT is fed line by line into a
 * processor built by processor over a file from phpFile. highlights renders each recorded
 * annotation as "line SEVERITY message".
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.jetbrains.php.lang.psi.PhpFileImpl;
import com.jetbrains.php.tools.quality.QualityToolAnnotatorInfo;
import com.jetbrains.php.tools.quality.QualityToolMessage;
import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import static org.junit.Assert.*;

public class PhpCSJobsTest {
  /**
   * The error is not fixable and the warning is. The &quot; entities must come out as plain quotes
   * in the message.
   */
  private static final String REPORT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                                       "<phpcs version=\"3.7.1\">\n" +
                                       "<file name=\"/tmp/a.php\" errors=\"1\" warnings=\"1\" fixable=\"1\">\n" +
                                       " <error line=\"2\" column=\"1\" source=\"PEAR.Commenting.FileComment.Missing\" severity=\"5\" " +
                                       "fixable=\"0\">Missing file doc comment</error>\n" +
                                       " <warning line=\"3\" column=\"4\" source=\"Generic.Files.LineLength.TooLong\" severity=\"5\" " +
                                       "fixable=\"1\">Line exceeds 85 characters; contains &quot;90&quot;</warning>\n" +
                                       "</file>\n" +
                                       "</phpcs>\n";

  @Test
  public void xmlReportBecomesHighlightsWithLinesAndSeverities() throws Exception {
    PhpFileImpl file = phpFile("<?php\n$a = 1;\nfunction foo( $x ){return $x;}\n");
    PhpCSXmlMessageProcessor processor = processor(file, 50);
    for (String line : REPORT.split("(?<=\n)")) {
      processor.parseLine(line);
    }
    processor.done();

    AnnotationHolder holder = new AnnotationHolder();
    // The processor stands in as the annotation result, so phpcs itself never runs.
    PhpCSAnnotatorProxy.INSTANCE.apply(file, processor, holder);
    // The expected form is a 1-based line, the severity, then "phpcs: " with the source, ": " and
    // the text.
    assertEquals(Arrays.asList("2 ERROR phpcs: PEAR.Commenting.FileComment.Missing: Missing file doc comment",
                               "3 WARNING phpcs: Generic.Files.LineLength.TooLong: Line exceeds 85 characters; contains \"90\""),
                 highlights(file, holder));
    // fixable="0" gives no quick fix, while fixable="1" gives the shared REFORMAT_FILE_ACTION.
    assertEquals(0, processor.getMessages().get(0).getQuickFix().length);
    assertSame(PhpCSXmlMessageProcessor.REFORMAT_FILE_ACTION, processor.getMessages().get(1).getQuickFix()[0]);
  }

  @Test
  public void messagesPastTheLimitEndInOneNotice() throws Exception {
    // The limit is 1, and the report is fed twice with no done(), which makes four messages. Only
    // the first is kept, plus a single notice, not one per dropped message.
    PhpCSXmlMessageProcessor processor = processor(phpFile("<?php\n$a = 1;\n$b = 2;\n"), 1);
    for (String line : REPORT.split("(?<=\n)")) {
      processor.parseLine(line);
    }
    for (String line : REPORT.split("(?<=\n)")) {
      processor.parseLine(line);
    }
    List<QualityToolMessage> messages = processor.getMessages();
    assertEquals(2, messages.size());
    assertTrue(messages.get(1).isInternalError());
    // The notice text includes the limit itself, here 1.
    assertEquals("phpcs: Too many messages per file, only first 1 errors/warnings are shown.", messages.get(1).getMessageText());
  }

  @Test
  public void readsInstalledStandardsAndVersionFromTheTool() throws Exception {
    Path tool = Files.createTempDirectory("phpcs").resolve("phpcbf");
    // The script prints a version line for --version and the standards list for anything else. It
    // serves as both phpcs and phpcbf.
    Files.write(tool, ("#!/bin/sh\nif [ \"$1\" = --version ]; then echo 'PHP_CodeSniffer version 3.7.1 (stable) by Squiz'; " +
                       "else echo 'The installed coding standards are MySource, PEAR, PSR12 and Zend'; fi\n").getBytes(StandardCharsets.UTF_8));
    assertTrue(tool.toFile().setExecutable(true));
    PhpCSConfiguration configuration = new PhpCSConfiguration();
    configuration.setToolPath(tool.toString());
    configuration.setPhpCodeBeautifierPath(tool.toString());
    // "MySource, PEAR, PSR12 and Zend" splits on the commas and the final "and" into four names.
    assertArrayEquals(new String[]{"MySource", "PEAR", "PSR12", "Zend"},
                      PhpCSOptionsPanel.getInstalledStandards(null, configuration, null, null));

    PhpCSCustomOptionsForm form = new PhpCSCustomOptionsForm(ProjectManager.getInstance().getDefaultProject(), configuration);
    form.reset();
    // A good version gives "OK, " followed by the tool's output, trailing newline included.
    assertEquals(Pair.create(true, "OK, PHP_CodeSniffer version 3.7.1 (stable) by Squiz\n"), form.validate());
    // the tool's page checks the phpcbf path too: its Validate button shows the custom options' own message
    configuration.setPhpCodeBeautifierPath("/nonexistent/phpcbf");
    PhpCSConfigurableForm<PhpCSConfiguration> page =
      new PhpCSConfigurableForm<>(ProjectManager.getInstance().getDefaultProject(), configuration);
    JPanel panel = (JPanel)page.createComponent();
    page.reset();
    ((JButton)((JPanel)panel.getComponent(0)).getComponent(2)).doClick();
    assertEquals("File /nonexistent/phpcbf is not found", ((JLabel)panel.getComponent(1)).getText());
    // Version 1.4.9 is rejected by doValidation.
    assertFalse(PhpCSConfigurableForm.doValidation("PHP_CodeSniffer version 1.4.9 (stable)").first);
    // Output that is not a version line fails, and the output itself is returned as the message.
    assertEquals(Pair.create(false, "sh: phpcs: not found"), PhpCSConfigurableForm.doValidation("sh: phpcs: not found"));
  }

  @Test
  public void fixTheWholeFileOfAHighlightRunsPhpcbfOnTheFile() throws Exception {
    Path dir = Files.createTempDirectory("phpcbf");
    Files.createDirectories(dir.resolve(".idea"));
    // The settings point to /usr/bin/phpcs and /usr/bin/phpcbf, so this test needs both installed
    // there.
    Files.write(dir.resolve(".idea/php.xml"), ("<project version=\"4\"><component name=\"PhpCodeSniffer\"><phpcs_settings>" +
                                               "<PhpCSConfiguration tool_path=\"/usr/bin/phpcs\" beautifier_path=\"/usr/bin/phpcbf\"/>" +
                                               "</phpcs_settings></component></project>").getBytes(StandardCharsets.UTF_8));
    Path php = Files.copy(Paths.get("example/phpcs/bad.php"), dir.resolve("bad.php"));
    String before = Files.readString(php);
    Project project = ProjectManager.getInstance().loadAndOpenProject(dir.toString());
    PhpFileImpl file = new PhpFileImpl(project, new CoreLocalVirtualFile(php));
    // The annotator is looked up through the externalAnnotator extension point rather than
    // INSTANCE.
    PhpCSAnnotatorProxy annotator = ExtensionPointName.<Object>create("com.intellij.externalAnnotator").findExtension(PhpCSAnnotatorProxy.class);
    AnnotationHolder holder = new AnnotationHolder();
    annotator.apply(file, annotator.doAnnotate(annotator.collectInformation(file, null, false)), holder);

    // The first PhpCSBeautifierReformatFileAction is taken among all quick fixes of all
    // highlights.
    IntentionAction fix = holder.getRecordedAnnotations().stream().flatMap(annotation -> annotation.getQuickFixes().stream())
      .filter(action -> action instanceof PhpCSBeautifierReformatFileAction).findFirst().orElseThrow();
    assertTrue(fix.isAvailable(project, null, file));
    Document document = FileDocumentManager.getInstance().getDocument(file.getVirtualFile());
    assertEquals(before, document.getText());
    fix.invoke(project, null, file);
    // phpcbf runs on its own; the file's document takes up what it wrote
    for (int i = 0; i < 200 && before.equals(Files.readString(php)); i++) Thread.sleep(50);
    assertNotEquals(before, Files.readString(php));
    // The same document object must be kept and reloaded from disk, not replaced.
    assertSame(document, FileDocumentManager.getInstance().getDocument(file.getVirtualFile()));
    assertEquals(Files.readString(php), document.getText());
  }

  private static PhpCSXmlMessageProcessor processor(PhpFileImpl file, int maxMessages) {
    PhpCSConfiguration configuration = new PhpCSConfiguration();
    configuration.setToolPath("phpcs");
    QualityToolAnnotatorInfo info =
      new QualityToolAnnotatorInfo(file, new PhpCSValidationInspection(), file.getProject(), configuration, true);
    return new PhpCSXmlMessageProcessor(info, maxMessages, true);
  }

  private static PhpFileImpl phpFile(String text) throws IOException {
    Path dir = Files.createTempDirectory("phpcs");
    Path php = Files.write(dir.resolve("a.php"), text.getBytes(StandardCharsets.UTF_8));
    Project project = ProjectManager.getInstance().loadAndOpenProject(dir.toString());
    return new PhpFileImpl(project, new CoreLocalVirtualFile(php));
  }

  private static List<String> highlights(PhpFileImpl file, AnnotationHolder holder) {
    Document document = PsiDocumentManager.getInstance(file.getProject()).getDocument(file);
    List<String> result = new ArrayList<>();
    for (Annotation annotation : holder.getRecordedAnnotations()) {
      // The +1 turns the document's zero-based line into phpcs's 1-based numbering.
      result.add((document.getLineNumber(annotation.getTextRange().getStartOffset()) + 1) + " " + annotation.getSeverity() + " " +
                 annotation.getMessage());
    }
    return result;
  }
}
