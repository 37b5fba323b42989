/*
 * Checks PHP completion by running the registered contributor the way the host does, on file trees
 * built with fake PSI helpers. Positions are read in a copy of the file with the dummy identifier
 * typed at the caret, while the parameters name the original file. Picking an item is replayed on
 * a temporary file opened in an editor: the document text is replaced, then the item's insert
 * handler runs. Other checks cover the built-in function list, storage of expected-argument index
 * values, and the root-namespace test.
 */
package com.jetbrains.php.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpEchoStatement;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.io.DataExternalizer;
import com.jetbrains.php.completion.insert.PhpReferenceInsertHandler;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.ArrayIndex;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionArgument;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionArgumentsIndex;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionClassConstantArgument;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionConstantArgument;
import com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments.PhpExpectedFunctionScalarArgument;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.jetbrains.php.lang.psi.FakePsi.fake;
import static com.jetbrains.php.lang.psi.FakePsiTree.leaf;
import static com.jetbrains.php.lang.psi.FakePsiTree.node;
import static com.jetbrains.php.lang.psi.FakePsiTree.project;
import static com.jetbrains.php.lang.psi.FakePsiTree.values;
import static org.junit.Assert.*;

public class PhpCompletionTest {
  /** What the host types at the caret in its copy of the file. */
  private static final String DUMMY_IDENTIFIER = "IntellijIdeaRulezzz ";

  @Test
  public void registeredContributorKnowsPhpBuiltInFunctionsFromFunctionsTxt() {
    // Found among the registered completion contributors, so this also confirms the contributor is
    // registered.
    PhpCompletionContributor contributor = ExtensionPointName.<Object>create("com.intellij.completion.contributor")
      .findExtension(PhpCompletionContributor.class);
    assertNotNull(contributor);
    // The predefined list holds real PHP functions but not an invented name.
    assertTrue(PhpCompletionContributor.PHP_PREDEFINED_FUNCTIONS.contains("strlen"));
    assertTrue(PhpCompletionContributor.PHP_PREDEFINED_FUNCTIONS.contains("array_map"));
    assertFalse(PhpCompletionContributor.PHP_PREDEFINED_FUNCTIONS.contains("strlen_of_everything"));
  }

  private static PhpCompletionContributor contributor() {
    return ExtensionPointName.<Object>create("com.intellij.completion.contributor").findExtension(PhpCompletionContributor.class);
  }

  /**
   * Runs the registered contributor as the host runs completion: the position is the leaf at the caret in a copy of the file with
   * the dummy identifier typed there, the original file is the one given, and the prefix is what was typed of the leaf.
   */
  private static List<LookupElement> complete(PsiFile original, PsiFile copy, PsiElement position, String prefix) {
    // The camel-hump matcher on the typed prefix decides which variants the result set keeps.
    CompletionResultSet result = new CompletionResultSet(new CamelHumpMatcher(prefix));
    // The caret sits after the prefix within the position's leaf; for example, a leaf starting at
    // 16 with prefix "na" gives 18.
    int caret = position.getTextRange().getStartOffset() + prefix.length();
    contributor().fillCompletionVariants(new CompletionParameters(position, original, CompletionType.BASIC, caret, 1, null), result);
    // Only the elements the result set kept are returned.
    return result.getElements();
  }

  private static List<String> lookupStrings(List<LookupElement> elements) {
    return elements.stream().map(LookupElement::getLookupString).collect(Collectors.toList());
  }

  /** $a['name'];\n$a['age'];\n$b['nick'];\n$a['TYPED']; with the keys' contents as leaves of their literals. */
  private static PhpFile arrayKeysFile(String typed) {
    List<PsiElement> statements = new ArrayList<>();
    // Each entry is an array variable and a key separated by one space. Splitting with limit 2
    // keeps any later spaces in the key, such as the dummy identifier's trailing space.
    for (String access : new String[]{"$a name", "$a age", "$b nick", "$a " + typed}) {
      String[] parts = access.split(" ", 2);
      PhpPsiElement array = leaf(PhpPsiElement.class, parts[0]);
      // The literal's children are the opening quote, the key's text and the closing quote, so the
      // text leaf is the second child.
      StringLiteralExpression key = node(StringLiteralExpression.class, values("getContents", parts[1]), leaf(PsiElement.class, "'"),
                                         leaf(PsiElement.class, parts[1]), leaf(PsiElement.class, "'"));
      ArrayIndex index = node(ArrayIndex.class, values("getValue", key), key);
      // The access is the array, "[", the index and "]", and a ";\n" leaf follows it as a separate
      // statement.
      statements.add(node(ArrayAccessExpression.class, values("getValue", array, "getIndex", index), array, leaf(PsiElement.class, "["),
                          index, leaf(PsiElement.class, "]")));
      statements.add(leaf(PsiElement.class, ";\n"));
    }
    return node(PhpFile.class, values(), statements.toArray(PsiElement.EMPTY_ARRAY));
  }

  /**
   * The copy gets the dummy identifier after the typed key, while the original gets the typed key
   * alone.
   */
  private static List<String> arrayKeysAt(String typed) {
    PhpFile copy = arrayKeysFile(typed + DUMMY_IDENTIFIER);
    // The last string literal is the key being typed, and its second child, the text leaf, is
    // where completion runs.
    PsiElement position = ContainerUtil.getLastItem(new ArrayList<>(PsiTreeUtil.findChildrenOfType(copy, StringLiteralExpression.class))).getChildren()[1];
    return lookupStrings(complete(arrayKeysFile(typed), copy, position, typed));
  }

  @Test
  public void registeredContributorOffersTheKeysTheSameArrayIsIndexedWithElsewhereThatMatchThePrefix() {
    // Of the keys name, age and nick, only name matches "na", and the key being typed is not
    // offered.
    assertEquals(Arrays.asList("name"), arrayKeysAt("na"));
  }

  /** $name = 1;\necho TYPED; in one group statement, TYPED the leaf of a variable when it starts with "$", else of a constant reference. */
  private static PhpFile variablesFile(String typed, Object... values) {
    // The variable's name drops the "$", and trim removes the dummy identifier's trailing space,
    // so "$naIntellijIdeaRulezzz " becomes "naIntellijIdeaRulezzz".
    PsiElement reference = typed.startsWith("$")
      ? node(Variable.class, values("getName", typed.substring(1).trim(), "getNamespaceName", ""), leaf(PsiElement.class, typed))
      : node(ConstantReference.class, values("getNamespaceName", ""), leaf(PsiElement.class, typed));
    // The extra key-value pairs, such as the project or the virtual file, are given to the file
    // node.
    return node(PhpFile.class, values, node(GroupStatement.class, values(),
      node(Statement.class, values(), node(AssignmentExpression.class, values(), leaf(Variable.class, "$name", "getName", "name"),
                                           leaf(PsiElement.class, " = 1")), leaf(PsiElement.class, ";")),
      leaf(PsiElement.class, "\n"),
      node(PhpEchoStatement.class, values(), leaf(PsiElement.class, "echo "), reference, leaf(PsiElement.class, ";"))));
  }

  @Test
  public void theVariableBeingTypedIsNotOfferedBack() {
    Project project = ProjectManager.getInstance().getDefaultProject();
    PhpFile copy = variablesFile("$na" + DUMMY_IDENTIFIER, "getProject", project);
    // The position is the leaf of the variable inside the echo statement, the one being typed.
    PsiElement position = PsiTreeUtil.getChildOfType(PsiTreeUtil.findChildOfType(copy, PhpEchoStatement.class), Variable.class).getFirstChild();
    // Only $name is offered, under its name without the "$"; the variable typed in the copy is
    // not.
    assertEquals(Arrays.asList("name"), lookupStrings(complete(variablesFile("$na", "getProject", project), copy, position, "$na")));
  }

  /** The tree made for a file on disk, which is given the tree's text. */
  private static PhpFile onDisk(java.util.function.Function<CoreLocalVirtualFile, PhpFile> tree) throws IOException {
    Path path = Files.createTempFile("completion", ".php");
    // deleteOnExit removes the temporary file when the JVM exits.
    path.toFile().deleteOnExit();
    // The tree is built with the virtual file of the new path first, and its text is written
    // afterwards, so the disk contents match the tree.
    PhpFile file = tree.apply(new CoreLocalVirtualFile(path));
    Files.writeString(path, file.getText());
    return file;
  }

  /**
   * The host's pick: the typed text at the start becomes the item's lookup string in the file's editor, with the caret after it,
   * then the item's insert handler runs.
   */
  private static Editor pick(PsiFile file, int start, String typed, LookupElement item) {
    Project project = file.getProject();
    // Opening the file makes its editor the selected one, which the next line fetches.
    FileEditorManager.getInstance(project).openFile(file.getVirtualFile(), true);
    Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
    // Replaces the typed text in the file's document with the item's full lookup string.
    PsiDocumentManager.getInstance(project).getDocument(file).replaceString(start, start + typed.length(), item.getLookupString());
    // The caret goes after the inserted string before the handler runs.
    editor.getCaretModel().moveToOffset(start + item.getLookupString().length());
    // The insertion context starts at the pick's start offset.
    item.handleInsert(new InsertionContext(file, editor, start));
    return editor;
  }

  @Test
  public void pickingAVariableTypedWithoutItsDollarWritesTheDollarInTheFilesDocument() throws IOException {
    Project project = ProjectManager.getInstance().getDefaultProject();
    // Without a "$", the typed "na" after echo is a constant reference, and the original tree
    // knows its virtual file on disk.
    PhpFile original = onDisk(virtualFile -> variablesFile("na", "getProject", project, "getVirtualFile", virtualFile));
    PhpFile copy = variablesFile("na" + DUMMY_IDENTIFIER, "getProject", project);
    // Completion runs at the constant reference's leaf in the copy.
    PsiElement position = PsiTreeUtil.findChildOfType(copy, ConstantReference.class).getFirstChild();

    // Selects the variable item among the variants, and orElseThrow fails the test if it is
    // missing.
    LookupElement name = complete(original, copy, position, "na").stream()
      .filter(element -> element.getLookupString().equals("name")).findFirst().orElseThrow();
    // The typed text starts at 16, right after "echo ".
    int start = "$name = 1;\necho ".length();
    Editor editor = pick(original, start, "na", name);
    // "name" replaced "na" and a "$" was written before it, while the ";" was already in the file.
    assertEquals("$name = 1;\necho $name;", editor.getDocument().getText());
    // The caret ends at 21, after the five characters of "$name".
    assertEquals(start + "$name".length(), editor.getCaretModel().getOffset());
  }

  @Test
  public void pickingAFunctionOfAnotherNamespaceImportsItAndLeavesTheCaretBetweenItsParentheses() throws IOException {
    // The project turns any text into a use-list node, keeping the text from "use " on.
    Project project = project(text -> node(PhpUseList.class, values(), leaf(PsiElement.class, text.substring(text.indexOf("use ")))));
    // The file is "namespace App;\n" followed by the statement "fm;" inside namespace \App.
    PhpFile file = onDisk(virtualFile -> node(PhpFile.class, values("getProject", project, "getVirtualFile", virtualFile),
      node(PhpNamespace.class, values("getFQN", "\\App"), leaf(PsiElement.class, "namespace App;\n"), node(GroupStatement.class, values(),
        node(Statement.class, values(), node(ConstantReference.class, values("getNamespaceName", ""), leaf(PsiElement.class, "fm")),
             leaf(PsiElement.class, ";"))))));
    // The function \Lib\Text\fmt with a single parameter.
    Function fmt = fake(Function.class, Map.of("getName", "fmt", "getFQN", "\\Lib\\Text\\fmt",
                                               "getParameters", new Parameter[]{fake(Parameter.class, Map.of())}));

    // The pick starts right after the namespace line and replaces "fm" with the function's lookup
    // item.
    Editor editor = pick(file, "namespace App;\n".length(), "fm", PhpVariantsUtil.getLookupItem(fmt, null));
    String text = editor.getDocument().getText();
    // The function lives in \Lib\Text rather than \App, so a "use function" line is added after
    // the namespace line and the call gets parentheses.
    assertEquals("namespace App;\nuse function Lib\\Text\\fmt;\nfmt();", text);
    // The caret ends at ")", that is, between the parentheses.
    assertEquals(text.indexOf(')'), editor.getCaretModel().getOffset());
  }

  @Test
  public void expectedArgumentsSurviveTheIndexStorage() throws IOException {
    // One argument of each kind (scalar, constant and class constant), with the constant's
    // argument set left null.
    List<PhpExpectedFunctionArgument> arguments = Arrays.asList(
      new PhpExpectedFunctionScalarArgument("'GET'", 0, 1, "methods", false),
      new PhpExpectedFunctionConstantArgument("\\SORT_STRING", 1, 0, null, true),
      new PhpExpectedFunctionClassConstantArgument("\\App\\Mode", "FAST", 2, 3, "modes", false));
    DataExternalizer<Collection<PhpExpectedFunctionArgument>> externalizer =
      ExtensionPointName.<Object>create("com.intellij.fileBasedIndex").findExtension(PhpExpectedFunctionArgumentsIndex.class).getValueExternalizer();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    externalizer.save(new DataOutputStream(bytes), arguments);
    Collection<PhpExpectedFunctionArgument> read =
      externalizer.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    // Reading back what was saved gives an equal list in the same order.
    assertEquals(arguments, read);
    // A null argument set is still null after the round trip.
    assertNull(((List<PhpExpectedFunctionArgument>)read).get(1).getArgumentSet());
    // A class constant's value reads as the class name, a dot, then the constant name.
    assertEquals("\\App\\Mode.FAST", ((List<PhpExpectedFunctionArgument>)read).get(2).getValue());
  }

  @Test
  public void onlyANameWithTheLeadingSeparatorAloneIsInTheRootNamespace() {
    // A single leading backslash with no other separator is in the root namespace, while a deeper
    // name or a name with no backslash is not.
    assertTrue(PhpReferenceInsertHandler.isRootNamespace("\\strlen"));
    assertFalse(PhpReferenceInsertHandler.isRootNamespace("\\App\\strlen"));
    assertFalse(PhpReferenceInsertHandler.isRootNamespace("strlen"));
  }
}
