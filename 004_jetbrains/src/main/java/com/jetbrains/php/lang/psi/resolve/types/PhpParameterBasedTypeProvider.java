/*
 * Infers the PHP type of a call or array access from the arguments it is given, using mappings
 * read from the project's meta files. getType collects the argument values of a function, method
 * or index expression and looks them up in the map for the callee's signature. If the map cannot
 * settle the type yet, it returns a deferred signature built from this provider's key, the callee
 * signature and the escaped arguments. getBySignature later splits that signature again, resolves
 * the callee through getTargets and turns the mapped value into elements. The map is built once
 * per project by getStaticMethodTypesMap and shared by both paths and the nested completion
 * contributor.
 */
package com.jetbrains.php.lang.psi.resolve.types;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.ArrayIndex;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.ParameterListOwner;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.Variable;

import gnu.trove.THashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpParameterBasedTypeProvider implements PhpTypeProvider3 {
  private static final Logger LOG = Logger.getInstance("#com.jetbrains.php.PhpParameterBasedTypeProvider");

  /**
   * Cache key for the merged map: outer keys are callee signatures, inner keys are escaped
   * argument strings or one of the three special keys below, and values are type strings.
   */
  private static final Key<CachedValue<Map<String, Map<String, String>>>> STATIC_FACTORY_TYPE_MAP
    = Key.create("STATIC_FACTORY_TYPE_MAP");

  public static final String PHPSTORM_META_PHP = ".phpstorm.meta.php";

  /**
   * Special inner keys: PATTERN_KEY holds a template filled with the arguments, TYPE_KEY and
   * ELEMENT_TYPE_KEY hold the index of the argument whose value, or its element type, becomes the
   * result.
   */
  public static final String PATTERN_KEY = "\u03C0"; // pi
  public static final String TYPE_KEY = "\u03C0\u2020";
  public static final String ELEMENT_TYPE_KEY = "\u03C0e\u2020";

  /**
   * Dots inside argument values are swapped for ESCAPED_SEPARATOR so the last SEPARATOR in a
   * deferred signature always splits callee from arguments.
   */
  public static final char SEPARATOR = '.';
  public static final char ESCAPED_SEPARATOR = '\u2265';

  /**
   * Placeholders in PATTERN_KEY templates: "$i" stands for argument i and "@" for the first
   * argument; several arguments are joined with PARAM_SEPARATATOR.
   */
  public static final String ONE_ARG_PATTERN = "@";
  public static final String ARG_PATTERN = "$";
  public static final String PARAM_SEPARATATOR = "~";

  /**
   * Must be the same character as PATTERN_KEY, because getType uses "#" plus this key both to
   * build deferred signatures and to recognise them.
   */
  @Override
  public char getKey() {
    return 'π';
  }

  @Override
  @Nullable
  public PhpType getType(PsiElement e) {
    // methods stays null on the array access path, so that path never reads the map here and
    // always ends with a deferred signature or the plural shortcut.
    Map<String, Map<String, String>> methods = null;
    String subject = null;
    PsiElement[] parameters = null;

    if (e instanceof FunctionReference) {
      methods = getStaticMethodTypesMap(e.getProject());
      if (methods == null) {
        return null;
      }
      if (e instanceof MethodReference) {
        String name = ((MethodReference)e).getName();
        if (name == null) return null;
        // The helper returns true when no "#M" key ends with ".name", so a method name that
        // nothing in the meta files mentions stops inference early.
        if (hasMethodCandidates(methods, name)) {
          return null;
        }
      }
      subject = ((FunctionReference)e).getSignature();
      // For plain functions, bail out unless at least one alternative of the signature is a key in
      // the map.
      if (!(e instanceof MethodReference) && hasFunctionOverride(methods, subject)) {
        return null;
      }
      parameters = ((FunctionReference)e).getParameters();
    }
    else if (e instanceof ArrayAccessExpression) {
      PhpPsiElement value = ((ArrayAccessExpression)e).getValue();
      if (value instanceof PhpReference) {
        subject = ((PhpReference)value).getSignature();
        List<String> types = StringUtil.split(subject, "|");
        // When the accessed value is already known as an array type, the union of its alternatives
        // is built and its element type returned directly, without consulting the map.
        if (types.stream().anyMatch(t -> PhpType.isPluralType(t))) {
          PhpType type = new PhpType();
          types.forEach(type::add);
          return type.elementType();
        }

        ArrayIndex index = ((ArrayAccessExpression)e).getIndex();
        if (index != null) {
          parameters = new PsiElement[]{index.getValue()};
        }
      }
    }

    if (parameters != null && !StringUtil.isEmpty(subject)) {
      List<String> params = new ArrayList<>();

      // Only certain argument kinds contribute a value: string contents, the class named by new or
      // by Foo::class, numeric literal text, and signatures of other constants, variables and
      // fields; any other argument adds nothing to params.
      for (PsiElement parameter : parameters) {
        if (parameter instanceof StringLiteralExpression) {
          params.add(((StringLiteralExpression)parameter).getContents());
        }
        if (parameter instanceof NewExpression) {
          final ClassReference reference = ((NewExpression)parameter).getClassReference();
          if (reference != null) {
            params.add(reference.getFQN());
          }
        }

        if (parameter instanceof PhpExpression && PhpPsiUtil.isOfType(parameter, PhpElementTypes.NUMBER)) {
          params.add(parameter.getText());
        }
        if (parameter instanceof ClassConstantReference &&
            StringUtil.equals("class", ((ClassConstantReference) parameter).getNameCS())) {
          ClassReference reference = (ClassReference)((ClassConstantReference) parameter).getClassReference();
          if (reference != null) {
            params.add(reference.getFQN());
          }
        }
        else if (parameter instanceof ConstantReference || parameter instanceof ClassConstantReference) {
          params.add(((PhpReference)parameter).getSignature());
        }
        else if (parameter instanceof Variable || parameter instanceof FieldReference) {
          params.add(((PhpReference)parameter).getSignature());
        }
      }

      // A call with no usable arguments gets the fixed key "ø", so it can still be matched and
      // deferred.
      String param = (params.size() == 0) ? "ø" : StringUtil.join(params, PARAM_SEPARATATOR);
      if (StringUtil.isEmpty(param)) return null;
      // Argument values containing "|" would be split as union alternatives later, and overlong
      // subjects or arguments are rejected before building a signature.
      if (param.contains("|")) return null;
      if (subject.length() > 200 || param.length() > 100) {
        return null;
      }

      // The first alternative of the callee signature that has a map entry supplies the inner map.
      final Map<String, String> map = (methods == null) ? null :
                                StringUtil.split(subject, "|").stream()
                                  .map(methods::get)
                                  .filter(m -> m != null)
                                  .findFirst()
                                  .orElse(null);
      if (map != null) {
        // Exact match first, e.g. argument "a.b" is looked up as "a≥b", since the map keys use the
        // escaped form.
        String target = map.get(param.replace(SEPARATOR, ESCAPED_SEPARATOR));
        if (target != null) {
          return new PhpType().add(target);
        }
        target = map.get(PATTERN_KEY);
        if (target != null) {
          // E.g. template "\Models\@" with params ["User"] yields "\Models\User"; "$0", "$1" and
          // so on are replaced by position before "@".
          for (int i = 0; i < params.size(); i++) {
            target = StringUtil.replace(target, ARG_PATTERN + i, params.get(i));
          }
          target = StringUtil.replace(target, ONE_ARG_PATTERN, ContainerUtil.getOrElse(params, 0, ""));

          return new PhpType().add(target);
        }
        target = map.get(TYPE_KEY);
        if (target != null) {
          // The stored value is an argument index; e.g. "1" with params ["x", "\Foo"] yields
          // "\Foo", while a non-numeric value parses to Integer.MAX_VALUE and gives the empty
          // string.
          return new PhpType().add(ContainerUtil.getOrElse(params, StringUtil.parseInt(target, Integer.MAX_VALUE), ""));
        }

        target = map.get(ELEMENT_TYPE_KEY);
        if (target != null) {
          return new PhpType().add(ContainerUtil.getOrElse(params, StringUtil.parseInt(target, Integer.MAX_VALUE), ""))
            .elementType();
        }
      }

      // Deferred form: "#" + key + subject + "." + escaped args, e.g. subject "#M#C\Foo.get" and
      // arg "\Bar" give "#π#M#C\Foo.get.\Bar". Alternatives that already carry this provider's
      // marker are dropped so signatures do not nest.
      String finalParam = param.replace(SEPARATOR, ESCAPED_SEPARATOR);
      PhpType result = new PhpType();
      StringUtil.split(subject, "|").stream()
        .filter(s -> !s.contains("#" + PATTERN_KEY))
        .map(s -> "#" + getKey() + s + SEPARATOR + finalParam)
        .forEach(result::add);
      return result;
    }

    return null;
  }

  /**
   * Returns true when no method key in the map ends with the given name, which getType treats as a
   * reason to stop.
   */
  private static boolean hasMethodCandidates(Map<String, Map<String, String>> methods, String name) {
    final String finalName = "." + name;
    return methods.keySet().stream().noneMatch(s -> s.startsWith("#M") && s.endsWith(finalName));
  }

  /**
   * Returns true when none of the union alternatives of the signature is a key in the map.
   */
  private static boolean hasFunctionOverride(Map<String, Map<String, String>> methods, String subject) {
    return StringUtil.split(subject, "|").stream().noneMatch(methods::containsKey);
  }

  @Override
  public Collection<? extends PhpNamedElement> getBySignature(String expression, Set<String> visited, int depth, Project project) {
    final Map<String, Map<String, String>> methods = getStaticMethodTypesMap(project);
    if (methods == null) {
      return null;
    }
    // Because arguments were escaped, the last separator is the one added in getType; everything
    // before it is the callee signature and everything after is the argument key.
    int separator = expression.lastIndexOf(SEPARATOR);
    if (separator >= 0) {
      String refSignature = expression.substring(0, separator);
      Map<String, String> types = getTargets(refSignature, visited, depth, project);
      PhpIndex index = PhpIndex.getInstance(project);
      if (types != null) {
        String key = expression.substring(separator + 1).replace(SEPARATOR, ESCAPED_SEPARATOR);
        List<String> keys = StringUtil.split(key, PARAM_SEPARATATOR);
        String type = types.get(key);
        // An argument that is itself a constant or field signature is resolved through the index,
        // and the unquoted value or default value of each match is tried as a key; a later match
        // that hits the map replaces an earlier one.
        if (type == null && (key.startsWith("#D") || key.startsWith("#K"))) {
          Collection<? extends PhpNamedElement> signature = index.getBySignature(key.replace('\u2265', '.'));
          for (PhpNamedElement element : signature) {
            if (element instanceof Constant) {
              String presentation = ((Constant)element).getValuePresentation();
              type = ObjectUtils.chooseNotNull(types.get(StringUtil.unquoteString(StringUtil.defaultIfEmpty(presentation, ""))), type);
            }
            if (element instanceof Field) {
              String defaultValuePresentation = ((Field)element).getDefaultValuePresentation();
              type = ObjectUtils.chooseNotNull(types.get(StringUtil.unquoteString(StringUtil.defaultIfEmpty(defaultValuePresentation, ""))), type);
            }
          }
        }
        // Fallback order when no exact key matches: pattern template, then TYPE_KEY (which here
        // returns the key itself), then ELEMENT_TYPE_KEY (the key's element type).
        if (type == null) {
          // check for patterns
          type = types.get(PATTERN_KEY);
          if (type != null) {
            for (int i = 0; i < keys.size(); i++) {
              type = StringUtil.replace(type, ARG_PATTERN + i, keys.get(i));
            }
            type = StringUtil.replace(type, ONE_ARG_PATTERN,
                                      ContainerUtil.getOrElse(keys, 0, ""));
          }
          else {
            type = types.get(TYPE_KEY);
            if (type != null) {
              type = key;
            }
            else {
              type = types.get(ELEMENT_TYPE_KEY);
              if (type != null) {
                type = new PhpType().add(key).elementType().toString();
              }
            }
          }
        }
        // With no map hit at all, the first argument itself is used as the type, or the empty
        // string if there is none.
        if (type == null) {
          type = ContainerUtil.getOrElse(keys, 0, "");
        }
        // Separators are unescaped before lookup; alternatives containing "#" are still signatures
        // and go through the index, the rest are treated as fully qualified names.
        return StringUtil.split(type.replace('\u2265', SEPARATOR), "|").stream()
          .flatMap(s -> s.contains("#") ? index.getBySignature(s).stream() : index.getAnyByFQN(s).stream())
          .collect(Collectors.toList());
      }
    }
    return Collections.emptySet();
  }

  @Nullable
  private static Map<String, String> getTargets(String refSignature, Set<String> visited, int depth, Project project) {
    final Map<String, Map<String, String>> methods = getStaticMethodTypesMap(project);
    if (methods == null) {
      return null;
    }
    Ref<Map<String, String>> types = new Ref<>();
    Optional<? extends PhpNamedElement> targets = StringUtil.split(refSignature, "|").stream()
      .flatMap(s -> PhpIndex.getInstance(project).getBySignature(s, visited, depth).stream())
      .findFirst();
    PhpNamedElement target = targets.orElse(null);
    if (target instanceof Method) {
      // The processor stores the map for each member it visits and returns true, meaning keep
      // going, only while nothing was found; it is run on the method itself first and on its super
      // members only if that found nothing.
      final PhpClassHierarchyUtils.HierarchyClassMemberProcessor processor = (classMember, subClass, baseClass) -> {
        types.set(methods.get("#M#C" + classMember.getFQN()));
        return types.isNull();
      };
      if (processor.process((Method) target, null, null)) {
        PhpClassHierarchyUtils.processSuperMembers((Method)target, processor);
      }
    }
    else if (target instanceof Function) {
      types.set(methods.get("#F" + target.getFQN()));
    }
    else if (target instanceof PhpClass) {
      // A class target is looked up by the raw signature passed in, not by a rebuilt key.
      types.set(methods.get(refSignature));
    }
    else if (target instanceof Variable) {
      // A variable is mapped through its resolved type to a class, then that class and its supers
      // are searched with "#C" keys, stopping at the first hit.
      final PhpClass aClass = (PhpClass)ContainerUtil.getFirstItem(PhpIndex.getInstance(project).getBySignature("#C" +
                                                                                                      target.getType().toStringResolved()));
      if (aClass != null) {
        PhpClassHierarchyUtils.processSupers(aClass, true, false, superClass -> {
          types.set(methods.get("#C" + ((PhpClass)superClass).getFQN()));
          return types.isNull();
        });
      }
    }
    return types.get();
  }

  @Nullable
  public static Map<String, Map<String, String>> getStaticMethodTypesMap(Project project) {
    if (DumbService.getInstance(project).isDumb()) {
      return null;
    }

    return CachedValuesManager.getManager(project).getCachedValue(project, STATIC_FACTORY_TYPE_MAP, () -> {
      // Building the map can lead back here on the same thread; such a nested request gets null
      // with a dependency that is never up to date, so the null is not kept in the cache.
      if (computing.get()) {
        return new CachedValueProvider.Result<>(null, ModificationTracker.EVER_CHANGED);
      }
      computing.set(true);
      try {
        Collection<PsiFile> files = PhpParameterBasedTypeProvider.getMetaFiles(project);

        LOG.debug("COMPUTING MethodTypesMap ON " + files.stream()
                                                     .map(f -> f.getVirtualFile().getPresentableUrl() +
                                                               " " + f.getVirtualFile().getModificationCount())
                                                     .collect(Collectors.joining(", ")));
        Map<String, Map<String, String>> newMeta = PhpPBMetaBuilderNew.getMap(files);
        Map<String, Map<String, String>> legacyMeta = PhpPBMetaBuilderLegacy.getMap(files);
        Map<String, Map<String, String>> result = new THashMap<>();
        // Legacy entries go in first and new-format entries are merged over them, so for the same
        // callee and argument key the new format wins.
        result.putAll(legacyMeta);
        for (Map.Entry<String, Map<String, String>> entry : newMeta.entrySet()) {
          Map<String, String> current = result.get(entry.getKey());
          if (current != null) {
            current.putAll(entry.getValue());
          }
          else {
            current = entry.getValue();
            result.put(entry.getKey(), current);
          }
        }


        // The cached map is dropped when any meta file changes or when the file system structure
        // changes, which covers meta files being added or removed.
        final List<ModificationTracker> collect =
          JBIterable.from(files).map(f -> (ModificationTracker)f.getVirtualFile())
            .append(VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS).toList();
        LOG.debug("DONE COMPUTING MethodTypesMap => " + result.size());


        return new CachedValueProvider.Result<>(Collections.unmodifiableMap(result),
                                                collect.toArray());
      }
      finally {
        computing.set(false);
      }
    }, false);
  }

  /**
   * Per-thread flag that is true only while this thread is building the map; the finally block
   * resets it even if building throws.
   */
  private static final ThreadLocal<Boolean> computing = ThreadLocal.withInitial(() -> false);

  /**
   * True when the element's file, or the directory directly containing it, has the meta file name,
   * compared ignoring case.
   */
  public static boolean isMeta(PsiElement element) {
    final PsiFile psiFile = element.getContainingFile();
    if (!(psiFile instanceof PhpFile)) return false;

    final VirtualFile file = psiFile.getVirtualFile();
    if (file == null) return false;
    if (PhpLangUtil.equalsIgnoreCase(file.getNameSequence(), PHPSTORM_META_PHP)) return true;
    VirtualFile parent = file.getParent();
    return parent != null && PhpLangUtil.equalsIgnoreCase(parent.getNameSequence(), PHPSTORM_META_PHP);
  }

  @NotNull
  public static Collection<PsiFile> getMetaFiles(Project project) {
    // Cached per project until the file system structure changes; a directory with the meta name
    // contributes its direct children only, not deeper levels.
    return CachedValuesManager.getManager(project).getCachedValue(project, () -> {
      SmartList<PsiFile> files = new SmartList<>();
      Collection<VirtualFile> filesByName = FilenameIndex
        .getVirtualFilesByName(project, PHPSTORM_META_PHP, PhpIndex.getInstance(project).getSearchScope());

      for (VirtualFile file : filesByName) {
        if (file.isDirectory()) {
          Arrays.stream(file.getChildren())
            .map(f -> PsiManager.getInstance(project).findFile(f))
            .filter(f -> f != null)
            .forEach(files::add);
        }
        else {
          files.add(PsiManager.getInstance(project).findFile(file));
        }
      }

      return CachedValueProvider.Result.create(files, VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS);
    });
  }

  /**
   * Offers the argument keys of the mapped callee as completion items inside a string literal
   * argument or array index, showing each mapped type as type text.
   */
  static class MyCompletionContributor extends CompletionContributor {

    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
      final ProcessingContext context = new ProcessingContext();
      final PsiElement position = parameters.getPosition();
      if (parameters.getCompletionType() == CompletionType.BASIC &&
          PlatformPatterns.psiElement().withParent(StringLiteralExpression.class).accepts(position, context)) {
        Map<String, String> map = null;
        ParameterListOwner parameterListOwner = PsiTreeUtil.getStubOrPsiParentOfType(position, ParameterListOwner.class);
        // When the string sits in both a call's arguments and an array index, the array index's
        // map, found second, replaces the call's map.
        if (parameterListOwner instanceof FunctionReference) {
          map = getTargets(((FunctionReference)parameterListOwner).getSignature(), null, 0, position.getProject());
        }
        ArrayIndex index = PsiTreeUtil.getStubOrPsiParentOfType(position, ArrayIndex.class);
        if (index != null && index.getParent() instanceof ArrayAccessExpression) {
          PhpPsiElement value = ((ArrayAccessExpression)index.getParent()).getValue();
          if (value instanceof PhpReference) {
            map = getTargets(((PhpReference)value).getSignature(), null, 0, position.getProject());
          }
        }
        if (map != null) {
          for (String s : map.keySet()) {
            // Keys are shown with their escaped separators turned back into dots, matching what
            // the user types in the literal.
            result.addElement(LookupElementBuilder.create(s.replace(ESCAPED_SEPARATOR, SEPARATOR)).withTypeText(map.get(s), true));
          }
        }
      }
      // Runs the base contributor's own handling after the items added here.
      super.fillCompletionVariants(parameters, result);
    }
  }
}
