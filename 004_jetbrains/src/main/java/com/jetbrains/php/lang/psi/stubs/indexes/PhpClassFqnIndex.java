/*
 * File-based index whose keys are the fully qualified names of concrete PHP classes (traits and
 * interfaces excluded), with Void values. Only the presence of a key in a file matters. The
 * indexer is built by getClassDataIndex, a factory that takes a class filter and a key extractor.
 * This lets the same traversal serve other class-keyed indexes.
 */
package com.jetbrains.php.lang.psi.stubs.indexes;

import com.intellij.psi.PsiFile;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;
import com.intellij.util.io.VoidDataExternalizer;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import gnu.trove.THashMap;

import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Index fqn -> {@link PhpClass}
 */
public class PhpClassFqnIndex extends FileBasedIndexExtension<String, Void>
{
	@NonNls
	public static final ID<String, Void> KEY = ID.create("php.class.fqn");

	/**
	 * Returns an indexer that finds classes in a PhpFile matching predicate, turns each into a key
	 * with classDataSupplier and records it. Empty keys are skipped, and duplicate keys from
	 * several classes collapse into one map entry. Non-PHP PSI yields an empty map.
	 */
	public static DataIndexer<String, Void, FileContent> getClassDataIndex(@NotNull Function<? super PhpClass, String> classDataSupplier,
																		   @NotNull Predicate<? super PhpClass> predicate)
	{
		return new DataIndexer<String, Void, FileContent>()
		{
			@Override
			@NotNull
			public Map<String, Void> map(@NotNull FileContent inputData)
			{
				Map<String, Void> result = new THashMap<>();
				PsiFile file = inputData.getPsiFile();
				if(file instanceof PhpFile)
				{
					PhpPsiUtil.findClasses((PhpFile) file, predicate::test)
							.stream()
							.map(classDataSupplier)
							.filter(classData -> !classData.isEmpty())
							.forEach(classData -> result.put(classData, null));
				}
				return result;
			}
		};
	}

	@NotNull
	@Override
	public DataIndexer<String, Void, FileContent> getIndexer()
	{
		// Keys by FQN and keeps only classes that are neither traits nor interfaces.
		return getClassDataIndex(PhpNamedElement::getFQN, aClass -> !aClass.isTrait() && !aClass.isInterface());
	}

	@NotNull
	@Override
	public DataExternalizer<Void> getValueExternalizer()
	{
		// Values carry no data, so nothing is written for them.
		return VoidDataExternalizer.INSTANCE;
	}

	@NotNull
	@Override
	public FileBasedIndex.InputFilter getInputFilter()
	{
		return PhpConstantNameIndex.PHP_INPUT_FILTER;
	}

	@Override
	public boolean dependsOnFileContent()
	{
		return true;
	}

	@NotNull
	@Override
	public ID<String, Void> getName()
	{
		return KEY;
	}

	@NotNull
	@Override
	public KeyDescriptor<String> getKeyDescriptor()
	{
		return EnumeratorStringDescriptor.INSTANCE;
	}

	@Override
	public int getVersion()
	{
		return 0;
	}
}
