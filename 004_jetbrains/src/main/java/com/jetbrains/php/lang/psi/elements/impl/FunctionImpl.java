/*
 * Represents a PHP function, or a closure when the name is empty, and answers questions about its
 * parameters, doc comment, return type, thrown exceptions and control flow. Most queries first
 * check getGreenStub() and read the indexed value from the stub when one exists; otherwise they
 * walk the syntax tree. The return type comes from getLocalType, which joins the declared type and
 * the doc type and falls back to inference over the return and yield instructions of the control
 * flow. The control flow comes from a lazily built scope, which is cleared whenever the subtree
 * changes.
 */
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.NamedStub;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.CaseInsensitiveStringHashingStrategy;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.PhpPresentationUtil;
import com.jetbrains.php.codeInsight.PhpScope;
import com.jetbrains.php.codeInsight.PhpScopeImpl;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlow;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpReturnInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpYieldInstruction;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocReturnTag;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.stubs.PhpFunctionStub;
import com.jetbrains.php.lang.psi.stubs.PhpNamedStub;
import com.jetbrains.php.lang.psi.stubs.PhpTypedStub;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import gnu.trove.TObjectHashingStrategy;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FunctionImpl extends PhpNamedElementImpl<PhpNamedStub> implements Function, StubBasedPsiElement<NamedStub> {
  /**
   * Created on the first getScope call and shared by getControlFlow; subtreeChanged clears its
   * contents rather than discarding it, so it stays non-null once built.
   */
  private PhpScope myScope;

  public FunctionImpl(ASTNode node) {
    super(node);
  }

  /**
   * Lets subclasses supply their own stub element type instead of FUNCTION.
   */
  protected FunctionImpl(PhpNamedStub stub, @NotNull final IStubElementType nodeType) {
    super(stub, nodeType);
  }

  /**
   * A closure's doc comment sits on an enclosing element, not on the function node. The lookup
   * checks the CLOSURE parent, then its parent if that is an assignment or return, then the
   * statement above that, and stops at the first comment found.
   */
  @Override
  public PhpDocComment getDocComment() {
    PhpDocComment comment = null;
    if (isClosure()) {
      PsiElement parent = getParent();
      if (PhpPsiUtil.isOfType(parent, PhpElementTypes.CLOSURE)) {
        comment = PhpPsiUtil.getDocCommentFor((PhpPsiElement)parent);
        if (comment == null) {
          parent = parent.getParent();
          if ((parent instanceof AssignmentExpression) || (parent instanceof PhpReturn)) {
            comment = PhpPsiUtil.getDocCommentFor((PhpPsiElement)parent);
            if (comment == null) {
              parent = parent.getParent();
              if (parent instanceof Statement) {
                comment = PhpPsiUtil.getDocCommentFor((Statement)parent);
              }
            }
          }
        }
      }
      // Because the comment was found on an ancestor, this function is recorded on it under
      // OWNER_KEY.
      if (comment != null) {
        comment.putUserData(PhpDocComment.OWNER_KEY, this);
      }
      return comment;
    }
    else {
      return super.getDocComment();
    }
  }

  /**
   * Builds the element from an indexed function stub with the FUNCTION element type.
   */
  public FunctionImpl(PhpFunctionStub stub) {
    super(stub, PhpStubElementTypes.FUNCTION);
  }

  public ItemPresentation getPresentation() {
    return PhpPresentationUtil.getFunctionPresentation(this);
  }

  /**
   * With a stub, parameters come from the stub children. Otherwise they come from the first
   * ParameterList child, and a missing or empty list gives Parameter.EMPTY_ARRAY.
   */
  @NotNull
  public Parameter[] getParameters() {
    if (getGreenStub() != null) {
      Parameter[] stubOrPsiChildren = getStubOrPsiChildren(PhpStubElementTypes.PARAMETER, Parameter.ARRAY_FACTORY);
      assert stubOrPsiChildren != null;
      return stubOrPsiChildren;
    }
    final ParameterList element = (ParameterList)PhpPsiUtil.getChildByCondition(this, ParameterList.INSTANCEOF);
    if (element == null) return Parameter.EMPTY_ARRAY;
    List<Parameter> childrenOfType = PhpPsiUtil.getChildren(element, Parameter.INSTANCEOF);
    Parameter[] parameters = childrenOfType.isEmpty() ? Parameter.EMPTY_ARRAY : childrenOfType.toArray(Parameter.EMPTY_ARRAY);
    assert parameters != null;
    return parameters;
  }

  /**
   * Returns true as soon as one parameter is passed by reference and false for an empty parameter
   * list; the loop stops at the first match.
   */
  public boolean hasRefParams() {
    boolean hasRefParams = false;
    for (Parameter parameter : getParameters()) {
      hasRefParams = parameter.isPassByRef();
      if (hasRefParams) {
        break;
      }
    }

    return hasRefParams;
  }

  /**
   * Does nothing when there is no name node or the name is unchanged (a case-sensitive
   * comparison). Otherwise it swaps in the name node of a freshly created constant reference, so
   * the tree holds a node parsed from the new text.
   */
  public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
    ASTNode nameNode = getNameNode();
    if (nameNode != null && !getName().equals(name)) {
      ConstantReference constantReference = PhpPsiElementFactory.createConstantReference(getProject(), name);
      ASTNode node = constantReference.getNameNode();
      assert node != null;
      nameNode.getTreeParent().replaceChild(nameNode, node);
    }
    return this;
  }

  /**
   * PHP visitors get the function-specific callback; any other visitor falls back to the generic
   * element handling.
   */
  public void accept(@NotNull PsiElementVisitor psiElementVisitor) {
    if (psiElementVisitor instanceof PhpElementVisitor) {
      ((PhpElementVisitor) psiElementVisitor).visitPhpFunction(this);
    }
    else {
      super.accept(psiElementVisitor);
    }
  }

  public Icon getIcon() {
    return PhpIcons.FUNCTION;
  }

  /**
   * An empty name marks a closure; getDocComment relies on this to choose its lookup path.
   */
  public boolean isClosure() {
    return getName().length() == 0;
  }

  /**
   * Joins the namespace name and the name with no separator added, so the namespace name must
   * already end in whatever separator is needed.
   */
  @NotNull
  public String getFQN() {
    String s = getNamespaceName() + getName();
    assert s != null;
    return s;
  }

  @NotNull
  public PhpType getLocalType(final boolean interactive) {
    final PhpTypedStub stub = (PhpTypedStub)getGreenStub();
    if (stub != null) {
      PhpType type = stub.getType();
      assert type != null;
      return type;
    }

    PhpType type = new PhpType();

    type.add(getDeclaredType());
    if (!interactive) {
      type.add(getDocType());
    }
    if (!type.isEmpty()) {
      assert type != null;
      return type;
    }

    type = getInferredType();
    assert type != null;
    return type;
  }

  /**
   * Order of sources: the stub's declared type, then the return type element, then the shared
   * PhpType.EMPTY.
   */
  @NotNull
  public PhpType getDeclaredType() {
    final PhpNamedStub stub = (PhpNamedStub)getGreenStub();
    if (stub != null) {
      PhpType declaredType = stub.getDeclaredType();
      assert declaredType != null;
      return declaredType;
    }

    final PhpReturnType returnTypeElement = getReturnType();
    if (returnTypeElement != null) {
      PhpType type = returnTypeElement.getType();
      assert type != null;
      return type;
    }

    assert PhpType.EMPTY != null;
    return PhpType.EMPTY;
  }

  /**
   * With a doc comment, the type is built from its return tag; without one, PhpType.EMPTY is
   * returned.
   */
  @NotNull
  public PhpType getDocType() {
    final PhpDocComment docComment = getDocComment();
    if (docComment != null) {
      final PhpDocReturnTag returnTag = docComment.getReturnTag();
      PhpType type = new PhpType().add(returnTag);
      assert type != null;
      return type;
    }
    assert PhpType.EMPTY != null;
    return PhpType.EMPTY;
  }

  /**
   * Abstract methods have no body to analyse, so they return an empty type. Otherwise every return
   * and yield in the control flow adds to the type. If none were seen and nothing was added, the
   * result is VOID, and a type that is still empty becomes MIXED. For example, a body with only a
   * bare return gets VOID from addType with a count of 1.
   */
  @NotNull
  public PhpType getInferredType() {
    final PhpType type = new PhpType();
    if ((this instanceof Method) && ((Method) this).isAbstract()) {
      assert type != null;
      return type;
    }

    // A one-element array, because the anonymous processor cannot assign to a captured local but
    // can change the array's contents.
    final int[] returnCount = {0};

    PhpInstructionProcessor phpInstructionProcessor = new PhpInstructionProcessor() {
      public boolean processReturnInstruction(PhpReturnInstruction instruction) {
        ++returnCount[0];
        PsiElement argument = instruction.getArgument();

        addType(argument, type);

        return super.processReturnInstruction(instruction);
      }

      public boolean processYieldInstruction(PhpYieldInstruction instruction) {
        ++returnCount[0];
        PsiElement argument = instruction.getArgument();

        if (argument != null) {
          // Adds the argument's parent element rather than the argument, then always marks the
          // result as a Generator.
          type.add(argument.getParent());
        }
        type.add("\\Generator");

        return super.processYieldInstruction(instruction);
      }
    };

    PhpControlFlowUtil.processFlow(getControlFlow(), phpInstructionProcessor);

    if (returnCount[0] == 0 && type.isEmpty()) {
      type.add(PhpType.VOID);
    }
    if (type.isEmpty()) {
      type.add(PhpType.MIXED);
    }

    assert type != null;
    return type;
  }

  @Nullable
  public PhpReturnType getReturnType() {
    return (PhpReturnType)PhpPsiUtil.getChildByCondition(this, PhpReturnType.INSTANCEOF);
  }

  /**
   * A null value means a bare return and adds VOID, and a $this reference adds the "$this" type. A
   * variable contributes the types of its local declarations, and any other element is added
   * directly.
   */
  private static void addType(@Nullable PsiElement value, @NotNull PhpType type) {
    if (value != null) {
      if (PhpLangUtil.isThisReference(value)) {
        type.add("$this");
      }
      else if (value instanceof Variable) {
        Variable variable = (Variable)value;

        Collection<? extends PhpNamedElement> declarations = variable.resolveLocal();
        categories:
        if (declarations.size() > 0) {
          // The post-increment check breaks after the declaration at nestedCount 6 is added, so at
          // most seven declarations are merged: iterations one to six see 0 to 5, and the seventh
          // sees 6 > 5.
          int nestedCount = 0; // limit the number of processed declarations
          for (PhpNamedElement declaration : declarations) {
            type.add(declaration.getType());

            if (nestedCount++ > 5) {
              break categories;
            }
          }
        }
      }
      else {
        type.add(value);
      }
    }
    else {
      type.add(PhpType.VOID);
    }
  }

  /**
   * Uses the stub's stored exceptions only when the stub is a function stub; otherwise it parses
   * the doc comment.
   */
  public Collection<String> getDocExceptions() {
    final PhpTypedStub stub = (PhpTypedStub)getGreenStub();
    if (stub instanceof PhpFunctionStub) {
      return ((PhpFunctionStub) stub).getDocExceptions();
    }

    return getDocExceptions(this);
  }

  @NotNull
  protected static Collection<String> getDocExceptions(@NotNull final Function function) {
    final PhpDocComment docComment = function.getDocComment();
    if (docComment != null) {
      // The case-insensitive hashing makes "\Foo\E" and "\foo\e" count as one entry; with no doc
      // comment, an empty set is returned.
      Set<String> result = ContainerUtil.newTroveSet((TObjectHashingStrategy)CaseInsensitiveStringHashingStrategy.INSTANCE);

      for (PhpType phpType : docComment.getExceptionClasses()) {
        result.addAll(phpType.getTypes());
      }

      assert result != null;
      return result;
    }
    else {
      assert Collections.emptySet() != null;
      return Collections.emptySet();
    }
  }

  /**
   * Builds on the cached scope, so repeated calls reuse the same flow until subtreeChanged clears
   * it.
   */
  @NotNull
  public PhpControlFlow getControlFlow() {
    PhpControlFlow controlFlow = getScope().getControlFlow();
    assert controlFlow != null;
    return controlFlow;
  }

  @Override
  @NotNull
  public PhpScope getScope() {
    if (myScope == null) {
      myScope = new PhpScopeImpl(this);
    }
    assert myScope != null;
    return myScope;
  }

  /**
   * Clears the cached scope after edits, so control flow and inferred types are recomputed from
   * the new tree; if no scope was created yet, there is nothing to clear.
   */
  @Override
  public void subtreeChanged() {
    super.subtreeChanged();

    if (myScope != null) {
      myScope.clear();
    }
  }

  /**
   * A plain function defines no predefined variables here, so the result is always empty.
   */
  @NotNull
  public Set<CharSequence> getPredefinedVariables() {
    assert Collections.emptySet() != null;
    return Collections.emptySet();
  }
}
