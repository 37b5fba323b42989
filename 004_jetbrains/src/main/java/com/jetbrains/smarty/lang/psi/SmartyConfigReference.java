/*
 * A PSI element that is its own reference to a config variable, matched by its full text.
 * Resolution scans the containing Smarty file's config variables and keeps the first whose name
 * matches. multiResolve wraps that single answer, caching it for complete code. Completion
 * variants come from the same scan, gathering every variable name. Anything outside a Smarty file
 * resolves to nothing and offers no variants.
 */
package com.jetbrains.smarty.lang.psi;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Function;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.smarty.SmartyFile;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class SmartyConfigReference extends ASTWrapperPsiElement implements PsiPolyVariantReference
{
	/**
	 * Turns the single-target answer from resolve() into the poly-variant form: an empty array
	 * when nothing matches, otherwise one result.
	 */
	private static final ResolveCache.PolyVariantResolver<SmartyConfigReference> MY_RESOLVER =
			new ResolveCache.PolyVariantResolver<SmartyConfigReference>()
			{
				@NotNull
				@Override
				public ResolveResult[] resolve(@NotNull SmartyConfigReference var, boolean incompleteCode)
				{
					PsiElement resolvedClass = var.resolve();
					if(resolvedClass == null)
						return ResolveResult.EMPTY_ARRAY;

					return new PsiElementResolveResult[]{new PsiElementResolveResult(resolvedClass)};
				}
			};

	public SmartyConfigReference(@NotNull ASTNode astNode)
	{
		super(astNode);
	}

	@NotNull
	@Override
	public ResolveResult[] multiResolve(boolean incompleteCode)
	{
		// Complete code goes through the project's ResolveCache, so repeated lookups reuse the
		// stored result until the PSI changes; incomplete code skips the cache and rescans the
		// file on every call.
		if(!incompleteCode)
			return ResolveCache.getInstance(getProject()).resolveWithCaching(this, MY_RESOLVER, true, false);
		return MY_RESOLVER.resolve(this, incompleteCode);
	}

	@NotNull
	@Override
	public PsiElement getElement()
	{
		return this;
	}

	@NotNull
	@Override
	public TextRange getRangeInElement()
	{
		// The reference covers the element's whole text, so for the text "title" the range is 0 to
		// 5.
		return new TextRange(0, getTextLength());
	}

	@Override
	public PsiElement resolve()
	{
		final Ref<SmartyConfigVariable> result = new Ref<SmartyConfigVariable>(null);
		String referenceName = this.getCanonicalText();

		PsiFile file = getContainingFile();
		if(!(file instanceof SmartyFile))
			return null;

		SmartyFile psiFile = (SmartyFile) file;

		// The visitor stops at the first variable whose name equals the whole reference text by
		// returning false; returning true keeps scanning. When several variables share a name, the
		// one reached first wins, and if none match, the Ref keeps null.
		psiFile.visitAllConfigVariables(variable ->
		{
			if(variable.getName().equals(referenceName))
			{
				result.set(variable);
				return false;
			}
			return true;
		});

		return result.get();
	}

	@NotNull
	@Override
	public String getCanonicalText()
	{
		return getText();
	}

	@Override
	public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException
	{
		throw new IncorrectOperationException("Not supported yet");
	}

	@Override
	public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException
	{
		throw new IncorrectOperationException("Not supported yet");
	}

	@Override
	public boolean isReferenceTo(@NotNull PsiElement element)
	{
		// Matches on name alone, so any config variable with the same name counts, wherever it is
		// defined.
		return element instanceof SmartyConfigVariable && getCanonicalText().equals(((SmartyConfigVariable)element).getName());
	}

	@NotNull
	@Override
	public Object[] getVariants()
	{
		// A set is used so a name defined more than once is offered only once; its order is
		// unspecified.
		final Set<String> result = new HashSet<String>();

		PsiFile file = getContainingFile();
		if(!(file instanceof SmartyFile))
			return ArrayUtil.EMPTY_OBJECT_ARRAY;

		SmartyFile psiFile = (SmartyFile) file;

		psiFile.visitAllConfigVariables(variable ->
		{
			result.add(variable.getName());
			return true;
		});

		// Each distinct name becomes a plain lookup element with that name as its text.
		return ContainerUtil.map2Array(result, Object.class, new Function<String, Object>()
		{
			@Override
			public Object fun(String string)
			{
				return LookupElementBuilder.create(string);
			}
		});
	}

	@Override
	public boolean isSoft()
	{
		return false;
	}

	@Override
	public PsiReference getReference()
	{
		// The element serves as its own reference, matching getElement returning this.
		return this;
	}

	@Override
	public String toString()
	{
		return getNode().getElementType().toString();
	}
}
