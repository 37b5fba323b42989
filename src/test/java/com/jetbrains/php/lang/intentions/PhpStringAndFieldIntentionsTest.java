/*
 * Tests string and field intentions, each found by class among the registered intention actions.
 * The intentions run on hand-made PSI trees from FakePsiTree, whose text is always rebuilt from
 * the leaves, so every edit is checked by reading getText of the file or class afterwards. Where
 * an intention creates new elements, the test's project parses the text through a function that
 * returns prepared trees. The intentions covered turn a concatenation into interpolation or
 * sprintf, copy a concatenation's text to the clipboard, add constructor parameters for a field,
 * and declare a missing field.
 */
package com.jetbrains.php.lang.intentions;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.intentions.strings.PhpConvertConcatenationToInterpolationIntention;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlow;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;
import com.jetbrains.php.lang.intentions.addConstructorParameters.PhpAddConstructorParametersIntention;
import com.jetbrains.php.lang.intentions.strings.PhpConvertConcatenationToSprintfIntention;
import com.jetbrains.php.lang.intentions.strings.PhpCopyConcatenatedStringToClipboardIntention;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.Variable;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import static com.jetbrains.php.lang.psi.FakePsi.fake;
import static com.jetbrains.php.lang.psi.FakePsiTree.PARENT;
import static com.jetbrains.php.lang.psi.FakePsiTree.leaf;
import static com.jetbrains.php.lang.psi.FakePsiTree.node;
import static com.jetbrains.php.lang.psi.FakePsiTree.project;
import static com.jetbrains.php.lang.psi.FakePsiTree.values;
import static org.junit.Assert.*;

public class PhpStringAndFieldIntentionsTest {
  /**
   * The default project suffices where an intention neither parses text nor opens files.
   */
  private static final Project PROJECT = ProjectManager.getInstance().getDefaultProject();

  /**
   * Looks up the instance registered under the intention extension point by its class.
   */
  private static <T> T intention(Class<T> type) {
    return ExtensionPointName.<Object>create("com.intellij.intentionAction").findExtension(type);
  }

  /** Runs the intention at the text of "echo 'Price in $ for ' . $name;"; the project's parser gives string literals and calls. */
  private static String convertPriceForName(BaseElementAtCaretIntentionAction intention) {
    // Text ending in ";" becomes a function reference leaf without the semicolon, e.g. the sprintf
    // call. Any other text becomes a string literal whose contents drop the first and last
    // characters and whose quote kind comes from the first character, so "\"a\"" gives contents a
    // and isSingleQuote false.
    Project project = project(text -> text.endsWith(";")
      ? leaf(FunctionReference.class, text.substring(0, text.length() - 1))
      : leaf(StringLiteralExpression.class, text, "getContents", text.substring(1, text.length() - 1),
             "isSingleQuote", text.startsWith("'")));
    // The literal is both a child of the concatenation and its left operand, so the operand and
    // the tree position are the same object.
    StringLiteralExpression price = leaf(StringLiteralExpression.class, "'Price in $ for '", "getContents", "Price in $ for ",
                                         "isSingleQuote", true);
    Variable name = leaf(Variable.class, "$name", "getName", "name");
    // The file's text is "echo 'Price in $ for ' . $name;".
    PhpFile file = node(PhpFile.class, values("getProject", project), leaf(PsiElement.class, "echo "),
                        node(BinaryExpression.class,
                             values("getOperationType", PhpTokenTypes.opCONCAT, "getLeftOperand", price, "getRightOperand", name),
                             price, leaf(PsiElement.class, " . "), name),
                        leaf(PsiElement.class, ";"));

    // The editor is null, so both intentions must work from the element alone.
    assertTrue(intention.isAvailable(project, null, price));
    intention.invoke(project, null, price);
    // The result is read from the file, because edits replace nodes in the tree with copies.
    return file.getText();
  }

  @Test(timeout = 10000)
  public void concatenationOfTextAndVariableBecomesInterpolationOrSprintf() {
    PhpConvertConcatenationToInterpolationIntention interpolation = intention(PhpConvertConcatenationToInterpolationIntention.class);
    // The dollar sign from the single-quoted text is escaped as \$ in the double-quoted result,
    // and the variable is wrapped in braces.
    assertEquals("echo \"Price in \\$ for {$name}\";", convertPriceForName(interpolation));
    assertEquals(PhpConvertConcatenationToInterpolationIntention.INTERPOLATION_FIX_NAME, interpolation.getText());
    // The literal text becomes the format string with %s in place of the variable, which follows
    // as the second argument.
    assertEquals("echo sprintf(\"Price in \\$ for %s\",$name);",
                 convertPriceForName(intention(PhpConvertConcatenationToSprintfIntention.class)));
  }

  @Test
  public void copyConcatenatedStringCopiesItsTextWithAQuestionMarkForEachUnknownPart() throws Exception {
    // echo 'Hello ' . $name . '!'; "." nests to the left.
    StringLiteralExpression hello = leaf(StringLiteralExpression.class, "'Hello '", "getContents", "Hello ", "isSingleQuote", true);
    StringLiteralExpression bang = leaf(StringLiteralExpression.class, "'!'", "getContents", "!", "isSingleQuote", true);
    Variable name = leaf(Variable.class, "$name", "getName", "name");
    // "." nests to the left, so the outer node holds ('Hello ' . $name) and '!'; the outer node is
    // reached only through parent links, hence no variable.
    BinaryExpression helloName = node(BinaryExpression.class,
                                      values("getOperationType", PhpTokenTypes.opCONCAT, "getLeftOperand", hello, "getRightOperand", name),
                                      hello, leaf(PsiElement.class, " . "), name);
    node(BinaryExpression.class, values("getOperationType", PhpTokenTypes.opCONCAT, "getLeftOperand", helloName, "getRightOperand", bang),
         helloName, leaf(PsiElement.class, " . "), bang);

    PhpCopyConcatenatedStringToClipboardIntention intention = intention(PhpCopyConcatenatedStringToClipboardIntention.class);
    // The caret is on the innermost literal, yet the copied text includes "!", so the intention
    // works on the outermost concatenation above it.
    assertTrue(intention.isAvailable(PROJECT, null, hello));
    intention.invoke(PROJECT, null, hello);
    // Literal contents are kept as written and the variable, whose value is unknown, becomes "?".
    assertEquals("Hello ?!", CopyPasteManager.getInstance().getContents().getTransferData(DataFlavor.stringFlavor));
  }

  @Test
  public void addConstructorParametersIsOfferedForAPrivateFieldWithoutASetter() {
    // class User { private $name; private $email; function __construct() {} function setName($name) {...} }, the caret in a field.
    PhpControlFlow noInstructions = fake(PhpControlFlow.class, Map.of("getInstructions", new PhpInstruction[0]));
    Method constructor = leaf(Method.class, "function __construct() {}", "getName", "__construct", "getControlFlow", noInstructions);
    Method setName = leaf(Method.class, "function setName($name) { $this->name = $name; }", "getName", "setName");
    PhpModifier privateField = PhpModifier.instance(PhpModifier.Access.PRIVATE, PhpModifier.Abstractness.IMPLEMENTED, PhpModifier.State.DYNAMIC);
    // PARENT lets each field answer the class node it is attached to later, as values are read at
    // each call.
    Field name = node(Field.class, values("getName", "name", "getModifier", privateField, "getContainingClass", PARENT),
                      leaf(PsiElement.class, "$name"));
    Field email = node(Field.class, values("getName", "email", "getModifier", privateField, "getContainingClass", PARENT),
                       leaf(PsiElement.class, "$email"));
    node(PhpClass.class, values("getName", "User", "getOwnConstructor", constructor, "getOwnFields", new Field[]{name, email},
                                "getMethods", List.of(constructor, setName)),
         leaf(PsiElement.class, "class User { private "), name, leaf(PsiElement.class, "; private "), email,
         leaf(PsiElement.class, "; "), constructor, setName, leaf(PsiElement.class, " }"));

    PhpAddConstructorParametersIntention intention = intention(PhpAddConstructorParametersIntention.class);
    // The caret is each field's first child, its "$name" or "$email" leaf. name has the setter
    // setName, so the intention is not offered; email has neither a setter nor an assignment in
    // the constructor.
    assertFalse(intention.isAvailable(PROJECT, null, name.getFirstChild()));
    assertTrue(intention.isAvailable(PROJECT, null, email.getFirstChild()));
  }

  @Test
  public void declareFieldIsOfferedOnlyForAFieldNothingDeclares() {
    // class Counter { function add() { $this->count++; } }, the caret in "count".
    PhpClass counter = fake(PhpClass.class, Map.of("getName", "Counter"));
    // A mutable map, since the fake reads it at each call; adding "resolve" later changes what the
    // same reference answers.
    Map<String, Object> reference = new HashMap<>(Map.of("getName", "count", "getParent", counter));
    PsiElement caret = fake(PsiElement.class, Map.of("getParent", fake(FieldReference.class, reference)));

    PhpDeclareFieldIntention intention = intention(PhpDeclareFieldIntention.class);
    assertEquals("Declare the missing field", intention.getText());
    // Unresolved, the reference is offered a declaration; once it resolves to a field, it is not.
    assertTrue(intention.isAvailable(PROJECT, null, caret));
    reference.put("resolve", fake(Field.class, Map.of("getName", "count")));
    assertFalse(intention.isAvailable(PROJECT, null, caret));
  }

  @Test
  public void declareFieldAddsTheFieldToTheClassOfAFileInTheProject() throws IOException {
    // class Counter { function add() { $this->count++; } }, on disk in the project's folder; the parser gives the field's declaration.
    Project project = project(text -> node(PhpPsiElement.class, values(), leaf(PhpModifierList.class, "private "),
                                           leaf(Field.class, text.substring(text.indexOf('$'), text.indexOf(';') + 1))));
    FieldReference count = leaf(FieldReference.class, "$this->count", "getName", "count");
    PhpClass counter = node(PhpClass.class, values("getName", "Counter"), leaf(PsiElement.class, "class Counter { "),
                            node(Method.class, values(), leaf(PsiElement.class, "function add() { "), count, leaf(PsiElement.class, "++; }")),
                            leaf(PsiElement.class, " }"));
    // The class text is written to a real temporary file so that the PhpFile can have a virtual
    // file the editor manager can open.
    Path path = Files.writeString(Files.createTempFile("counter", ".php"), counter.getText());
    path.toFile().deleteOnExit();
    // Attaching the class under a file node lets getContainingFile walk from count up to this
    // file.
    node(PhpFile.class, values("getProject", project, "getVirtualFile", new CoreLocalVirtualFile(path)), counter);

    intention(PhpDeclareFieldIntention.class).invoke(project, null, count);
    // The declaration is inserted after the method, just before the closing " }" leaf.
    assertEquals("class Counter { function add() { $this->count++; }private $count; }", counter.getText());
    // The file's editor shows the field as the accepted template wrote it.
    assertEquals(counter.getText(), FileEditorManager.getInstance(project).getSelectedTextEditor().getDocument().getText());
  }
}
