/*
 * Stub for a PHP parameter that keeps its name, inferred type, declared type, an optional
 * default-value text and a small flag set. The flags are a bit mask: packFlags builds it when the
 * stub is created, and the three boolean accessors test single bits of myFlags, inherited from the
 * base class.
 */
package com.jetbrains.php.lang.psi.stubs;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.util.io.StringRef;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpParameterStubImpl extends PhpNamedStubBase<Parameter> implements PhpParameterStub
{
	/**
	 * Null when the parameter has no default value.
	 */
	private final StringRef myDefaultValuePresentation;
	/**
	 * Bit values are distinct powers of two, so each flag occupies its own bit and any combination
	 * fits in the short.
	 */
	private static final int PASS_BY_REF = 1;
	private static final int OPTIONAL = 2;
	private static final int VARIADIC = 4;
	private PhpType myDeclaredType;

	public PhpParameterStubImpl(StubElement parent, @NotNull IStubElementType elementType, StringRef name, short flags, PhpType type,
								@Nullable StringRef defaultValuePresentation, PhpType declaredType)
	{
		super(parent, elementType, name, type, flags);
		myDefaultValuePresentation = defaultValuePresentation;
		myDeclaredType = declaredType;
	}

	public boolean isPassByRef()
	{
		return (myFlags & PASS_BY_REF) != 0;
	}

	public boolean isOptional()
	{
		return (myFlags & OPTIONAL) != 0;
	}

	public boolean isVariadic()
	{
		return (myFlags & VARIADIC) != 0;
	}

	@Nullable
	public String getDefaultValuePresentation()
	{
		// Keeps a missing default as null rather than converting it to a string.
		return myDefaultValuePresentation != null ? myDefaultValuePresentation.getString() : null;
	}

	@NotNull
	@Override
	public PhpType getDeclaredType()
	{
		return myDeclaredType;
	}

	/**
	 * For example, passByRef and variadic give 1 | 4 = 5, and isOptional then reads 5 & 2 = 0,
	 * i.e. false.
	 */
	public static short packFlags(boolean passByRef, boolean optional, boolean variadic)
	{
		short f = 0;
		if(passByRef)
		{
			f |= PASS_BY_REF;
		}
		if(optional)
		{
			f |= OPTIONAL;
		}
		if(variadic)
		{
			f |= VARIADIC;
		}
		return f;
	}
}
