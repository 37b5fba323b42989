/*
 * Treats a node as whitespace-only when it is template HTML text that trims to nothing, such as
 * spaces and newlines; other node types never do.
 */
package com.jetbrains.smarty.lang;

import com.intellij.lang.ASTNode;
import com.intellij.psi.formatter.WhiteSpaceFormattingStrategyAdapter;

import org.jetbrains.annotations.NotNull;

public class SmartyWhiteSpaceFormattingStrategy extends WhiteSpaceFormattingStrategyAdapter
{
	@Override
	public boolean containsWhitespacesOnly(@NotNull ASTNode node)
	{
		return node.getElementType() == SmartyElementTypes.TEMPLATE_HTML_TEXT && node.getText().trim().length() == 0;
	}
}
