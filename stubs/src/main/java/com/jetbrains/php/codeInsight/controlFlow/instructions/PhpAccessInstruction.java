// Stand-in for the PHP plug-in's PhpAccessInstruction: only the members this code base calls.
package com.jetbrains.php.codeInsight.controlFlow.instructions;

import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.Variable;

public interface PhpAccessInstruction extends PhpInstruction {
  Access getAccess();

  PhpPsiElement getAnchor();

  class Access {
    public static final Access READ_ACCESS = new Access(true, false, false);
    public static final Access LIGHT_READ_ACCESS = new Access(true, false, false);
    public static final Access READ_REF_ACCESS = new Access(true, false, true);
    public static final Access WRITE_ACCESS = new Access(false, true, false);
    public static final Access WRITE_REF_ACCESS = new Access(false, true, true);
    public static final Access READ_WRITE_ACCESS = new Access(true, true, false);
    public static final Access ISSET_ACCESS = new Access(false, false, false);
    public static final Access UNSET_ACCESS = new Access(false, false, false);

    private final boolean myRead;
    private final boolean myWrite;
    private final boolean myRef;

    protected Access(boolean read, boolean write, boolean ref) {
      myRead = read;
      myWrite = write;
      myRef = ref;
    }

    /**
     * isRead, isLightRead, isWrite and isUnset each compare identity with one constant, so
     * LIGHT_READ_ACCESS and READ_WRITE_ACCESS are not isRead, though both carry the read flag.
     */
    public boolean isRead() {
      return this == READ_ACCESS;
    }

    public boolean isLightRead() {
      return this == LIGHT_READ_ACCESS;
    }

    public boolean isReadRef() {
      return myRead && myRef;
    }

    public boolean isWrite() {
      return this == WRITE_ACCESS;
    }

    public boolean isWriteRef() {
      return myWrite && myRef;
    }

    public boolean isReadWrite() {
      return myRead && myWrite;
    }

    public boolean isUnset() {
      return this == UNSET_ACCESS;
    }
  }

  class ReadOrReadRefAccess extends Access {
    private final Variable myVariable;

    public ReadOrReadRefAccess(Variable variable) {
      super(true, false, false);
      myVariable = variable;
    }

    public Variable getVariable() {
      return myVariable;
    }

    /** A variable passed to a call is read by reference where the called function's parameter takes it by reference. */
    @Override
    public boolean isReadRef() {
      com.jetbrains.php.lang.psi.elements.Parameter parameter = com.jetbrains.php.PhpWorkaroundUtil.getFunctionParameter(myVariable);
      return parameter != null && parameter.isPassByRef();
    }

    @Override
    public boolean isRead() {
      return !isReadRef();
    }
  }
}
