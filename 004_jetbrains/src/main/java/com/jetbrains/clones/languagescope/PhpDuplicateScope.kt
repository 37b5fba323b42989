/*
 * Supplies the PHP-specific rules that a duplicate-detection engine uses while hashing a light
 * AST. The rules decide which tokens are dropped as noise, which literals and names are
 * anonymized, which nodes cannot be reported on their own or are skipped, and how much each node
 * weighs. Indexing starts from the file root. A node's hash is built only from the hash info the
 * hasher already holds for its children. The anonymization switches come from one index
 * configuration object, which is also exposed as indexConfiguration and edited through the index
 * configurable, so edits there change how code is hashed.
 */
package com.jetbrains.clones.languagescope

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.intellij.psi.tree.TokenSet
import com.jetbrains.clones.configuration.DuplicateIndexConfiguration
import com.jetbrains.clones.configuration.DuplicateInspectionConfiguration
import com.jetbrains.clones.core.LightAstNodeHasher
import com.jetbrains.clones.core.longHash
import com.jetbrains.clones.languagescope.common.CommonDuplicateIndexConfiguration
import com.jetbrains.clones.languagescope.common.CommonDuplicateInspectionConfiguration
import com.jetbrains.clones.languagescope.common.DuplicatesCommonConfigurable
import com.jetbrains.clones.languagescope.common.createCommonOptionsPanel
import com.jetbrains.clones.structures.TextClone
import com.jetbrains.php.lang.lexer.PhpTokenTypes
import com.jetbrains.php.lang.lexer.PhpTokenTypes.IDENTIFIER
import com.jetbrains.php.lang.lexer.PhpTokenTypes.PHP_CLOSING_TAG
import com.jetbrains.php.lang.lexer.PhpTokenTypes.VARIABLE
import com.jetbrains.php.lang.lexer.PhpTokenTypes.WHITE_SPACE
import com.jetbrains.php.lang.parser.PhpElementTypes
import com.jetbrains.php.lang.parser.PhpElementTypes.CLASS_REFERENCE
import com.jetbrains.php.lang.parser.PhpElementTypes.FIELD_REFERENCE
import com.jetbrains.php.lang.parser.PhpElementTypes.FUNCTION_CALL
import com.jetbrains.php.lang.parser.PhpElementTypes.METHOD_REFERENCE
import com.jetbrains.php.lang.parser.PhpStubElementTypes
import javax.swing.JPanel

class PhpDuplicateScope : DuplicateScope {
    override val languageName = "PHP"
    private val indexOptions = CommonDuplicateIndexConfiguration(languageName)

    /**
     * Returns a one-element list, so the whole file is indexed as a single unit.
     */
    override fun findIndexedElements(ast: LighterAST) = listOf(ast.root)

    /**
     * The branches are checked top to bottom and the first match wins. Literals and variables
     * follow their option flags. An identifier under a method reference, field reference or
     * function call follows anonymizeFunctions. Any other token is always anonymized. For example,
     * `$total` is a VARIABLE and is anonymized only when anonymizeIdentifiers is on.
     */
    override fun isAnonymized(ast: LighterAST, node: LighterASTTokenNode) = when {
        node.tokenType in literals -> indexOptions.anonymizeLiterals
        node.tokenType == VARIABLE ->
            indexOptions.anonymizeIdentifiers
        node.tokenType == IDENTIFIER && ast.getParent(node)?.tokenType in methodsAndFields ->
            indexOptions.anonymizeFunctions
        // Identifiers under a class reference are never anonymized, so two fragments that differ
        // only in the class they name hash differently.
        node.tokenType == IDENTIFIER && ast.getParent(node)?.tokenType == CLASS_REFERENCE -> false
        else -> true
    }

    override fun isNoise(ast: LighterAST, node: LighterASTNode) = node.tokenType in noiseNodes

    /**
     * Every node except a group statement counts as inseparable, so only group statements may be
     * split into smaller duplicates.
     */
    override fun isInseparableAsDuplicate(ast: LighterAST, node: LighterASTNode) =
        node.tokenType !in PhpElementTypes.ANY_GROUP_STATEMENT

    /**
     * Group statements are in this set too, as are case, default, catch, else and finally
     * branches, whole classes and methods.
     */
    override fun isIgnoredAsDuplicate(ast: LighterAST, node: LighterASTNode) =
        node.tokenType in ignoredNodes

    /**
     * Statements weigh 2, expressions weigh 1, and tokens and all other nodes weigh 0. A type
     * found in both sets takes 2, because the STATEMENTS branch is tested first.
     */
    override fun weightOf(ast: LighterAST, node: LighterASTNode) =
        when (node.tokenType) {
            in PhpElementTypes.STATEMENTS -> 2
            in PhpElementTypes.tsEXPRESSIONS -> 1
            else -> 0
        }

    /**
     * The node's own token type is not mixed in; only its children's hashes are combined. The
     * hasher must therefore already have hash info for every child when this runs.
     */
    override fun getNormalizedHash(
        hasher: LightAstNodeHasher,
        ast: LighterAST,
        node: LighterASTNode,
        nodeChildren: List<LighterASTNode>
    ) = nodeChildren
        .map { hasher.getHashInfo(it).hash }
        .longHash()

    /**
     * Whitespace, closing and opening tags, comments and braces are treated as noise, so changes
     * in layout or brace placement do not change the hashes.
     */
    private val noiseNodes: TokenSet =
        TokenSet.create(WHITE_SPACE, PHP_CLOSING_TAG) +
                PhpElementTypes.tsCOMMENTS +
                TokenSet.WHITE_SPACE +
                PhpTokenTypes.tsBRACES +
                PhpTokenTypes.tsPHP_OPENING_TAGS

    private val ignoredNodes: TokenSet =
        TokenSet.create(PhpElementTypes.CASE,
            PhpElementTypes.CASE_DEFAULT,
            PhpElementTypes.CATCH,
            PhpElementTypes.ELSE,
            PhpElementTypes.FINALLY,
            PhpStubElementTypes.CLASS,
            PhpStubElementTypes.CLASS_METHOD) +
                PhpElementTypes.ANY_GROUP_STATEMENT

    /**
     * String and number tokens both fall under anonymizeLiterals.
     */
    private val literals = PhpTokenTypes.tsSTRINGS + PhpTokenTypes.tsNUMBERS

    private val methodsAndFields =
        TokenSet.create(METHOD_REFERENCE, FIELD_REFERENCE, FUNCTION_CALL)

    /**
     * This is the same object that isAnonymized reads and the index configurable edits.
     */
    override val indexConfiguration: DuplicateIndexConfiguration = indexOptions
    /**
     * Returns the clone unchanged, so no PHP-specific adjustment is applied.
     */
    override fun processDuplicate(project: Project, textClone: TextClone): TextClone? =
        textClone

    /**
     * The state must be a CommonDuplicateInspectionConfiguration, otherwise the cast throws
     * ClassCastException.
     */
    override fun createConfigurationPanel(state: DuplicateInspectionConfiguration): JPanel =
        createCommonOptionsPanel(this, state as CommonDuplicateInspectionConfiguration)

    override fun createIndexConfigurable(): Configurable =
        DuplicatesCommonConfigurable(presentableName, indexOptions)

    /**
     * Builds a new object on each call.
     */
    override fun createDefaultConfiguration(): DuplicateInspectionConfiguration =
        CommonDuplicateInspectionConfiguration(45, true)

    /**
     * Private helper that lets the token set definitions above be joined with `+` through
     * TokenSet.orSet.
     */
    private operator fun TokenSet.plus(other: TokenSet) =
        TokenSet.orSet(this, other)
}
