/*
 * Reference-graph node for a PHP function, keyed by its fully qualified name, that inspections
 * visit to judge usage. Body, closure and implicit-use facts are kept as bit flags through the
 * inherited setFlag/checkFlag. buildReferences fills the parameter array, attaches the doc type,
 * functor references and the enclosing element, and then walks the body for inner references.
 */
package com.jetbrains.php.lang.inspections.reference.elements;

import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.codeInspection.reference.RefManager;
import com.intellij.codeInspection.reference.RefManagerImpl;
import com.intellij.codeInspection.reference.RefVisitor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.inspections.reference.visitors.PhpRefVisitor;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.impl.FunctionImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Implementation of PhpRefFunction */
public class PhpRefFunctionImpl extends PhpRefElementImpl implements PhpRefFunction {
  /**
   * Each mask is a distinct single bit, so the four facts can be set independently and combined in
   * one flag word.
   */
  private static final int HAS_BODY_MASK = 0x10000;
  private static final int EMPTY_BODY_MASK = 0x20000;
  private static final int CLOSURE_MASK = 0x40000;
  private static final int IMPLICITLY_USED_FROM_CORE = 0x80000;

  /**
   * Stays the shared empty array until buildReferences runs on a FunctionImpl element.
   */
  @NotNull private PhpRefParameter[] myParameters = PhpRefParameter.EMPTY_ARRAY;

  public PhpRefFunctionImpl(Function function, RefManager manager) {
    super(function.getFQN(), function, manager);
  }

  @Override 
  public void setHasBody() {
    setFlag(true, HAS_BODY_MASK);
  }

  @Override
  public void setEmptyBody() {
    setFlag(true, EMPTY_BODY_MASK);
  }

  public boolean getImplicitlyUsed() {
    return checkFlag(IMPLICITLY_USED_FROM_CORE);
  }

  /**
   * Only a positive hash marks the function as used, so 5 sets the flag while 0 or -3 leave it as
   * it was. The flag is never cleared here.
   */
  public void setImplicitlyUsed(int hash) {
    if (hash > 0) {
      setFlag(true, IMPLICITLY_USED_FROM_CORE);
    }
  }

  public boolean hasBody() {
    return checkFlag(HAS_BODY_MASK);
  }

  public boolean isBodyEmpty() {
    return checkFlag(EMPTY_BODY_MASK);
  }

  @Override
  public void setClosure() {
    setFlag(true, CLOSURE_MASK);
  }

  @Override
  public boolean isClosure() {
    return checkFlag(CLOSURE_MASK);
  }

  @NotNull
  public synchronized PhpRefParameter[] getParameters() {
    return myParameters;
  }

  @Override
  protected void initialize() {
  }

  private synchronized void setRefParameters(@NotNull PhpRefParameter[] refParameters) {
    myParameters = refParameters;
  }

  @Override
  @Nullable
  public Function getPhpElement() {
    return super.getPhpElement(Function.class);
  }

  public void attachMetaData(final PhpReference reference, final PhpRefElement declaration) {
  }

  @Override 
  public void buildReferences() {
    super.buildReferences();

    final Function function = getPhpElement();
    // A null element also fails this instanceof test, so the parameters stay empty and no
    // references are built.
    if (!(function instanceof FunctionImpl)) return;
    setRefParameters(PhpRefUtil.initializeParameterList(this, function));

    PhpRefUtil.attachTypeToDeclaration(((FunctionImpl)function).getDocType(), function, this);

    PhpRefUtil.buildFunctorReferences(this, function);

    PhpRefUtil.attachRefToOuter(getRefManager(), function, this);

    buildReferencesInside(element -> buildInnerReference(element));
  }

  @Override
  public void accept(@NotNull RefVisitor visitor) {
    if (visitor instanceof PhpRefVisitor) {
      // PHP visitors run inside a read action. Any other visitor gets the inherited handling.
      ApplicationManager.getApplication().runReadAction(() -> ((PhpRefVisitor)visitor).visitRefFunction(this));
    }
    else {
      super.accept(visitor);
    }
  }

  @Override
  public @NotNull String getQualifiedName() {
    // Every closure reports the same name "λ" instead of its own qualified name.
    String fqn = isClosure() ? "λ" : super.getQualifiedName();
    assert  fqn != null;
    return fqn;
  }

  @Nullable
  public static RefEntity functionFromExternalName(@NotNull RefManagerImpl manager, @NotNull String fqn) {
    // The first function indexed under this FQN is used. An empty lookup yields null, which is
    // passed on to getReferenceEx.
    return PhpRefUtil.getReferenceEx(ContainerUtil.getFirstItem(PhpIndex.getInstance(manager.getProject()).getFunctionsByFQN(fqn)), manager);
  }
}
