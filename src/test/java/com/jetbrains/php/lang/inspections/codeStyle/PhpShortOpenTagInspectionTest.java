/*
 * Checks that the registered short open tag inspection reports each bare "<?" tag, and that one
 * quick fix rewrites all of them in the file as "<?php". inspect builds a fake file from text
 * parts and writes the same text to a temp file, so the fake file's virtual file has that content
 * on disk. It then runs the visitor over the whole file. The test applies the quick fix of one
 * problem, saves the document and compares what is on disk.
 */
package com.jetbrains.php.lang.inspections.codeStyle;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;

import static com.jetbrains.php.lang.psi.FakePsiTree.leaf;
import static com.jetbrains.php.lang.psi.FakePsiTree.node;
import static com.jetbrains.php.lang.psi.FakePsiTree.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PhpShortOpenTagInspectionTest {
  /**
   * Stands for a node of the PHP opening tag type. Every part starting with "<?" gets it, "<?php"
   * and "<?=" included, so the inspection has to tell bare tags apart by their text.
   */
  private static final ASTNode OPENING_TAG = () -> PhpTokenTypes.PHP_OPENING_TAG;

  /** The problems the registered inspection finds in a file on disk whose one group statement holds the parts; its tags are opening tags. */
  private static List<ProblemDescriptor> inspect(Path path, String... parts) throws IOException {
    PsiElement[] children = new PsiElement[parts.length];
    for (int i = 0; i < parts.length; i++) {
      children[i] = parts[i].startsWith("<?") ? leaf(PsiElement.class, parts[i], "getNode", OPENING_TAG) : leaf(PsiElement.class, parts[i]);
    }
    GroupStatement group = node(GroupStatement.class, values(), children);
    Files.writeString(path, group.getText());
    PhpFile file = node(PhpFile.class, values("getVirtualFile", new CoreLocalVirtualFile(path)), group);
    PhpShortOpenTagInspection inspection =
      ExtensionPointName.<Object>create("com.intellij.localInspection").findExtension(PhpShortOpenTagInspection.class);
    ProblemsHolder holder = new ProblemsHolder(null, file, true);
    ((PhpElementVisitor)inspection.buildVisitor(holder, true)).visitPhpFile(file);
    return holder.getResults();
  }

  @Test
  public void theFixWritesEveryShortOpenTagOfTheFileAsAPhpTagOnceSaved() throws IOException {
    Project project = ProjectManager.getInstance().getDefaultProject();
    Path path = Files.createTempFile("tags", ".php");
    path.toFile().deleteOnExit();
    // The two bare tags give two problems, one per tag.
    List<ProblemDescriptor> problems = inspect(path, "<?", "\necho 1;\n?>\n<p>hi</p>\n", "<?", " echo 2; ?>\n");
    assertEquals(2, problems.size());

    ProblemDescriptor second = problems.get(1);
    // Only the second problem's quick fix is applied, yet the expected text below has the first
    // tag rewritten too.
    second.getFixes()[0].applyFix(project, second);
    // The quick fix edits the document, and saving it puts the change on disk, where the assertion
    // reads it.
    FileDocumentManager.getInstance().saveDocument(PsiDocumentManager.getInstance(project).getDocument(second.getStartElement().getContainingFile()));
    assertEquals("<?php\necho 1;\n?>\n<p>hi</p>\n<?php echo 2; ?>\n", Files.readString(path));

    // Full "<?php" and "<?=" tags raise no problem.
    assertTrue(inspect(path, "<?php", " echo 3;\n", "<?=", " 4 ?>\n").isEmpty());
  }
}
