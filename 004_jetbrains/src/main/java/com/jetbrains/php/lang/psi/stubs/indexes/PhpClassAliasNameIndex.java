/*
 * File-based index over PHP files that maps a lower-cased short alias name to the set of fully
 * qualified alias names declared with that short name. For each file, the indexer first asks which
 * alias providers apply to the file text, and it gives up early if none do or the PSI is not a
 * PhpFile. Otherwise PhpClassAliasUtil walks the alias declarations those providers recognise.
 * Each declaration adds its alias FQN under the lower-cased short name, so lookups by short name
 * ignore case.
 */
package com.jetbrains.php.lang.psi.stubs.indexes;

import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.SmartHashSet;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.classAlias.PhpClassAliasProvider;
import com.jetbrains.php.lang.classAlias.PhpClassAliasUtil;
import com.jetbrains.php.lang.psi.PhpFile;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * lower-cased short alias name -&gt; Set&lt;alias fqn&gt;
 */
public class PhpClassAliasNameIndex extends FileBasedIndexExtension<String, Set<String>>
{
	public static final ID<String, Set<String>> KEY = ID.create("php.class.alias.name");

	@Override
	@NotNull
	public ID<String, Set<String>> getName()
	{
		return KEY;
	}

	@Override
	public int getVersion()
	{
		// Ties the index version to the provider version, so raising PhpClassAliasProvider.VERSION
		// invalidates stored data and forces reindexing.
		return PhpClassAliasProvider.VERSION + 0;
	}

	@NotNull
	@Override
	public DataIndexer<String, Set<String>, FileContent> getIndexer()
	{
		return inputData -> {
			List<PhpClassAliasProvider> providers = getRelevantProviders(inputData);
			// The text-based provider check runs before the PSI is requested, so files that no
			// provider cares about return without using the PSI.
			if(providers.isEmpty())
			{
				return Collections.emptyMap();
			}
			// Set-valued multimap: the same alias FQN declared twice in one file is stored once
			// under its key.
			Multimap<String, String> result = Multimaps.newSetMultimap(ContainerUtil.newTroveMap(), () -> new SmartHashSet<>());

			PsiFile file = inputData.getPsiFile();
			if(!(file instanceof PhpFile))
			{
				return Collections.emptyMap();
			}
			PhpClassAliasUtil.processClassAliasDeclarations(file, providers, (element, aliasData) -> {
				result.put(PhpLangUtil.toShortName(aliasData.getAliasFqn()).toLowerCase(), aliasData.getAliasFqn());
			});
			// The raw cast is sound because a set multimap's asMap values are Sets, which is what
			// the Set<String> value type expects.
			return (Map)result.asMap();
		};
	}

	@NotNull
	@Override
	public KeyDescriptor<String> getKeyDescriptor()
	{
		return EnumeratorStringDescriptor.INSTANCE;
	}

	@NotNull
	@Override
	public DataExternalizer<Set<String>> getValueExternalizer()
	{
		return StringSetDataExternalizer.INSTANCE;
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
	static List<PhpClassAliasProvider> getRelevantProviders(@NotNull FileContent content)
	{
		// The provider list is cached on the FileContent and invalidated when its virtual file
		// changes, so other indexers calling this for the same content reuse the text scan.
		return CachedValuesManager.getManager(content.getProject()).getCachedValue(content, () -> {
			CharSequence fileText = content.getContentAsText();
			List<PhpClassAliasProvider> providers = PhpClassAliasUtil.getRelevantProviders(fileText);

			return new CachedValueProvider.Result<>(providers, content.getFile());
		});
	}
}
