/*
 * Builds the one-line quick-navigate text shown for JavaScript and TypeScript declarations, adding
 * TypeScript and ES6 module rules on top of the base builder. The entry override labels TypeScript
 * modules as namespace or module and gives import and export parts their own kind. Anything else
 * goes to the base class. The other overrides adjust single steps: type text, variable kinds,
 * parent info, class headers and parameter lists. Type parameters are rendered by getGenerics,
 * using a substitutor from getTypeSubstitutor that is built from the element under the caret, so a
 * generic member reached through a concrete reference can show concrete type arguments instead of
 * parameter names.
 */
package com.intellij.lang.javascript.documentation;

import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ExportedDefaultBinding;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSFieldVariable;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterfaceClass;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.JSArrayType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardChecker;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.typescript.psi.TypeScriptDeclarationMappings;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.lang.typescript.resolve.TypeScriptGenericTypesEvaluator;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptQuickNavigateBuilder extends JSQuickNavigateBuilder {

    @Override
    @Nullable
    protected String getQuickNavigateInfoForNavigationElement(@NotNull PsiElement element, @NotNull PsiElement originalElement) {
        if (element instanceof TypeScriptModule) {
            // Internal modules are TypeScript namespaces; the trailing space lets the prefix sit
            // directly before the name.
            String prefix = ((TypeScriptModule)element).isInternal() ? "namespace " : "module ";
            return createQuickNavigateForJSElement(
                (TypeScriptModule)element,
                originalElement,
                prefix,
                JSQuickNavigateBuilder.ObjectKind.SIMPLE_DECLARATION
            );
        }
        if (element instanceof ES6ImportExportDeclarationPart) {
            ES6ImportExportDeclarationPart part = (ES6ImportExportDeclarationPart)element;
            // Import and export parts get an empty prefix, so the kind alone carries whether the
            // text describes an import specifier, namespace or default import, or an export.
            JSQuickNavigateBuilder.ObjectKind kind = getKindForImport(part);
            return createQuickNavigateForJSElement(part, originalElement, "", kind);
        }
        return super.getQuickNavigateInfoForNavigationElement(element, originalElement);
    }

    @NotNull
    protected JSQuickNavigateBuilder.ObjectKind getKindForImport(@NotNull ES6ImportExportDeclarationPart part) {
        if (part instanceof ES6ImportSpecifier) {
            return JSQuickNavigateBuilder.ObjectKind.IMPORT_SPECIFIER;
        }
        if (part instanceof ES6ImportedBinding) {
            // A namespace import such as import * as x maps to IMPORT_ALL; any other imported
            // binding is treated as a default import.
            return ((ES6ImportedBinding)part).isNamespaceImport()
             ? JSQuickNavigateBuilder.ObjectKind.IMPORT_ALL : JSQuickNavigateBuilder.ObjectKind.IMPORT_DEFAULT;
        }
        if (part instanceof ES6ExportSpecifier || part instanceof ES6ExportedDefaultBinding) {
            return JSQuickNavigateBuilder.ObjectKind.EXPORT;
        }
        // Parts matching none of the checks above are shown as plain declarations.
        return JSQuickNavigateBuilder.ObjectKind.SIMPLE_DECLARATION;
    }

    @Override
    @Nullable
    protected String getTypeTextForQuickNavigate(@Nullable JSType rawType, @NotNull JSTypeSubstitutor substitutor) {
        // Normalizes the type before the base formatting: each part of a composite type is first
        // optimized, then passed to the generic array builder, which may rewrite it as an array
        // type.
        rawType = JSTypeUtils.applyCompositeMapping(rawType, type ->
          JSArrayType.GenericArrayBuilder.asArrayIfGenericType(
            JSCompositeTypeImpl.optimizeTypeIfComposite(type)
          )
        );
        return super.getTypeTextForQuickNavigate(rawType, substitutor);
    }

    @Override
    @Nullable
    protected String getVariableOrFieldTypeText(@NotNull JSFieldVariable variableOrField, @NotNull JSTypeSubstitutor substitutor) {
        // Delegates unchanged to the base implementation.
        return super.getVariableOrFieldTypeText(variableOrField, substitutor);
    }

    @Override
    @Nullable
    protected String getVariableOrFieldInferredTypeText(@NotNull JSFieldVariable resolved, @NotNull PsiElement originalElement, @NotNull JSTypeSubstitutor substitutor) {
        String name = resolved.getName();
        // The caret may sit on a leaf token, so it is replaced by its parent to reach the
        // enclosing reference expression.
        originalElement = getOriginalElementOrParentIfLeaf(originalElement);

        // When the reference can be narrowed by type guards, the type at this use site is shown
        // rather than the declared one. For example, inside an if (typeof x === "string") branch
        // this is the narrowed type.
        if (name != null && originalElement instanceof JSReferenceExpression
            && JSTypeGuardChecker.isNarrowableReference((JSExpression)originalElement)) {
            JSType narrowType = JSResolveUtil.getExpressionJSType((JSExpression)originalElement);
            // Record types from plain JavaScript are skipped and fall back to the base inference.
            // TypeScript types and non-record types are shown directly. A null narrowed type also
            // falls through.
            if (narrowType != null && (narrowType.isTypeScript() || !(narrowType instanceof JSRecordType))) {
                return getTypeTextForQuickNavigate(narrowType, substitutor);
            }
        }
        return super.getVariableOrFieldInferredTypeText(resolved, originalElement, substitutor);
    }

    @Override
    @NotNull
    protected JSQuickNavigateBuilder.ObjectKind getFieldOrVariableKind(@NotNull JSFieldVariable variableOrField) {
        // Fields and TypeScript parameter properties (constructor parameters that declare a field)
        // are both reported as properties rather than variables.
        if (variableOrField instanceof JSField || (variableOrField instanceof JSParameter && TypeScriptPsiUtil.isFieldParameter((JSParameter)variableOrField))) {
            return JSQuickNavigateBuilder.ObjectKind.PROPERTY;
        }
        return super.getFieldOrVariableKind(variableOrField);
    }

    @Override
    @NotNull
    protected JSTypeSubstitutor getTypeSubstitutor(@NotNull JSElement candidate, @NotNull PsiElement originalElement) {
        // Substitution applies only to TypeScript, so other dialects show type parameters by name.
        if (!DialectDetector.isTypeScript(candidate)) {
            return JSTypeSubstitutor.EMPTY;
        }
        originalElement = getOriginalElementOrParentIfLeaf(originalElement);
        JSElement typeSubstitutorTarget;
        boolean isSourceElement = isElementFromTSSources(candidate, originalElement);
        if (isSourceElement) {
            // The cast holds because isElementFromTSSources returns true only for a
            // JSReferenceExpression.
            typeSubstitutorTarget = getOriginalResolvedElement(candidate, (JSReferenceExpression)originalElement);
        } else {
            typeSubstitutorTarget = candidate;
        }
        JSTypeSubstitutor substitutorForMember = TypeScriptGenericTypesEvaluator.getInstance()
          .getTypeSubstitutorForMember(typeSubstitutorTarget, originalElement);
        // Substitutors for source elements are wrapped in a StringTypeSubstitutor; the others are
        // returned as computed.
        return isSourceElement ? new JSTypeSubstitutor.StringTypeSubstitutor(substitutorForMember) : substitutorForMember;
    }

    private static boolean isElementFromTSSources(@NotNull JSElement member, @NotNull PsiElement originalElement) {
        // Requires the SOURCE_FILE_MARKER user data to be exactly Boolean.TRUE; a missing or false
        // marker counts as not from sources.
        return originalElement instanceof JSReferenceExpression
               && Boolean.TRUE.equals(TypeScriptDeclarationMappings.SOURCE_FILE_MARKER.get(member));
    }

    @NotNull
    private static JSElement getOriginalResolvedElement(@NotNull JSElement member, @NotNull JSReferenceExpression originalElement) {
        // The reference is resolved again so substitution can target what it actually points to.
        // Only a single result that is a JSElement replaces the member; zero results, several
        // results or a non-JS element keep the member passed in.
        ResolveResult[] results = originalElement.multiResolve(false);
        Collection<PsiElement> resolvedElements = JSResolveResult.toElements(results);
        if (resolvedElements.size() == 1) {
            PsiElement candidate = ContainerUtil.getFirstItem(resolvedElements);
            if (candidate instanceof JSElement) {
                member = (JSElement)candidate;
            }
        }
        return member;
    }

    @Override
    protected void appendParameterList(@NotNull JSFunction function, @NotNull StringBuilder result, @NotNull JSTypeSubstitutor substitutor) {
        // Type parameters are written before the parameter list, so a generic function shows its
        // generics followed by the parameters; functions without type parameters add nothing.
        if (function instanceof TypeScriptTypeParameterListOwner) {
            String generics = getGenerics((TypeScriptTypeParameterListOwner)function, substitutor);
            if (generics != null) {
                result.append(generics);
            }
        }
        super.appendParameterList(function, result, substitutor);
    }

    @Override
    protected void appendClassAttributes(@NotNull JSClass jsClass,
                                         @NotNull PsiElement originalElement,
                                         @Nullable String packageOrModule,
                                         @NotNull StringBuilder result) {
        boolean isAlias = jsClass instanceof TypeScriptTypeAlias;
        boolean isEnum = jsClass instanceof TypeScriptEnum;
        // Type aliases and enums write their attributes and the keyword type or enum, then return
        // early so the base class attributes are not also written.
        if (isAlias || isEnum) {
            appendAttrList(jsClass, result);
            result.append(isAlias ? "type " : "enum ");
            return;
        }
        super.appendClassAttributes(jsClass, originalElement, packageOrModule, result);
    }

    /**
     * Builds a separate substitutor from the caret element, because the class-header hooks that
     * call this are not given one.
     */
    private void appendGenerics(@NotNull JSClass jsClass, @NotNull PsiElement originalElement, @NotNull StringBuilder result) {
        if (jsClass instanceof TypeScriptTypeParameterListOwner) {
            JSTypeSubstitutor substitutor = getTypeSubstitutor(jsClass, originalElement);
            String generics = getGenerics((TypeScriptTypeParameterListOwner)jsClass, substitutor);
            if (generics != null) {
                result.append(generics);
            }
        }
    }

    @Override
    protected void appendClassExtendsAndImplements(@NotNull JSClass jsClass,
                                                   @NotNull PsiElement originalElement,
                                                   @NotNull String packageNameOrEmptyString,
                                                   @NotNull StringBuilder result) {
        // Generics are appended first so the type parameters come directly after the class name
        // and before any extends or implements clauses.
        appendGenerics(jsClass, originalElement, result);
        super.appendClassExtendsAndImplements(jsClass, originalElement, packageNameOrEmptyString, result);
    }

    @Override
    protected String getParentInfo(@Nullable PsiElement parent, @NotNull PsiNamedElement element, @NotNull JSTypeSubstitutor substitutor) {
        // A parameter property is a constructor parameter, but its parent is taken as the
        // containing class so the info names the class that owns the field.
        if (element instanceof JSParameter && TypeScriptPsiUtil.isFieldParameter((JSParameter)element)) {
            parent = JSUtils.getMemberContainingClass(element);
        }

        // Interface parents are shown with their generics, for example Box with Box<string> gives
        // Box&lt;string&gt;, because the text is escaped for markup. A missing qualified name
        // becomes default.
        if (parent instanceof TypeScriptInterfaceClass) {
            String generics = getGenerics((TypeScriptTypeParameterListOwner)parent, substitutor);
            if (generics != null) {
                String className = StringUtil.notNullize(((JSClass)parent).getQualifiedName(), "default");
                return className + StringUtil.escapeXmlEntities(generics);
            }
        }
        // Namespaces are shown by their qualified name; non-internal modules go to the base
        // handling.
        if (parent instanceof TypeScriptModule && ((TypeScriptModule)parent).isInternal()) {
            return ((TypeScriptModule)parent).getQualifiedName();
        }
        return super.getParentInfo(parent, element, substitutor);
    }

    @Override
    @NotNull
    protected String getVarPrefix(@NotNull JSVariable variable) {
        // Fields and parameters get no declaration keyword prefix; other variables use the base
        // prefix.
        if (variable instanceof JSField || variable instanceof JSParameter) return "";
        return super.getVarPrefix(variable);
    }

    @Nullable
    protected static String getGenerics(@NotNull TypeScriptTypeParameterListOwner owner, @NotNull JSTypeSubstitutor substitutor) {
        TypeScriptTypeParameterList list = owner.getTypeParameterList();
        // Returns null when there is no parameter list or it is empty, so callers append nothing
        // in either case.
        if (list == null) return null;
        TypeScriptTypeParameter[] parameters = list.getTypeParameters();
        if (parameters.length == 0) return null;

        StringBuilder newBuilder = new StringBuilder();
        newBuilder.append("<");
        // Each parameter shows its substituted type when the substitutor has one for its generic
        // id, otherwise its name, or ? if unnamed. Entries are joined by a comma with no space: K
        // bound to string and V unbound give <string,V>.
        newBuilder.append(StringUtil.join(parameters, typeParameter -> {
            String name = typeParameter.getName();
            if (name == null) name = "?";
            JSTypeSubstitutor.JSTypeGenericId id = typeParameter.getGenericId();
            JSType type = substitutor.get(id);
            return type == null ? name : type.getTypeText(JSType.TypeTextFormat.PRESENTABLE);
        }, ","));
        newBuilder.append(">");
        return newBuilder.toString();
    }
}
