package com.jetbrains.php.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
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
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

public class PhpCompletionTest {
  @Test
  public void registeredContributorKnowsPhpBuiltInFunctionsFromFunctionsTxt() {
    PhpCompletionContributor contributor = ExtensionPointName.<Object>create("com.intellij.completion.contributor")
      .findExtension(PhpCompletionContributor.class);
    assertNotNull(contributor);
    assertTrue(PhpCompletionContributor.PHP_PREDEFINED_FUNCTIONS.contains("strlen"));
    assertTrue(PhpCompletionContributor.PHP_PREDEFINED_FUNCTIONS.contains("array_map"));
    assertFalse(PhpCompletionContributor.PHP_PREDEFINED_FUNCTIONS.contains("strlen_of_everything"));
  }

  @Test
  public void registeredContributorOffersTheKeysTheSameArrayIsIndexedWithElsewhereThatMatchThePrefix() {
    // $a['name']; $a['age']; $b['nick']; $a['na<caret>']
    ArrayAccessExpression atCaret = arrayAccess("$a", "na", null);
    PsiFile file = psi(PsiFile.class, Map.of("getFirstChild",
      arrayAccess("$a", "name", arrayAccess("$a", "age", arrayAccess("$b", "nick", atCaret)))));
    PsiElement position = psi(PsiElement.class, Map.of("getParent", atCaret.getIndex().getValue()));
    CompletionResultSet result = new CompletionResultSet(new CamelHumpMatcher("na"));

    ExtensionPointName.<Object>create("com.intellij.completion.contributor").findExtension(PhpCompletionContributor.class)
      .fillCompletionVariants(new CompletionParameters(position, file, CompletionType.BASIC, 0, 1, null), result);
    assertEquals(Arrays.asList("name"),
                 result.getElements().stream().map(LookupElement::getLookupString).collect(Collectors.toList()));
  }

  private static ArrayAccessExpression arrayAccess(String array, String key, PsiElement next) {
    Map<String, Object> literal = new HashMap<>(Map.of("getContents", key));
    Map<String, Object> index = new HashMap<>(Map.of("getValue", psi(StringLiteralExpression.class, literal)));
    Map<String, Object> access = new HashMap<>(Map.of("getValue", psi(PhpPsiElement.class, Map.of("getText", array))));
    literal.put("getParent", psi(ArrayIndex.class, index));
    access.put("getIndex", literal.get("getParent"));
    access.put("getNextSibling", next);
    index.put("getParent", psi(ArrayAccessExpression.class, access));
    return (ArrayAccessExpression)index.get("getParent");
  }

  /** A hand-made PSI element: the named methods give the mapped values, the others their default. */
  private static <T> T psi(Class<T> type, Map<String, Object> answers) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
      answers.containsKey(method.getName()) ? answers.get(method.getName()) :
      method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) :
      method.getName().equals("equals") ? (Object)(proxy == args[0]) :
      method.getName().equals("hashCode") ? (Object)System.identityHashCode(proxy) : null));
  }

  @Test
  public void expectedArgumentsSurviveTheIndexStorage() throws IOException {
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
    assertEquals(arguments, read);
    assertNull(((List<PhpExpectedFunctionArgument>)read).get(1).getArgumentSet());
    assertEquals("\\App\\Mode.FAST", ((List<PhpExpectedFunctionArgument>)read).get(2).getValue());
  }

  @Test
  public void onlyANameWithTheLeadingSeparatorAloneIsInTheRootNamespace() {
    assertTrue(PhpReferenceInsertHandler.isRootNamespace("\\strlen"));
    assertFalse(PhpReferenceInsertHandler.isRootNamespace("\\App\\strlen"));
    assertFalse(PhpReferenceInsertHandler.isRootNamespace("strlen"));
  }
}
