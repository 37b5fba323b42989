/*
 * File-based index that records, for each PHP file, the text offsets of call instructions whose
 * function reference has an empty or null name. It uses a single key, TRUE. The indexer walks the
 * file's control flow with MyInvokeCallsCollector, which appends offsets into the shared map as
 * calls are visited. A file with no such calls produces an empty map and therefore no entry at
 * all. Offset lists are stored with IntArrayExternalizer as a count followed by the values.
 */
package com.jetbrains.php.lang.psi.stubs.indexes;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.BooleanDataDescriptor;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.KeyDescriptor;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpCallInstruction;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.FunctionReference;

import gnu.trove.THashMap;
import gnu.trove.TIntArrayList;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class PhpInvokeCallsOffsetsIndex extends FileBasedIndexExtension<Boolean, TIntArrayList>
{
	@NonNls
	public static final ID<Boolean, TIntArrayList> KEY = ID.create("php.invoke.calls.offsets");

	@Override
	@NotNull
	public ID<Boolean, TIntArrayList> getName()
	{
		return KEY;
	}

	@NotNull
	@Override
	public DataIndexer<Boolean, TIntArrayList, FileContent> getIndexer()
	{
		// A fresh map is created per file, and the collector writes into it directly; the map is
		// then returned as the file's index data.
		DataIndexer<Boolean, TIntArrayList, FileContent> indexer = new DataIndexer<Boolean, TIntArrayList, FileContent>()
		{
			@Override
			@NotNull
			public Map<Boolean, TIntArrayList> map(@NotNull FileContent inputData)
			{
				Map<Boolean, TIntArrayList> map = new THashMap<>();
				PsiFile file = inputData.getPsiFile();
				if(file instanceof PhpFile)
				{
					PhpControlFlowUtil.processFile((PhpFile) file, new MyInvokeCallsCollector(map));
				}
				return map;
			}
		};
		return indexer;
	}

	/**
	 * Recursive control-flow processor that fills the map passed in; it holds no other state, so
	 * one instance serves a single file.
	 */
	private static class MyInvokeCallsCollector extends PhpControlFlowUtil.PhpRecursiveInstructionProcessor
	{
		private final Map<Boolean, TIntArrayList> myMap;

		private MyInvokeCallsCollector(Map<Boolean, TIntArrayList> map)
		{
			myMap = map;
		}

		@Override
		public boolean processPhpCallInstruction(PhpCallInstruction instruction)
		{
			FunctionReference reference = instruction.getFunctionReference();
			// Only unnamed references are recorded; named calls are passed through without effect.
			if(StringUtil.isEmpty(reference.getName()))
			{
				// The list is created lazily on the first unnamed call, so files without one leave
				// the map empty.
				myMap.computeIfAbsent(Boolean.TRUE, b -> new TIntArrayList()).add(reference.getTextOffset());
			}

			// Delegating to the superclass keeps the recursive walk going; returning false here
			// would presumably stop it.
			return super.processPhpCallInstruction(instruction);
		}
	}

	@NotNull
	@Override
	public KeyDescriptor<Boolean> getKeyDescriptor()
	{
		return BooleanDataDescriptor.INSTANCE;
	}

	@NotNull
	@Override
	public DataExternalizer<TIntArrayList> getValueExternalizer()
	{
		return IntArrayExternalizer.INSTANCE;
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

	@Override
	public int getVersion()
	{
		// Raising this number invalidates stored data, which is needed whenever the key, value
		// format or collection rule changes.
		return 1;
	}

	/**
	 * Format is an int count followed by that many ints. For example, offsets [10, 42] are written
	 * as 2, 10, 42 and read back in the same order. The reader depends on the leading count
	 * matching the values that follow.
	 */
	private static class IntArrayExternalizer implements DataExternalizer<TIntArrayList>
	{
		static final IntArrayExternalizer INSTANCE = new IntArrayExternalizer();

		@Override
		public void save(@NotNull DataOutput out, TIntArrayList value) throws IOException
		{
			out.writeInt(value.size());
			for(int i = 0; i < value.size(); i++)
			{
				out.writeInt(value.get(i));
			}
		}

		@Override
		public TIntArrayList read(@NotNull DataInput in) throws IOException
		{
			int size = in.readInt();
			// Pre-sizes the list with the stored count to avoid regrowth while reading.
			TIntArrayList result = new TIntArrayList(size);
			for(int i = 0; i < size; i++)
			{
				result.add(in.readInt());
			}
			return result;
		}
	}

}
