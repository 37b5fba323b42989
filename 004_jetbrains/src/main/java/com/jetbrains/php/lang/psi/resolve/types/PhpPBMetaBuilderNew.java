/*
 * Builds a lookup table from override(...) calls in the meta namespace found in the given files.
 * getMap gathers the calls with topLevel and keys each one by the signature of its first argument.
 * It hands the second argument, a call such as map, type or elementType, to the matching entry of
 * PROCESSORS, which fills a per-signature map from string keys to type text. Calls that share a
 * signature write into the same inner map.
 */
package com.jetbrains.php.lang.psi.resolve.types;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.SmartList;
import com.jetbrains.php.lang.psi.elements.ArrayCreationExpression;
import com.jetbrains.php.lang.psi.elements.ArrayHashElement;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.visitors.PhpRecursiveElementVisitor;

import gnu.trove.THashMap;

import java.util.Collection;
import java.util.Map;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;

public class PhpPBMetaBuilderNew {
  private static final Logger LOG = Logger.getInstance("#com.jetbrains.php.meta");

  /**
   * Maps an instruction name to its collector; getMap looks up the name of the override call's
   * second argument here, and an unlisted name is logged and skipped.
   */
  public static final Map<String, BiConsumer<Map<String, String>, FunctionReference>> PROCESSORS = new THashMap<>();
  public static final String META_NAMESPACE_NAME = "\\PHPSTORM_META\\";
  static {
    PROCESSORS.put("map", PhpPBMetaBuilderNew::collectParameterValueMapping);
    PROCESSORS.put("type", PhpPBMetaBuilderNew::collectParameterTypeMapping);
    PROCESSORS.put("elementType", PhpPBMetaBuilderNew::collectParameterElementTypeMapping);
  }

  @NotNull
  static Map<String, Map<String, String>> getMap(Collection<PsiFile> files) {
    Map<String, Map<String, String>> map = new THashMap<>();

    Collection<FunctionReference> overrides = topLevel(files, "override");
    for (FunctionReference override : overrides) {
      if (!META_NAMESPACE_NAME.equals(override.getNamespaceName())) continue;
      PsiElement[] parameters = override.getParameters();
      // Only calls with exactly two arguments, the second being itself a function call, are used.
      if (parameters.length != 2) continue;
      PsiElement callable = parameters[0];
      FunctionReference instruction = parameters[1] instanceof FunctionReference ? (FunctionReference)parameters[1] : null;
      if (instruction== null) continue;
      PhpReference reference = null;
      // The first argument is matched by its own signature or, for a new expression, by its class
      // reference's signature. Any other form yields no signature, and the call is skipped further
      // down.
      if (callable instanceof PhpReference) {
        reference = (PhpReference)callable;
      } else if (callable instanceof NewExpression) {
        reference = ((NewExpression)callable).getClassReference();
      }
      String matchSignature = reference != null ? reference.getSignature() : null;

      BiConsumer<Map<String, String>, FunctionReference> consumer = PROCESSORS.get(instruction.getName());
      // The check comes before the inner map is created, so an unknown instruction leaves no empty
      // entry behind.
      if (consumer == null) {
        LOG.warn("no map for "+instruction.getName());
        continue;
      }
      Map<String, String> types = map.get(matchSignature);
      // The inner map is created on first use of a signature, so later overrides of the same
      // callable add to it and overwrite equal keys.
      if (matchSignature != null && types == null) map.put(matchSignature, types = new THashMap<>());
      // no signature for the callable, nothing to collect into
      if (types == null) continue;
      consumer.accept(types, instruction);
    }
    return map;
  }

  private static void collectParameterValueMapping(Map<String, String> types, FunctionReference f) {
    PsiElement[] parameters = f.getParameters();
    if (parameters.length != 1) return;
    // Only an array literal argument is read; for example, map(['a' => \Foo::class]) stores "a" ->
    // "\Foo".
    PhpPsiElement arr = (PhpPsiElement)parameters[0];
    if (arr instanceof ArrayCreationExpression) {
      for (ArrayHashElement element : ((ArrayCreationExpression)arr).getHashElements()) {
        PhpPsiElement key = element.getKey();
        PhpPsiElement value = element.getValue();
        String className = null;
        // A value counts only as a class constant reference, which gives the text of its class
        // part, or as a string, which gives its contents; any other value skips the entry.
        if (value instanceof ClassConstantReference) {
          PhpExpression classReference = ((ClassConstantReference)value).getClassReference();
          if (classReference == null) continue;
          className = classReference.getText();
        }
        else if (value instanceof StringLiteralExpression)
          className = ((StringLiteralExpression)value).getContents();
        if (className == null) continue;
        // Dots in keys are replaced by a fixed character, and an empty string key is stored under
        // a fixed placeholder, so no key written here is empty or contains '.'. Keys that are not
        // strings or constant references are ignored.
        if (key instanceof StringLiteralExpression) {
          String k = ((StringLiteralExpression)key).getContents().replace('.','\u2265');
          if (k.isEmpty()) k = "\u03C0";
          types.put(k, className);
        }
        else if (key instanceof ConstantReference)
          types.put(((ConstantReference)key).getSignature().replace('.','\u2265'), className);
        else if (key instanceof ClassConstantReference)
          types.put(((ClassConstantReference)key).getSignature().replace('.','\u2265'), className);
      }
    }
  }


  private static void collectParameterTypeMapping(Map<String, String> types, FunctionReference f) {
    PsiElement[] parameters = f.getParameters();
    if (parameters.length != 1) return;
    PhpPsiElement arg = (PhpPsiElement)parameters[0];
    // The argument's source text is stored under a fixed marker key, so a later type override for
    // the same signature replaces it.
    types.put("π†", arg.getText());
  }

  private static void collectParameterElementTypeMapping(Map<String, String> types, FunctionReference f) {
    PsiElement[] parameters = f.getParameters();
    if (parameters.length != 1) return;
    PhpPsiElement arg = (PhpPsiElement)parameters[0];
    // Works like the type collector but uses its own marker key, so a type entry and an
    // element-type entry can coexist for one signature.
    types.put("πe†", arg.getText());
  }

  private static Collection<FunctionReference> topLevel(Collection<PsiFile> inputs, String key){
    Collection<FunctionReference> result = new SmartList<>();
    // Each PHP file is walked in full, so calls with the given name are collected at any nesting
    // depth, not only at top level. Inputs that are not PHP elements are skipped.
    for (PsiElement input : inputs) {
      if (input instanceof PhpPsiElement)
        input.accept(new PhpRecursiveElementVisitor() {
          @Override public void visitPhpFunctionCall(FunctionReference reference) {
            if (key.equals(reference.getName())) result.add(reference);
          }
        });
    }
    return result;
  }
}
