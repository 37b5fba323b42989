/*
 * Tests the intentions that alias a use statement and that implement an interface, on hand-made
 * PSI trees. mailerFile builds "use Lib\Mailer;\nnew Mailer;" in which both class references
 * resolve to one fake class. The project's parser returns prepared use lists or class references
 * for the texts the intention creates, so each edit can be read back from the file's text. The
 * alias intention is checked from a caret in the use statement and from one in the reference, and
 * it is expected not to be offered when the use already has an alias.
 */
package com.jetbrains.php.lang.intentions;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Statement;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.junit.Test;

import static com.jetbrains.php.lang.psi.FakePsi.fake;
import static com.jetbrains.php.lang.psi.FakePsiTree.editor;
import static com.jetbrains.php.lang.psi.FakePsiTree.leaf;
import static com.jetbrains.php.lang.psi.FakePsiTree.node;
import static com.jetbrains.php.lang.psi.FakePsiTree.project;
import static com.jetbrains.php.lang.psi.FakePsiTree.values;
import static org.junit.Assert.*;

public class PhpUseAndClassIntentionsTest {
  private static final BiFunction<Object, Object[], Object> SELF = (element, args) -> element;
  /**
   * Computes the use declarations from the list's current children at each call, so the answer
   * follows edits that replace a PhpUse.
   */
  private static final BiFunction<Object, Object[], Object> DECLARATIONS =
    (list, args) -> Arrays.stream(((PsiElement)list).getChildren()).filter(PhpUse.class::isInstance).toArray(PhpUse[]::new);

  private static <T> T intention(Class<T> type) {
    return ExtensionPointName.<Object>create("com.intellij.intentionAction").findExtension(type);
  }

  /** A reference to class Lib\Mailer, as written. */
  private static ClassReference mailerReference(String text, PhpClass mailer) {
    // Both the reference's getReference and getElement return the leaf itself, and it resolves to
    // the given class both directly and globally.
    return leaf(ClassReference.class, text, "getName", "Mailer", "getFQN", "\\Lib\\Mailer", "resolve", mailer, "resolveGlobal", List.of(mailer),
                "getReference", SELF, "getElement", SELF);
  }

  /** "use Lib\Mailer<alias>;\nnew Mailer;"; the project's parser gives class references and use statements (after a "<?php" line). */
  private static PhpFile mailerFile(String alias) {
    // Text containing "use " becomes a use list holding a PhpUse leaf of the text between "use "
    // and the first ";", e.g. "Lib\Mailer as MailerAlias". Other text becomes a class reference
    // leaf holding the text after the first ": ".
    Project project = project(text -> text.contains("use ")
      ? node(PhpUseList.class, values("getDeclarations", DECLARATIONS), leaf(PsiElement.class, "use "),
             leaf(PhpUse.class, text.substring(text.indexOf("use ") + 4, text.indexOf(';'))), leaf(PsiElement.class, ";\n"))
      : leaf(ClassReference.class, text.substring(text.indexOf(": ") + 2)));
    PhpClass mailer = fake(PhpClass.class, Map.of("getName", "Mailer", "getFQN", "\\Lib\\Mailer"));
    ClassReference target = mailerReference("Lib\\Mailer", mailer);
    // With an alias such as " as Mail", substring(4) drops " as ", so the use's name and alias are
    // "Mail" and the alias text follows the target reference.
    PhpUse use = alias.isEmpty()
      ? node(PhpUse.class, values("getName", "Mailer", "getFQN", "\\Lib\\Mailer", "getTargetReference", target), target)
      : node(PhpUse.class, values("getName", alias.substring(4), "getFQN", "\\Lib\\Mailer", "getTargetReference", target, "getAliasName",
                                  alias.substring(4)), target, leaf(PsiElement.class, alias));
    // With an empty alias the text is "use Lib\Mailer;\nnew Mailer;".
    return node(PhpFile.class, values("getProject", project),
                node(GroupStatement.class, values(),
                     node(PhpUseList.class, values("getDeclarations", DECLARATIONS), leaf(PsiElement.class, "use "), use,
                          leaf(PsiElement.class, ";\n")),
                     node(Statement.class, values(), node(NewExpression.class, values(), leaf(PsiElement.class, "new "),
                                                          mailerReference("Mailer", mailer)), leaf(PsiElement.class, ";"))));
  }

  @Test
  public void replaceWithAliasAliasesTheUseAndRenamesTheReferencesFromTheUseOrAReference() {
    PhpReplaceWithAliasIntention intention = intention(PhpReplaceWithAliasIntention.class);
    String aliased = "use Lib\\Mailer as MailerAlias;\nnew MailerAlias;";
    // Offset 5 lies inside "Lib\Mailer" in the use; offset 21, which is 15 for "use Lib\Mailer;",
    // 1 for the newline and 5 for "new M", lies inside "Mailer" after "new".
    for (int offset : new int[]{"use L".length(), "use Lib\\Mailer;\nnew M".length()}) {
      // A fresh file for each offset, since invoking the intention edits the tree.
      PhpFile file = mailerFile("");
      PsiElement caret = file.findElementAt(offset);
      assertTrue(intention.isAvailable(file.getProject(), editor(offset), caret));
      intention.invoke(file.getProject(), editor(offset), caret);
      assertEquals(aliased, file.getText());
    }
    PhpFile file = mailerFile(" as Mail");
    // Offset 5 lies in the target of a use that already has an alias, so the intention is not
    // offered.
    assertFalse(intention.isAvailable(file.getProject(), editor(5), file.findElementAt(5)));
  }

  @Test
  public void implementInterfaceIsOfferedOnAnInterfaceOnly() {
    // One identifier node shared by both name leaves, so the two differ only in what their class
    // is.
    ASTNode identifier = () -> PhpTokenTypes.IDENTIFIER;
    PsiElement logger = leaf(PsiElement.class, "Logger", "getNode", identifier);
    PsiElement plain = leaf(PsiElement.class, "Plain", "getNode", identifier);
    // The second class has no values, so its isInterface falls back to false.
    node(PhpFile.class, values(),
         node(PhpClass.class, values("isInterface", true), leaf(PsiElement.class, "interface "), logger, leaf(PsiElement.class, " { }\n")),
         node(PhpClass.class, values(), leaf(PsiElement.class, "class "), plain, leaf(PsiElement.class, " { }")));

    PhpImplementInterfaceIntention intention = intention(PhpImplementInterfaceIntention.class);
    assertTrue(intention.isAvailable(logger.getProject(), null, logger));
    assertFalse(intention.isAvailable(plain.getProject(), null, plain));
  }
}
