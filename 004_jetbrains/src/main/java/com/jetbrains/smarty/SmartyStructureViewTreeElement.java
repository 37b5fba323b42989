/*
 * Builds the structure-view tree for Smarty templates, in which a file's children are its
 * top-level function tags and each tag's children are the function tags nested directly inside it.
 * Each node wraps one PSI element and rebuilds its children from the PSI on request through
 * getChildrenBase, so the tree is computed lazily one level at a time. The label and icon depend
 * on whether the wrapped element is a file or a tag.
 */
package com.jetbrains.smarty;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiElementFilter;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.intellij.util.PlatformIcons;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.smarty.lang.psi.SmartyCompositeElement;
import com.jetbrains.smarty.lang.psi.SmartyTag;

import icons.PhpIcons;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class SmartyStructureViewTreeElement extends PsiTreeElementBase<PsiElement>
{
	protected SmartyStructureViewTreeElement(PsiElement psiElement)
	{
		super(psiElement);
	}

	@NotNull
	@Override
	public Collection<StructureViewTreeElement> getChildrenBase()
	{
		PsiElement element = this.getElement();

		if(element instanceof SmartyFile)
		{
			// Finds the first tag child of the file; the loop below starts from it and walks
			// forward through all later siblings, so content before the first tag is skipped.
			SmartyCompositeElement tagsBackstage = (SmartyCompositeElement)PsiTreeUtil.getChildOfType(element, SmartyTag.class);

			Collection<StructureViewTreeElement> tags = new LinkedList<StructureViewTreeElement>();

			if(tagsBackstage != null)
			{
				PsiElement xml = tagsBackstage;
				// A do-while is used so the starting tag itself is tested before moving on; only
				// function tags become nodes, and other siblings are stepped over without being
				// added.
				do
				{
					if(xml instanceof SmartyTag && ((SmartyTag) xml).isFunction())
						tags.add(new SmartyStructureViewTreeElement(xml));
				} while ((xml = xml.getNextSibling()) != null);
			}

			return tags;
		}
		else if(element instanceof SmartyTag)
		{
			// Walks the whole subtree under this tag, but the filter keeps only tags whose parent
			// is this element, so deeper function tags appear under their own parent node rather
			// than here.
			PsiElement[] functions = PsiTreeUtil.collectElements(element, new PsiElementFilter()
			{
				@Override
				public boolean isAccepted(@NotNull PsiElement element1)
				{
					return element1 instanceof SmartyTag && ((SmartyTag)element1).isFunction() && element1.getParent() == element;
				}
			});

			return this.makeCollection(functions);
		}

		return new LinkedList<StructureViewTreeElement>();
	}

	private static Collection<StructureViewTreeElement> makeCollection(PsiElement[] elements)
	{
		if(elements == null)
			return Collections.emptyList();

		return ContainerUtil.map2List(elements, new Function<PsiElement, StructureViewTreeElement>()
		{
			@Override
			public StructureViewTreeElement fun(PsiElement element)
			{
				return new SmartyStructureViewTreeElement(element);
			}
		});
	}

	@Override
	public String getPresentableText()
	{
		PsiElement element = this.getElement();

		if(element instanceof SmartyTag)
			return ((SmartyTag)element).getName();
		if(element instanceof SmartyFile)
			return ((SmartyFile)element).getName();

		// Any element that is neither a tag nor a file gets an empty label.
		return "";
	}

	@Override
	public Icon getIcon(boolean b)
	{
		PsiElement element = this.getElement();

		if(element instanceof SmartyFile)
			return PhpIcons.SmartyFileIcon;
		else if(element instanceof SmartyTag)
			return PlatformIcons.XML_TAG_ICON;

		// Elements of other kinds fall back to the base class icon.
		return super.getIcon(b);
	}
}
