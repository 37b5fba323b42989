// Stand-in for the host platform's SmartRefElementPointerImpl: only the members this code base calls.
package com.intellij.codeInspection.reference;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps an entity's type and external name, and resolves the entity from them through the manager
 * only while it holds none.
 */
public class SmartRefElementPointerImpl implements SmartRefElementPointer {
  private final boolean myIsPersistent;
  private final String myType;
  private final String myFQName;
  private RefEntity myRefElement;

  public SmartRefElementPointerImpl(@NotNull RefEntity ref, boolean isPersistent) {
    myIsPersistent = isPersistent;
    myType = ref.getRefManager().getType(ref);
    myFQName = ref.getExternalName();
    myRefElement = ref;
  }

  public SmartRefElementPointerImpl(@NotNull String type, @NotNull String fqName) {
    myIsPersistent = true;
    myType = type;
    myFQName = fqName;
  }

  @Override
  public boolean isPersistent() {
    return myIsPersistent;
  }

  @Override
  public String getFQName() {
    return myFQName;
  }

  @Override
  public RefEntity getRefElement() {
    return myRefElement;
  }

  @Override
  public boolean resolve(@NotNull RefManager manager) {
    if (myRefElement == null) myRefElement = manager.getReference(myType, myFQName);
    return myRefElement != null;
  }

  @Override
  public void freeReference() {
    myRefElement = null;
  }

  @Override
  public void writeExternal(@NotNull Element parentNode) {
    Element element = new Element("entry_point");
    if (myType != null) element.setAttribute("TYPE", myType);
    element.setAttribute("FQNAME", myFQName);
    parentNode.addContent(element);
  }
}
