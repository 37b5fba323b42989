/*
 * Checks that the registered fully qualified name inspection reports a reference spelled with its
 * full namespace path, and that the first quick fix of that problem adds a use statement and
 * shortens the reference. A fake PSI tree stands for namespace App holding class Shop, whose
 * method returns new \Lib\Mailer. The fake project gives the quick fix its parser for new
 * elements. Only the one reference is visited, and the result is read back as the whole file's
 * text.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import org.junit.Test;

import static com.jetbrains.php.lang.psi.FakePsiTree.leaf;
import static com.jetbrains.php.lang.psi.FakePsiTree.node;
import static com.jetbrains.php.lang.psi.FakePsiTree.project;
import static com.jetbrains.php.lang.psi.FakePsiTree.values;
import static org.junit.Assert.assertEquals;

public class PhpFullyQualifiedNameUsageTest {
  @Test
  public void theFixImportsTheNameAndShortensTheReference() {
    // The parser gives a use statement, or the class reference of a return type.
    Project project = project(text -> text.contains("\nuse ") ? leaf(PhpUseList.class, text.substring(text.indexOf("use "), text.indexOf(';') + 1))
                                                              : leaf(ClassReference.class, text.substring(text.indexOf(": ") + 2)));
    // The reference answers with its full name, short name and namespace part; its text,
    // "\Lib\Mailer", is the namespace reference leaf followed by the name leaf.
    ClassReference mailer = node(ClassReference.class, values("getFQN", "\\Lib\\Mailer", "getName", "Mailer", "getImmediateNamespaceName", "\\Lib\\"),
                                 leaf(PhpNamespaceReference.class, "\\Lib\\"), leaf(PsiElement.class, "Mailer"));
    PhpFile file = node(PhpFile.class, values("getProject", project),
                        node(PhpNamespace.class, values("getFQN", "\\App", "getName", "App"), leaf(PsiElement.class, "namespace App;\n"),
                             node(GroupStatement.class, values(),
                                  node(PhpClass.class, values("getName", "Shop"), leaf(PsiElement.class, "class Shop { function send() { return new "),
                                       mailer, leaf(PsiElement.class, "; } }")))));

    PhpFullyQualifiedNameUsageInspection inspection =
      ExtensionPointName.<Object>create("com.intellij.localInspection").findExtension(PhpFullyQualifiedNameUsageInspection.class);
    ProblemsHolder holder = new ProblemsHolder(null, file, true);
    ((PhpElementVisitor)inspection.buildVisitor(holder, true)).visitPhpClassReference(mailer);
    ProblemDescriptor problem = holder.getResults().get(0);
    problem.getFixes()[0].applyFix(project, problem);
    // The use statement is placed right after the namespace header and the reference keeps only
    // the short name Mailer; the rest of the text is unchanged.
    assertEquals("namespace App;\nuse Lib\\Mailer;class Shop { function send() { return new Mailer; } }", file.getText());
  }
}
