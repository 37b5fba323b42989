/*
 * Holds a parameter's name, the fully qualified names of the types it may take and whether it may
 * be null, and turns these into either a PhpType or a list of type-hint strings. createType merges
 * every stored name into one PhpType and adds null only when something else is already present.
 * getTypeHints first collapses all plural types into a single \array entry. It then drops
 * primitives the project rejects as parameter hints and qualifies the remaining names against an
 * optional scope.
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpParameterInfo {

    @NotNull
    private final String name;
    @NotNull
    private final Collection<String> possibleTypesFqns;
    private final boolean nullable;

    /**
     * The collection is kept by reference, not copied; createType and getTypeHints both read it.
     */
    public PhpParameterInfo(@NotNull String name, @NotNull Collection<String> possibleTypesFqns, boolean nullable) {
        this.name = name;
        this.possibleTypesFqns = possibleTypesFqns;
        this.nullable = nullable;
    }

    public PhpParameterInfo(String name) {
        // With no types, createType yields an empty PhpType and getTypeHints an empty list.
        this(name, Collections.emptyList(), false);
    }

    @NotNull
    public String getName() {
        return name;
    }

    public boolean isNullable() {
        return nullable;
    }

    @NotNull
    public PhpType createType() {
        PhpType type = new PhpType();
        possibleTypesFqns.forEach(type::add);
        // The emptiness check keeps a parameter with no known types from becoming a type that is
        // only null: names {\Foo} with nullable give \Foo plus null, while no names give an empty
        // type.
        if (isNullable() && !type.isEmpty()) {
            type.add(PhpType.NULL);
        }
        return type;
    }

    /**
     * Returns possible type hints.
     *
     * @param scope usage place to use import if it's possible
     */
    @NotNull
    public Collection<String> getTypeHints(@NotNull Project project, @Nullable PhpPsiElement scope) {
        // This is a copy of the stored collection, so the replacement below does not change
        // what createType sees later.
        Collection<String> fqns = new ArrayList<>(possibleTypesFqns);
        replacePluralsWithArray(fqns);
        return StreamEx.of(fqns)
                .map(t -> getQualifiedTypeHint(project, scope, t))
                .nonNull()
                .toList();
    }

    private static void replacePluralsWithArray(@NotNull Collection<String> fqns) {
        // Detection runs before removal, because removeIf would leave no plurals to test. For
        // example, two plural names plus one other become the other name followed by a single
        // \array.
        boolean containsPlural = fqns.stream().anyMatch(PhpType::isPluralType);
        fqns.removeIf(PhpType::isPluralType);
        if (containsPlural) {
            fqns.add("\\array");
        }
    }

    @Nullable
    private static String getQualifiedTypeHint(Project project, @Nullable PhpPsiElement scope, String typeString) {
        if (PhpType.isPrimitiveType(typeString)) {
            // Primitives are never qualified against the scope; a primitive the project does not
            // accept as a parameter hint yields null, which getTypeHints filters out.
            return PhpLangUtil.isParameterTypeHint(typeString, project) ? PhpType.toString(typeString) : null;
        }

        return createQualifiedName(scope, typeString);
    }

    private static String createQualifiedName(@Nullable PhpPsiElement scope, @Nullable String typeString) {
        // Without a scope the name is returned unchanged; otherwise it is made fully qualified and
        // then passed with scope to PhpCodeInsightUtil.createQualifiedName, which decides the form
        // written at that place.
        return scope == null || typeString == null ? typeString : PhpCodeInsightUtil.createQualifiedName(scope, PhpLangUtil.toFQN(typeString));
    }
}
