/*
 * Renders PHP reference-graph entities (classes, traits, fields, methods, functions, constants and
 * files) as HTML fragments for exported inspection results. Every method appends to a
 * caller-supplied StringBuffer rather than returning text; only getQualifiedName,
 * getClassOrInterface and the two identity getters return values. Headings, lists and links to
 * other elements are delegated to the wrapped HTMLComposerImpl, so output from both interleaves in
 * the same buffer. appendShortName labels an entity by kind through a visitor,
 * appendReferencePresentation builds a code-wrapped link with a namespace prefix and parameter
 * list, and appendLocation describes an entity's owner.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.HTMLComposer;
import com.intellij.codeInspection.InspectionsBundle;
import com.intellij.codeInspection.ex.HTMLComposerImpl;
import com.intellij.codeInspection.lang.HTMLComposerExtension;
import com.intellij.codeInspection.reference.RefElement;
import com.intellij.codeInspection.reference.RefElementImpl;
import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.codeInspection.reference.RefFile;
import com.intellij.lang.Language;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;
import com.intellij.xml.util.XmlStringUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClass;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClassImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClassMember;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefElement;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefElementImpl;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefField;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefFunction;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefMethod;
import com.jetbrains.php.lang.inspections.reference.visitors.PhpRefVisitor;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registered as a PHP-specific extension of the generic inspection HTML composer; the host finds
 * it through getID and getLanguage.
 */
public class PhpHTMLComposer implements HTMLComposerExtension<PhpHTMLComposer> {
    /**
     * Identity key of this extension; getID returns it.
     */
    public static final @NotNull Key<PhpHTMLComposer> COMPOSER = Key.create("PhpHTMLComposer");
    /**
     * Host composer that owns the list markup and element-reference rendering; each list below is
     * opened with startList and closed with doneList on it.
     */
    private final @NotNull HTMLComposerImpl myComposer;

    public PhpHTMLComposer(@NotNull HTMLComposerImpl composer) {
        myComposer = composer;
    }

    /**
     * Branch order decides the label: interface wins over abstract, and abstract wins over
     * anonymous, so an abstract anonymous class is labelled abstract. The anonymous label ignores
     * capitalizeFirstLetter and comes from the PHP bundle rather than the shared one.
     */
    public void appendClassOrInterface(final StringBuffer buf, final PhpRefClass refClass, final boolean capitalizeFirstLetter) {
        if (refClass.isInterface()) {
            buf.append(capitalizeFirstLetter ?
                            InspectionsBundle.message("inspection.export.results.capitalized.interface") :
                            InspectionsBundle.message("inspection.export.results.interface"));
        } else if (refClass.isAbstract()) {
            buf.append(capitalizeFirstLetter ?
                            InspectionsBundle.message("inspection.export.results.capitalized.abstract.class") :
                            InspectionsBundle.message("inspection.export.results.abstract.class"));
        }
        else if(refClass.isAnonymous()) {
            buf.append(PhpBundle.message("inspection.unused.symbol.check.anonymous_classes"));
        }
        else {
            buf.append(capitalizeFirstLetter ?
                            InspectionsBundle.message("inspection.export.results.capitalized.class") :
                            InspectionsBundle.message("inspection.export.results.class"));
        }
    }

    public void appendClassExtendsImplements(final StringBuffer buf, final PhpRefClassImpl refClass) {
        // Nothing at all, not even the heading, is written for a class with no supertypes.
        if (refClass.getSuperClasses().size() > 0) {
            HTMLComposer.appendHeading(buf, InspectionsBundle.message("inspection.export.results.extends.implements"));
            myComposer.startList(buf);
            // Supertypes are listed in the order getSuperClasses yields them, each rendered by the
            // host composer.
            for (PhpRefClass refBase : refClass.getSuperClasses()) {
                myComposer.appendListItem(buf, refBase);
            }
            myComposer.doneList(buf);
        }
    }

    public void appendDerivedClasses(final StringBuffer buf, final PhpRefClassImpl refClass) {
        if (refClass.getSubClasses().size() > 0) {
            // Interfaces and abstract classes get the "extended/implemented" heading; concrete
            // classes can only be extended, so they get the shorter one.
            if (refClass.isInterface() || refClass.isAbstract()) {
                HTMLComposer.appendHeading(buf, InspectionsBundle.message("inspection.export.results.extended.implemented"));
            } else {
                HTMLComposer.appendHeading(buf, InspectionsBundle.message("inspection.export.results.extended"));
            }
            myComposer.startList(buf);
            for (PhpRefClass refDerived : refClass.getSubClasses()) {
                myComposer.appendListItem(buf, refDerived);
            }
            myComposer.doneList(buf);
        }
    }

    public void appendSuperMethods(final StringBuffer buf, final PhpRefMethod refMethod) {
        // Skipped entirely when the method overrides nothing, so no empty heading is emitted.
        if (refMethod.getSuperMethods().size() > 0) {
            HTMLComposer.appendHeading(buf, InspectionsBundle.message("inspection.export.results.overrides.implements"));
            myComposer.startList(buf);
            for (PhpRefMethod refSuper : refMethod.getSuperMethods()) {
                myComposer.appendListItem(buf, refSuper);
            }
            myComposer.doneList(buf);
        }
    }

    public void appendDerivedMethods(final StringBuffer buf, final PhpRefMethod refMethod) {
        // Same shape as appendSuperMethods, but walks the overriding methods downward instead of
        // the overridden ones upward.
        if (refMethod.getDerivedMethods().size() > 0) {
            HTMLComposer.appendHeading(buf, InspectionsBundle.message("inspection.export.results.derived.methods"));
            myComposer.startList(buf);
            for (PhpRefMethod refDerived : refMethod.getDerivedMethods()) {
                myComposer.appendListItem(buf, refDerived);
            }
            myComposer.doneList(buf);
        }
    }

    @Override
    public void appendShortName(final RefEntity refElement, final StringBuffer buf) {
        // A class member's access modifier comes first, e.g. "public&nbsp;", before any kind label
        // from the visitor below.
        if (refElement instanceof PhpRefClassMember) {
            final String modifier = ((PhpRefClassMember) refElement).getAccessModifierString();
            // A null modifier means no modifier text and no separator.
            if (modifier != null) {
                buf.append(modifier);
                buf.append("&nbsp;");
            }
        }
        // Only classes, fields, methods and files have overrides here. Example for a public static
        // field foo: "public&nbsp;" + static label + "&nbsp;" + field label +
        // "&nbsp;<code>&nbsp;<b>foo</b></code>".
        refElement.accept(new PhpRefVisitor() {
            @Override public void visitRefClass(final PhpRefClass refClass) {
                // A trait gets the trait label and then also the class label from
                // appendClassOrInterface, since traits fall through to its final branch unless
                // interface, abstract or anonymous.
                if (refClass.isTrait()) {
                    buf.append(PhpBundle.message("inspection.export.results.trait"));
                    buf.append("&nbsp;");
                }
                appendClassOrInterface(buf, refClass, false);
                buf.append("&nbsp;").append("<b>").append("<code>");
                buf.append(refClass.getName());
                buf.append("</code>").append("</b>");
            }

            @Override public void visitRefField(final PhpRefField refField) {
                final Field psiField = refField.getPhpElement();
                // When the PSI field is gone, nothing is written beyond any access modifier
                // already appended.
                if (psiField != null) {
                    // Static is checked first, so a field that is both static and constant shows
                    // only the static label.
                    if (refField.isStatic()) {
                        buf.append(InspectionsBundle.message("inspection.export.results.static"));
                        buf.append("&nbsp;");
                    } else if (refField.isConstant()) {
                        buf.append(PhpBundle.message("inspection.export.results.const"));
                        buf.append("&nbsp;");
                    }
                    buf.append(InspectionsBundle.message("inspection.export.results.field")).append("&nbsp;");
                    buf.append("<code>").append("&nbsp;");
                    buf.append("<b>");
                    buf.append(psiField.getName());
                    buf.append("</b>").append("</code>");
                }
            }

            @Override public void visitRefMethod(final PhpRefMethod refMethod) {
                final Method method = refMethod.getPhpElement();
                if (method != null) {
                    // Static and abstract are exclusive here too; static wins if both hold.
                    if (method.isStatic()) {
                        buf.append(InspectionsBundle.message("inspection.export.results.static"));
                        buf.append("&nbsp;");
                    } else if (method.isAbstract()) {
                        buf.append(InspectionsBundle.message("inspection.export.results.abstract"));
                        buf.append("&nbsp;");
                    }
                    buf.append(refMethod.isConstructor() ? InspectionsBundle.message("inspection.export.results.constructor") : InspectionsBundle.message("inspection.export.results.method"));
                    buf.append("&nbsp;").append("<code>");
                    buf.append("<b>");
                    buf.append(method.getName());
                    buf.append("</b>");
                    // Parameter names are shown in short names, unlike in reference presentations,
                    // which pass false.
                    appendFunctionParameters(buf, method, true);
                    buf.append("</code>");
                }
            }

            // Files get only their name in bold, with no kind label.
            @Override public void visitFile(@NotNull RefFile file) {
                final PsiFile psiFile = file.getPsiElement();
                buf.append("<b>");
                buf.append(psiFile.getName());
                buf.append("</b>");
            }
        });
    }

    @Override
    public void appendLocation(final RefEntity entity, final StringBuffer buf) {
        // Only the owner is described; an owner that is not a PHP method, field or class leaves
        // the buffer untouched.
        final RefEntity owner = entity.getOwner();
        if (owner instanceof PhpRefMethod) {
            buf.append(InspectionsBundle.message("inspection.export.results.method"));
            buf.append("&nbsp;");
            myComposer.appendElementReference(buf, (RefElement) owner);
        } else if (owner instanceof PhpRefField) {
            buf.append(InspectionsBundle.message("inspection.export.results.field"));
            buf.append("&nbsp;");
            myComposer.appendElementReference(buf, (RefElement) owner);
            buf.append("&nbsp;");
            buf.append(InspectionsBundle.message("inspection.export.results.initializer"));
        } else if (owner instanceof PhpRefClass) {
            appendClassOrInterface(buf, (PhpRefClass) owner, false);
            buf.append("&nbsp;");
            myComposer.appendElementReference(buf, (RefElement) owner);
        }
    }

    @Nullable
    @Override
    public String getQualifiedName(RefEntity refEntity) {
        // Only methods report a qualified name through this extension; every other entity yields
        // null.
        if(refEntity instanceof PhpRefMethod) {
            return refEntity.getQualifiedName();
        }
        return null;
    }

    @Override
    public void appendReferencePresentation(RefEntity refElement, StringBuffer buf, boolean isPackageIncluded) {
        buf.append("<code>");

        // Entities that are not PhpRefElementImpl produce just an empty "<code></code>" pair.
        if (refElement instanceof PhpRefElementImpl) {
            final PhpPsiElement element = ((PhpRefElement) refElement).getPhpElement();
            // Header, link and parameters go in this order, e.g. a method foo of class Bar renders
            // as Bar's namespace, "Bar::", the foo link, then "()".
            appendReferenceHeader(element, buf);
            appendReferenceLink(refElement, buf, isPackageIncluded);
            if (element instanceof Function) {
                appendFunctionParameters(buf, (Function) element, false);
            }
        }

        buf.append("</code>");

        // Reference to owner
        RefElement owner = ObjectUtils.tryCast(refElement.getOwner(), RefElement.class);

        // An anonymous class has no name of its own, so it is located by linking its owning
        // element after the closing code tag.
        if (owner != null && refElement instanceof PhpRefClass && ((PhpRefClass)refElement).isAnonymous()) {
            buf.append(" ");
            buf.append(InspectionsBundle.message("inspection.export.results.anonymous.ref.in.owner"));
            buf.append(" ");
            myComposer.appendElementReference(buf, owner, isPackageIncluded);
        }
    }

    protected void appendReferenceLink(final RefEntity refElement, final StringBuffer buf, boolean isNamespaceIncluded) {
        // The cast to RefElementImpl is needed because the URL is only available on the
        // implementation class.
        buf.append("<a HREF=\"").append(((RefElementImpl) refElement).getURL()).append("\"");
        // The qualified name is carried as an extra attribute only when the caller asks for
        // namespaces.
        if (isNamespaceIncluded) {
            buf.append(" qualifiedname=\"");
            buf.append(refElement.getQualifiedName());
            buf.append("\"");
        }
        buf.append(">");

        // Link text by case: anonymous classes get a fixed label, closures their qualified name,
        // named functions their PSI name (nothing if the PSI element is gone), and everything else
        // the entity's name.
        if (refElement instanceof PhpRefClass && ((PhpRefClass)refElement).isAnonymous()) {
            buf.append(InspectionsBundle.message("inspection.reference.anonymous"));
        }
        else if (refElement instanceof PhpRefFunction) {
            if (((PhpRefFunction) refElement).isClosure()) {
                buf.append(refElement.getQualifiedName());
            } else {
                final Function function = ((PhpRefFunction) refElement).getPhpElement();
                if (function != null) buf.append(function.getName());
            }
        } else {
            buf.append(refElement.getName());
        }
        buf.append("</a>");
    }

    protected void appendReferenceHeader(final @Nullable PhpPsiElement element, final @NotNull StringBuffer buf) {
        // getParentByCondition is called non-strictly, so for a PhpClass the class itself is found
        // and only its namespace is written; the link then supplies the class name.
        if ((element instanceof PhpClass) || (element instanceof PhpClassMember)) {
            PhpClass phpClass = (PhpClass) PhpPsiUtil.getParentByCondition(element, false, PhpClass.INSTANCEOF);
            if (phpClass != null) {
                buf.append(XmlStringUtil.escapeString(phpClass.getNamespaceName()));
                // Members of a named class are prefixed by "ClassName::"; members of an anonymous
                // class get only the namespace, since the class has no usable name.
                if (element instanceof PhpClassMember && !phpClass.isAnonymous()) {
                    buf.append(XmlStringUtil.escapeString(phpClass.getName()));
                    buf.append("::");
                }
            }
        } else if (element instanceof Function) {
            final Function function = (Function) element;
            if (!function.isClosure()) {
                final String namespaceName = function.getNamespaceName();
                // Functions in the global namespace get no prefix at all.
                if (!PhpLangUtil.isGlobalNamespaceFQN(namespaceName)) {
                    buf.append(XmlStringUtil.escapeString(namespaceName));
                    buf.append("&nbsp;");
                }
            }
            else {
                // The predicate skips anonymous classes and closures, so nested closures climb to
                // the nearest named class or ordinary function.
                final PhpNamedElement namedElement = (PhpNamedElement) PhpPsiUtil.getParentByCondition(
                        element,
                        candidate -> candidate instanceof PhpClass && !((PhpClass) candidate).isAnonymous() ||
                                candidate instanceof Function && !((Function) candidate).isClosure()
                );

                // The FQN's "." member separator is rewritten to "::", e.g. "\A\B.m" becomes
                // "\A\B::m"; with no named ancestor the closure's own namespace is used.
                final String closureQualifiedName = namedElement != null ? StringUtil.replace(namedElement.getFQN(), ".", "::") : function.getNamespaceName();

                buf.append(XmlStringUtil.escapeString(closureQualifiedName));
                buf.append("&nbsp;");
            }
        } else if (element instanceof Constant) {
            final String namespaceName = ((Constant) element).getNamespaceName();
            // Constants in the global namespace get no prefix, and non-global ones are written
            // with no separator before the link.
            if (!PhpLangUtil.isGlobalNamespaceFQN(namespaceName)) {
                buf.append(namespaceName);
            }
        }
    }

    /**
     * With showNames false the output is always "()" whatever the parameter count.
     */
    private static void appendFunctionParameters(final @NotNull StringBuffer buf, final @NotNull Function function,
                                                 final boolean showNames) {
        final Parameter[] params = function.getParameters();
        buf.append('(');
        if (showNames) {
            // Each name is preceded by a space and every name after the first by ", ", so
            // parameters a and b give "( a,  b)".
            for (int i = 0; i < params.length; i++) {
                if (i != 0) buf.append(", ");
                final Parameter param = params[i];
                buf.append(' ');
                buf.append(param.getName());
            }
        }
        buf.append(')');
    }

    /**
     * String-returning twin of appendClassOrInterface, but with no anonymous branch, so a
     * non-abstract anonymous class gets the plain class label here.
     */
    public static @NotNull String getClassOrInterface(final @NotNull PhpRefClass refClass, final boolean capitalizeFirstLetter) {
        if (refClass.isInterface()) {
            return capitalizeFirstLetter
                    ? InspectionsBundle.message("inspection.export.results.capitalized.interface")
                    : InspectionsBundle.message("inspection.export.results.interface");
        }
        else if (refClass.isAbstract()) {
            return capitalizeFirstLetter
                    ? InspectionsBundle.message("inspection.export.results.capitalized.abstract.class")
                    : InspectionsBundle.message("inspection.export.results.abstract.class");
        }
        else {
            return capitalizeFirstLetter
                    ? InspectionsBundle.message("inspection.export.results.capitalized.class")
                    : InspectionsBundle.message("inspection.export.results.class");
        }
    }

    /**
     * The host looks this extension up by this key.
     */
    @Override
    public @NotNull Key<PhpHTMLComposer> getID() {
        return COMPOSER;
    }

    /**
     * Ties the extension to PHP, so the host uses it for PHP entities.
     */
    @Override
    public @NotNull Language getLanguage() {
        return PhpLanguage.INSTANCE;
    }
}
