/*
 * Builds a file-based index from PHP meta calls named expectedReturnValues, mapping a target
 * function's fully qualified name to the values it is expected to return. Indexing makes two
 * passes over each PHP file's control flow. The first pass gathers the argument sets registered by
 * name, and the second pass collects the return values using those sets. Duplicate values for the
 * same key are removed before the map is stored. The input filter and the value serialization are
 * taken from PhpExpectedFunctionArgumentsIndex, so both indexes read the same files and store
 * values in the same format.
 */
package com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCallInstruction;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.FunctionReference;

import gnu.trove.THashMap;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class PhpExpectedReturnValuesIndex extends FileBasedIndexExtension<String, Collection<PhpExpectedFunctionArgument>> {
  @NonNls public static final ID<String, Collection<PhpExpectedFunctionArgument>> KEY = ID.create("php.expected.function.return.values");

  @NotNull
  @Override
  public ID<String, Collection<PhpExpectedFunctionArgument>> getName() {
    return KEY;
  }

  @NotNull
  @Override
  public DataIndexer<String, Collection<PhpExpectedFunctionArgument>, FileContent> getIndexer() {
    return new DataIndexer<String, Collection<PhpExpectedFunctionArgument>, FileContent>() {
      @NotNull
      @Override
      public Map<String, Collection<PhpExpectedFunctionArgument>> map(@NotNull FileContent inputData) {
        // Non-PHP files fall through with this map still empty, so they contribute no keys.
        Map<String, Collection<PhpExpectedFunctionArgument>> result = new THashMap<>();

        PsiFile psiFile = inputData.getPsiFile();
        if (psiFile instanceof PhpFile) {
          PhpMetaRegisteredArgumentsSetCollector registeredArgumentsSetCollector = new PhpMetaRegisteredArgumentsSetCollector();
          // The set-collection pass runs over the whole file before the return-value pass, so
          // every registered set is already in the map when the second collector is built.
          PhpControlFlowUtil.processFile((PhpFile)psiFile, registeredArgumentsSetCollector);
          PhpExpectedReturnValuesCollector returnValuesCollector = new PhpExpectedReturnValuesCollector(result, registeredArgumentsSetCollector.getRegisteredArguments());
          PhpControlFlowUtil.processFile((PhpFile)psiFile, returnValuesCollector);
        }
        // Values are deduplicated by equals, and the first occurrence keeps its place; for example
        // [A, B, A] becomes [A, B].
        return StreamEx.of(result.entrySet()).toMap(Map.Entry::getKey, e -> e.getValue().stream().distinct().collect(Collectors.toList()));
      }
    };
  }

  @NotNull
  @Override
  public KeyDescriptor<String> getKeyDescriptor() {
    return EnumeratorStringDescriptor.INSTANCE;
  }

  @NotNull
  @Override
  public DataExternalizer<Collection<PhpExpectedFunctionArgument>> getValueExternalizer() {
    return PhpExpectedFunctionArgumentsIndex.VALUE_EXTERNALIZER;
  }

  @Override
  public int getVersion() {
    // Stored data is rebuilt when this number changes, so it must be raised whenever the indexer
    // or the value format changes.
    return 1;
  }

  @NotNull
  @Override
  public FileBasedIndex.InputFilter getInputFilter() {
    return PhpExpectedFunctionArgumentsIndex.INPUT_FILTER;
  }

  @Override
  public boolean dependsOnFileContent() {
    return true;
  }

  /**
   * Keys are written into the shared result map passed in from map().
   */
  private static class PhpExpectedReturnValuesCollector extends PhpExpectedFunctionArgumentsCollector {
    private static final String POSSIBLE_RETURN_VALUES_NAME = "expectedReturnValues";

    private PhpExpectedReturnValuesCollector(Map<String, Collection<PhpExpectedFunctionArgument>> map, Map<String, Collection<PhpExpectedFunctionArgument>> metaArguments) {
      super(map, metaArguments);
    }

    @Override
    public boolean processPhpCallInstruction(PhpCallInstruction callInstruction) {
      FunctionReference targetReference = getMetaFunctionReferenceWithName(callInstruction, POSSIBLE_RETURN_VALUES_NAME);
      // Calls other than the expectedReturnValues meta call are skipped, and true is returned so
      // that processing goes on.
      if (targetReference == null) return true;

      PsiElement[] parameters = callInstruction.getFunctionReference().getParameters();
      // The call needs the target reference plus at least one value.
      if (parameters.length < 2) return true;

      String fqn = getFQN(targetReference);
      if (fqn != null) {
        // The target argument is dropped, so for a call like expectedReturnValues(\f(), 1, 2) the
        // values passed on are [1, 2].
        Collection<PhpExpectedFunctionArgument> expectedArguments = getExpectedArguments(Arrays.copyOfRange(parameters, 1, parameters.length), 0);
        // Repeated calls for the same function are appended to one list, and the deduplication in
        // map() removes any repeats.
        myMap.computeIfAbsent(fqn, k -> ContainerUtil.newSmartList()).addAll(expectedArguments);
      }


      // The superclass still handles this call, and its result decides whether processing
      // continues.
      return super.processPhpCallInstruction(callInstruction);
    }
  }
}
