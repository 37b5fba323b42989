/*
 * Builds a small fake PSI tree by hand and checks the one-line quick navigate text for a static
 * TypeScript class method. Each leaf or node call names a PSI interface, followed by method names
 * and the values the fake returns for them. Node calls also list child elements, whose texts
 * together make up the source described in the inline comment.
 */
package com.intellij.lang.javascript.documentation;

import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;
import com.intellij.psi.PsiElement;

import java.nio.file.Path;
import java.util.Map;
import java.util.function.BiFunction;

import org.junit.Test;

import static com.jetbrains.php.lang.psi.FakePsi.fake;
import static com.jetbrains.php.lang.psi.FakePsiTree.leaf;
import static com.jetbrains.php.lang.psi.FakePsiTree.node;
import static com.jetbrains.php.lang.psi.FakePsiTree.values;
import static org.junit.Assert.assertEquals;

public class JavaScriptQuickNavigateBuilderTest {
  @Test
  public void aStaticClassMethodShowsItsVisibilityModifiersClassAndParameters() {
    // class Shape { static scale(f: number) {} } Shape.scale(2); with the mouse on the call.
    JSAttributeList attributes = leaf(JSAttributeList.class, "static ", "getAccessType", JSAttributeList.AccessType.PUBLIC,
                                      "hasModifier", (BiFunction<Object, Object[], Object>)(list, args) -> args[0] == JSAttributeList.ModifierType.STATIC);
    JSParameter f = leaf(JSParameter.class, "f: number", "getName", "f", "getJSType", fake(JSType.class, Map.of("getTypeText", "number")));
    // Stubs getParameters_2 with an array holding the single parameter f.
    JSParameterList parameters = node(JSParameterList.class, values("getParameters_2", new JSParameterListElement[]{f}), f);
    JSFunction scale = node(JSFunction.class, values("getName", "scale", "getAttributeList", attributes, "getParameterList", parameters),
                            attributes, leaf(PsiElement.class, "scale("), parameters, leaf(PsiElement.class, ") {}"));
    // The call site is the builder's second argument; it sits beside the class in the file node.
    JSReferenceExpression call = leaf(JSReferenceExpression.class, "Shape.scale");
    // The file node roots the tree with a virtual file named shape.ts. The class node lies between
    // the file and the method, and that is how Shape gets into the result.
    node(JSFile.class, values("getVirtualFile", new CoreLocalVirtualFile(Path.of("shape.ts"))),
         node(JSClass.class, values("getName", "Shape", "getQualifiedName", "Shape"), leaf(PsiElement.class, "class Shape { "), scale,
              leaf(PsiElement.class, " }")),
         call, leaf(PsiElement.class, "(2);"));

    // Expected text: the kind in parentheses, then the modifiers, the class-qualified name, and
    // the parameter with its type.
    assertEquals("(function) public static Shape.scale(f: number)", new JavaScriptQuickNavigateBuilder().getQuickNavigateInfo(scale, call));
  }
}
