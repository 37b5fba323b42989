package com.jetbrains.php.completion;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.io.DataExternalizer;
import com.jetbrains.php.completion.insert.PhpReferenceInsertHandler;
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
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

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
