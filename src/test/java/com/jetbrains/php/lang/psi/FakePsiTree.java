/*
 * Builds PSI trees for tests from dynamic proxies, each backed by a FakePsiTree handler that holds
 * the element's type, its own text or its children, its parent and a map of fixed answers keyed by
 * method name. Fixed answers win over the built-in tree behaviour, which computes siblings, text,
 * ranges and offsets from the current parent and child lists at each call. Edits work on copies:
 * add, addBefore, addAfter and replace insert a deep copy and return it, so later reads must use
 * the returned element. The project, editor and visitor helpers give just the services the tested
 * intentions ask for.
 */
package com.jetbrains.php.lang.psi;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollingModel;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * PSI trees made by hand for tests. An element is an instance of a PSI interface that answers the
 * named methods with the values (a BiFunction gets the element and the arguments), keeps its parent,
 * children and text (a leaf's own, else its children's), and carries out add, replace and delete on
 * the tree with copies, as the host does; a test reads the edits from the text. The project's file
 * factory parses a text through the test's function.
 */
public final class FakePsiTree implements InvocationHandler {
  /** A value that answers the element's parent, e.g. for getContainingClass. */
  public static final BiFunction<Object, Object[], Object> PARENT = (element, args) -> ((PsiElement)element).getParent();
  /** A value that deletes the element's children from the first to the last one given, for deleteChildRange. */
  public static final BiFunction<Object, Object[], Object> DELETE_CHILD_RANGE = (element, args) -> {
    // The next sibling is read before deleting, because delete clears the parent and
    // getNextSibling would then return null. The loop stops after last; if last never comes, it
    // runs to the end of the children.
    PsiElement last = (PsiElement)args[1];
    for (PsiElement child = (PsiElement)args[0], next; child != null; child = child == last ? null : next) {
      next = child.getNextSibling();
      child.delete();
    }
    return null;
  };
  /** A value that answers the element itself, e.g. for a reference's getReference and getElement. */
  public static final BiFunction<Object, Object[], Object> SELF = (element, args) -> element;

  /**
   * Type and values are kept so copy can rebuild an equal element.
   */
  private final Class<?> myType;
  /**
   * Null for a node, whose text is then its children's.
   */
  private final String myText;
  private final Map<String, Object> myValues;
  private final List<PsiElement> myChildren = new ArrayList<>();
  private final Map<Object, Object> myUserData = new HashMap<>();
  private PsiElement myParent;
  /**
   * The proxy this handler answers for, so tree methods can pass the element itself.
   */
  private PsiElement mySelf;

  private FakePsiTree(Class<?> type, String text, Map<String, Object> values) {
    myType = type;
    myText = text;
    myValues = new HashMap<>(values);
  }

  /** A leaf with its own text. */
  public static <T extends PsiElement> T leaf(Class<T> type, String text, Object... values) {
    return create(type, text, values);
  }

  /** An element whose text is its children's. */
  public static <T extends PsiElement> T node(Class<T> type, Object[] values, PsiElement... children) {
    // Children are attached in order. A child should not already belong to another node: its
    // parent link moves, but it stays in the earlier parent's list.
    T element = create(type, null, values);
    for (PsiElement child : children) {
      of(child).myParent = element;
      of(element).myChildren.add(child);
    }
    return element;
  }

  /** Name and value pairs. */
  public static Object[] values(Object... namesAndValues) {
    // Read by create two at a time, name then value; an odd length throws
    // ArrayIndexOutOfBoundsException.
    return namesAndValues;
  }

  /**
   * A project in the temporary-files folder whose file factory makes a file of the name holding what the parser gives for a
   * text (without its "<?php" line).
   */
  public static Project project(Function<String, PsiElement> parser) {
    PsiFileFactory factory = new PsiFileFactory() {
      @Override
      public PsiFile createFileFromText(String name, com.intellij.openapi.fileTypes.FileType fileType, CharSequence text, long stamp,
                                        boolean events) {
        // The text must begin with the "<?php\n" line, whose 6 characters are cut off before
        // parsing; the parser's element is wrapped in a PhpFile of the given name.
        return node(PhpFile.class, values("getName", name), parser.apply(text.toString().substring("<?php\n".length())));
      }
    };
    // getService answers only the file factory, and the base path is the temporary folder, so
    // temporary files lie in the project's folder. Other non-default methods get zero, false,
    // empty or null values rather than null for primitives.
    return (Project)Proxy.newProxyInstance(Project.class.getClassLoader(), new Class<?>[]{Project.class}, (proxy, method, args) -> {
      switch (method.getName()) {
        case "getService": return args[0] == PsiFileFactory.class ? factory : null;
        case "getName": return "test";
        case "getBasePath": return System.getProperty("java.io.tmpdir");
        case "equals": return proxy == args[0];
        case "hashCode": return System.identityHashCode(proxy);
        default: return method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) : defaultValue(method.getReturnType());
      }
    });
  }

  /** An editor with its caret at the offset and no selection. */
  public static Editor editor(int offset) {
    // The caret answers only getOffset and the editor only getCaretModel; anything else returns
    // null.
    CaretModel caret = (CaretModel)Proxy.newProxyInstance(CaretModel.class.getClassLoader(), new Class<?>[]{CaretModel.class},
                                                          (proxy, method, args) -> method.getName().equals("getOffset") ? offset : null);
    return (Editor)Proxy.newProxyInstance(Editor.class.getClassLoader(), new Class<?>[]{Editor.class},
                                          (proxy, method, args) -> method.getName().equals("getCaretModel") ? caret : null);
  }

  /** An editor whose selection runs from the start to the end offset, with its caret at the start. */
  public static Editor selection(int start, int end) {
    SelectionModel selection = new SelectionModel() {
      @Override
      public int getSelectionStart() {
        return start;
      }

      @Override
      public int getSelectionEnd() {
        return end;
      }
    };
    // moveToOffset does nothing, so the caret stays at the selection start, and scrolling is
    // ignored.
    CaretModel caret = new CaretModel() {
      @Override
      public void moveToOffset(int offset) {
      }

      @Override
      public int getOffset() {
        return start;
      }
    };
    ScrollingModel scrolling = scrollType -> {
    };
    return (Editor)Proxy.newProxyInstance(Editor.class.getClassLoader(), new Class<?>[]{Editor.class}, (proxy, method, args) ->
      method.getName().equals("getSelectionModel") ? selection : method.getName().equals("getCaretModel") ? caret
      : method.getName().equals("getScrollingModel") ? scrolling : null);
  }

  /**
   * Name and value pairs, with an accept that hands the element to a PHP visitor's visit method for the type (visitPhpVariable
   * for a Variable, visitPhpFunctionCall for a FunctionReference), as the PHP tree's elements do.
   */
  public static Object[] visited(Class<? extends PsiElement> type, Object... namesAndValues) {
    // Picks the first visitPhp method taking exactly the given type; a type without one throws
    // NoSuchElementException here.
    Method visit = Arrays.stream(PhpElementVisitor.class.getMethods())
      .filter(method -> method.getName().startsWith("visitPhp") && Arrays.equals(method.getParameterTypes(), new Class<?>[]{type}))
      .findFirst().orElseThrow();
    BiFunction<Object, Object[], Object> accept = (element, args) -> {
      try {
        // A PHP visitor gets its typed method; any other visitor gets visitElement.
        if (args[0] instanceof PhpElementVisitor) return visit.invoke(args[0], element);
        ((PsiElementVisitor)args[0]).visitElement((PsiElement)element);
        return null;
      }
      catch (InvocationTargetException e) {
        // Unwraps the reflection wrapper so a runtime exception thrown by the visitor reaches the
        // caller unchanged; a checked one is wrapped in IllegalStateException.
        throw e.getCause() instanceof RuntimeException ? (RuntimeException)e.getCause() : new IllegalStateException(e.getCause());
      }
      catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    };
    // The accept pair goes last, and because later pairs overwrite earlier ones in create, it
    // replaces any accept given by the caller.
    Object[] result = Arrays.copyOf(namesAndValues, namesAndValues.length + 2);
    result[namesAndValues.length] = "accept";
    result[namesAndValues.length + 1] = accept;
    return result;
  }

  private static <T> T create(Class<T> type, String text, Object[] values) {
    Map<String, Object> map = new HashMap<>();
    // A name given twice keeps its last value.
    for (int i = 0; i < values.length; i += 2) map.put((String)values[i], values[i + 1]);
    FakePsiTree tree = new FakePsiTree(type, text, map);
    tree.mySelf = (PsiElement)Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, tree);
    return type.cast(tree.mySelf);
  }

  private static FakePsiTree of(PsiElement element) {
    // Only elements made here work: any other object throws IllegalArgumentException, and a proxy
    // with another handler throws ClassCastException.
    return (FakePsiTree)Proxy.getInvocationHandler(element);
  }

  /**
   * Deep copy: the values map is copied but its values are shared, children are copied
   * recursively, and user data and the parent are not carried over.
   */
  private static PsiElement copy(PsiElement element) {
    FakePsiTree tree = of(element);
    PsiElement copy = (PsiElement)create(tree.myType, tree.myText, new Object[0]);
    of(copy).myValues.putAll(tree.myValues);
    for (PsiElement child : tree.myChildren) {
      PsiElement childCopy = copy(child);
      of(childCopy).myParent = copy;
      of(copy).myChildren.add(childCopy);
    }
    return copy;
  }

  /**
   * The given element stays where it was; the copy is the one placed in the tree and returned.
   */
  private PsiElement insert(PsiElement element, int index) {
    PsiElement copy = copy(element);
    of(copy).myParent = mySelf;
    myChildren.add(index, copy);
    return copy;
  }

  private PsiElement sibling(PsiElement self, int step) {
    if (myParent == null) return null;
    List<PsiElement> siblings = of(myParent).myChildren;
    int index = siblings.indexOf(self) + step;
    return index >= 0 && index < siblings.size() ? siblings.get(index) : null;
  }

  /**
   * Rebuilt on each call, so an edit shows in every ancestor's text at once.
   */
  private String text() {
    if (myText != null) return myText;
    StringBuilder text = new StringBuilder();
    for (PsiElement child : myChildren) text.append(child.getText());
    return text.toString();
  }

  /**
   * The parent's start plus the lengths of the siblings before this element; e.g. in a node "use "
   * followed by a use, the use starts 4 past the node.
   */
  private int startOffset(PsiElement self) {
    if (myParent == null) return 0;
    int offset = of(myParent).startOffset(myParent);
    for (PsiElement sibling : of(myParent).myChildren) {
      if (sibling == self) break;
      offset += sibling.getText().length();
    }
    return offset;
  }

  /**
   * Descends into the first child whose range holds the offset, the end excluded; an offset no
   * child holds, such as one past the end, returns this element.
   */
  private PsiElement findElementAt(PsiElement self, int offset) {
    for (PsiElement child : myChildren) {
      TextRange range = child.getTextRange();
      if (range.getStartOffset() <= offset && offset < range.getEndOffset()) return of(child).findElementAt(child, offset);
    }
    return self;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    PsiElement self = mySelf;
    // A fixed answer, even for getParent or getText, overrides the tree behaviour; a null value
    // falls through to it.
    Object value = myValues.get(method.getName());
    if (value instanceof BiFunction) return ((BiFunction<Object, Object[], Object>)value).apply(proxy, args);
    if (value != null) return value;
    switch (method.getName()) {
      case "getParent": return myParent;
      case "getChildren": return myChildren.toArray(PsiElement.EMPTY_ARRAY);
      case "getFirstChild": return myChildren.isEmpty() ? null : myChildren.get(0);
      case "getLastChild": return myChildren.isEmpty() ? null : myChildren.get(myChildren.size() - 1);
      case "getNextSibling": return sibling(self, 1);
      case "getPrevSibling": return sibling(self, -1);
      // Only children that are PhpPsiElement count; plain PsiElement leaves are skipped.
      case "getFirstPsiChild": return myChildren.stream().filter(PhpPsiElement.class::isInstance).findFirst().orElse(null);
      case "getNextPsiSibling":
        for (PsiElement next = sibling(self, 1); next != null; next = of(next).sibling(next, 1)) {
          if (next instanceof PhpPsiElement) return next;
        }
        return null;
      case "getText": return text();
      case "getTextRange": return new TextRange(startOffset(self), startOffset(self) + text().length());
      case "findElementAt": return findElementAt(self, (Integer)args[0]);
      // Walks up parents to the first element that is a PsiFile, or null for a detached tree.
      case "getContainingFile": return self instanceof PsiFile ? self : myParent == null ? null : myParent.getContainingFile();
      case "add": return insert((PsiElement)args[0], myChildren.size());
      // A null anchor appends for addBefore and inserts first for addAfter; the anchor must be a
      // child, else addBefore throws for index -1.
      case "addBefore": return insert((PsiElement)args[0], args[1] == null ? myChildren.size() : myChildren.indexOf(args[1]));
      case "addAfter": return insert((PsiElement)args[0], args[1] == null ? 0 : myChildren.indexOf(args[1]) + 1);
      // Needs a parent. The element leaves the tree, and a copy of the argument takes its index
      // and is returned.
      case "replace": {
        FakePsiTree parent = of(myParent);
        int index = parent.myChildren.indexOf(self);
        parent.myChildren.remove(index);
        myParent = null;
        return parent.insert((PsiElement)args[0], index);
      }
      // Needs a parent; the element is detached and its own children stay with it.
      case "delete": of(myParent).myChildren.remove(self); myParent = null; return null;
      case "getUserData": return myUserData.get(args[0]);
      case "putUserData": myUserData.put(args[0], args[1]); return null;
      case "equals": return proxy == args[0];
      case "hashCode": return System.identityHashCode(proxy);
      case "toString": return myType.getSimpleName() + " " + text();
      default: return method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) : defaultValue(method.getReturnType());
    }
  }

  /**
   * Zero, false, an empty array or a new mutable list for those return types; boxed and other
   * types get null.
   */
  private static Object defaultValue(Class<?> type) {
    if (type == boolean.class) return false;
    if (type == int.class) return 0;
    if (type == long.class) return 0L;
    if (type.isArray()) return Array.newInstance(type.getComponentType(), 0);
    if (type == List.class) return new ArrayList<>();
    return null;
  }
}
