/*
 * Builds a file-based index over PHP files named `.phpstorm.meta.php`, mapping string keys to the
 * expected argument values written in them. Each file is processed in two passes: the first
 * collects registered argument sets, and the second fills the key map using them. Each key's
 * values are then deduplicated. Values are stored in binary form, and `write` and `read` must use
 * the same field order. `getExpectedFunctionArguments` turns one argument expression into a
 * class-constant, constant or scalar value, and splits bitwise-or expressions into flag parts.
 */
package com.jetbrains.php.lang.psi.stubs.indexes.expectedArguments;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.DefaultFileTypeSpecificInputFilter;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.lang.PhpFileType;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.PhpExpression;

import gnu.trove.THashMap;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpExpectedFunctionArgumentsIndex extends FileBasedIndexExtension<String, Collection<PhpExpectedFunctionArgument>> {
  @NonNls
  public static final ID<String, Collection<PhpExpectedFunctionArgument>> KEY = ID.create("php.expected.function.arguments");

  /**
   * The name test is an exact character comparison, so a file is accepted only if it is named
   * exactly `.phpstorm.meta.php` and also passes the parent PHP file-type check.
   */
  public static final FileBasedIndex.InputFilter INPUT_FILTER = new DefaultFileTypeSpecificInputFilter(PhpFileType.INSTANCE) {
    @Override
    public boolean acceptInput(@NotNull VirtualFile file) {
      return StringUtil.equals(file.getNameSequence(), ".phpstorm.meta.php") && super.acceptInput(file);
    }
  };

  public static final DataExternalizer<Collection<PhpExpectedFunctionArgument>> VALUE_EXTERNALIZER =
    new DataExternalizer<Collection<PhpExpectedFunctionArgument>>() {
      @Override
      public void save(@NotNull DataOutput out, Collection<PhpExpectedFunctionArgument> value) throws IOException {
        // The count goes first so that `read` knows how many records follow before it allocates
        // its list.
        out.writeInt(value.size());
        for (PhpExpectedFunctionArgument argument : value) {
          write(out, argument);
        }
      }

      @Override
      public Collection<PhpExpectedFunctionArgument> read(@NotNull DataInput in) throws IOException {
        int size = in.readInt();
        // A single value goes into a smart list, which stays compact for one element. Any other
        // count gets an `ArrayList` presized to that count.
        List<PhpExpectedFunctionArgument> arguments =
          size == 1 ? ContainerUtil.newSmartList() : new ArrayList<PhpExpectedFunctionArgument>(size);

        for (int i = 0; i < size; i++) {
          arguments.add(PhpExpectedFunctionArgumentsIndex.read(in));
        }

        return arguments;
      }
    };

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
        Map<String, Collection<PhpExpectedFunctionArgument>> map = new THashMap<>();

        PsiFile file = inputData.getPsiFile();
        if (file instanceof PhpFile) {
          // The second pass takes this collector's result as input, so this pass must run to
          // completion over the file first.
          PhpMetaRegisteredArgumentsSetCollector registeredArgumentsSetCollector = new PhpMetaRegisteredArgumentsSetCollector();
          PhpControlFlowUtil.processFile((PhpFile) file, registeredArgumentsSetCollector);
          PhpControlFlowUtil.processFile((PhpFile) file, new PhpExpectedFunctionArgumentsCollector(
            map, registeredArgumentsSetCollector.getRegisteredArguments()
          ));
        }

        // The result is a new map, and `distinct` relies on the argument classes' `equals`. For
        // example, if the same constant is recorded twice under one key, it is stored once.
        return StreamEx.of(map.entrySet())
                       .toMap(Map.Entry::getKey,
                              entry -> entry.getValue().stream().distinct().collect(Collectors.toList()));
      }
    };
  }

  @NotNull
  @Override
  public DataExternalizer<Collection<PhpExpectedFunctionArgument>> getValueExternalizer() {
    return VALUE_EXTERNALIZER;
  }

  @NotNull
  private static PhpExpectedFunctionArgument read(@NotNull DataInput in) throws IOException {
    // The kind is stored as its enum ordinal. Reordering or inserting `Kind` constants would make
    // existing stored data decode as the wrong kind unless `getVersion` changes.
    Kind kind = Kind.values()[in.readInt()];
    int argumentIndex = in.readInt();
    int order = in.readInt();
    boolean flag = in.readBoolean();
    // `write` stores a null set name as an empty string, and this line turns it back into null. As
    // a result, an empty set name and a missing one cannot be told apart after a round trip.
    String argumentSet = StringUtil.nullize(in.readUTF());

    // After the common header come either two strings (class FQN, then constant name) for a class
    // constant, or one string for the other kinds. Any unexpected kind is read as a scalar.
    switch (kind) {
      case CLASS_CONSTANT:
        return new PhpExpectedFunctionClassConstantArgument(in.readUTF(), in.readUTF(), argumentIndex, order, argumentSet, flag);
      case CONSTANT:
        return new PhpExpectedFunctionConstantArgument(in.readUTF(), argumentIndex, order, argumentSet, flag);
      case SCALAR:
      default:
        return new PhpExpectedFunctionScalarArgument(in.readUTF(), argumentIndex, order, argumentSet, flag);
    }
  }

  private static void write(DataOutput out, PhpExpectedFunctionArgument argument) throws IOException {
    // The kind written here must agree with the `instanceof` branch below, or `read` would consume
    // the wrong number of strings.
    Kind kind = getKind(argument);

    out.writeInt(kind.ordinal());
    out.writeInt(argument.getArgumentIndex());
    out.writeInt(argument.getOrder());
    out.writeBoolean(argument.isFlag());

    // `writeUTF` cannot take null, so a missing set name is written as an empty string.
    out.writeUTF(StringUtil.notNullize(argument.getArgumentSet()));

    if (argument instanceof PhpExpectedFunctionClassConstantArgument) {
      out.writeUTF(((PhpExpectedFunctionClassConstantArgument) argument).getClassFqn());
      out.writeUTF(((PhpExpectedFunctionClassConstantArgument) argument).getConstantName());
    }
    else {
      out.writeUTF(argument.getValue());
    }
  }

  @NotNull
  public static Kind getKind(@NotNull PhpExpectedFunctionArgument argument) {
    if (argument instanceof PhpExpectedFunctionScalarArgument) {
      return Kind.SCALAR;
    }
    else if (argument instanceof PhpExpectedFunctionConstantArgument) {
      return Kind.CONSTANT;
    }
    return Kind.CLASS_CONSTANT;
  }

  /**
   * External callers always get `flag = false`. Only `unwrapParts` produces flagged values.
   */
  @NotNull
  public static Collection<PhpExpectedFunctionArgument> getExpectedFunctionArguments(
    @NotNull PsiElement parameter,
    int argumentIndex,
    int order,
    @Nullable String argumentsSetName
  ) {
    return getExpectedFunctionArguments(parameter, argumentIndex, order, argumentsSetName, false);
  }

  @NotNull
  private static Collection<PhpExpectedFunctionArgument> getExpectedFunctionArguments(
    @NotNull PsiElement parameter,
    int argumentIndex,
    int order,
    @Nullable String argumentsSetName,
    boolean flag
  ) {
    // A class constant is recognised only when its class part is a `ClassReference` and both the
    // FQN and the constant name resolve. Otherwise the checks below apply, and the value may end
    // up as scalar text.
    if (parameter instanceof ClassConstantReference) {
      ClassConstantReference classConstantReference = (ClassConstantReference) parameter;
      PhpExpression classReference = classConstantReference.getClassReference();
      if (classReference instanceof ClassReference) {
        String classFqn = PhpCodeInsightUtil.getImmediateFQN((ClassReference) classReference);
        String constantName = classConstantReference.getName();
        if (classFqn != null && constantName != null) {
          return Collections.singleton(new PhpExpectedFunctionClassConstantArgument(
            classFqn, constantName, argumentIndex, order, argumentsSetName, flag));
        }
      }
    }
    if (parameter instanceof ConstantReference) {
      String fqn = PhpCodeInsightUtil.getImmediateFQN((ConstantReference) parameter);
      if (fqn != null) {
        return Collections.singleton(new PhpExpectedFunctionConstantArgument(fqn, argumentIndex, order, argumentsSetName, flag));
      }
    }

    // The `flag` argument is not passed on here, because every operand of an or-expression is
    // marked as a flag. For nested `A | B | C`, the recursion reaches each leaf operand.
    if (parameter instanceof BinaryExpression &&
        ((BinaryExpression) parameter).getOperationType() == PhpTokenTypes.opBIT_OR) {
      return unwrapParts((BinaryExpression) parameter, argumentIndex, order, argumentsSetName);
    }

    // The fallback keeps the raw source text. For example, a string literal `'x'` is stored with
    // its quotes as `'x'`.
    return Collections.singleton(new PhpExpectedFunctionScalarArgument(parameter.getText(), argumentIndex, order, argumentsSetName, flag));
  }

  // Splits an "a | b" expression into its operands, each marked as a flag part
  @NotNull
  private static Collection<PhpExpectedFunctionArgument> unwrapParts(
    @NotNull BinaryExpression parameter,
    int argumentIndex,
    int order,
    @Nullable String argumentsSetName
  ) {
    // A null operand is skipped, so the list can hold fewer parts than operands, or none at all.
    List<PhpExpectedFunctionArgument> parts = ContainerUtil.newSmartList();

    PsiElement left = parameter.getLeftOperand();
    if (left != null) {
      parts.addAll(getExpectedFunctionArguments(left, argumentIndex, order, argumentsSetName, true));
    }

    PsiElement right = parameter.getRightOperand();
    if (right != null) {
      parts.addAll(getExpectedFunctionArguments(right, argumentIndex, order, argumentsSetName, true));
    }

    return parts;
  }

  @NotNull
  @Override
  public KeyDescriptor<String> getKeyDescriptor() {
    return EnumeratorStringDescriptor.INSTANCE;
  }

  @Override
  public int getVersion() {
    // This number must increase whenever the serialized layout or the indexing logic changes, so
    // that stored data built the old way is not reused.
    return 4;
  }

  @NotNull
  @Override
  public FileBasedIndex.InputFilter getInputFilter() {
    return INPUT_FILTER;
  }

  @Override
  public boolean dependsOnFileContent() {
    // The indexer parses the file's PSI, so the index must be rebuilt whenever the file content
    // changes.
    return true;
  }

  public enum  Kind {
    SCALAR,
    CONSTANT,
    CLASS_CONSTANT
  }

  /**
   * The name is compared with the class-name comparison rule, and the namespace must be exactly
   * `\PHPSTORM_META\`.
   */
  public static boolean metaFunctionWithName(FunctionReference reference, String name) {
    return PhpLangUtil.equalsClassNames(reference.getName(), name) && "\\PHPSTORM_META\\".equals(reference.getNamespaceName());
  }
}
