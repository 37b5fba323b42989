// Stand-in for the database plug-in's BaseModel: the base of the generated models. Its element and family
// classes do the small real work the models call: families hold, add, find and count their children, and
// modifying() counts each change on the model.
package com.intellij.database.model;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public abstract class BaseModel {
  private long myModificationCount;

  @NotNull
  public abstract BasicMetaModel getMetaModel();

  @NotNull
  public abstract BasicElement getRoot();

  /** How many changes the model's elements and families have made so far. */
  public long getModificationCount() {
    return myModificationCount;
  }

  public abstract static class BaseElement implements BasicModElement {
    private final BaseFamily<?> myParentFamily;
    private final BasicMetaObject myMetaObject;
    long myObjectId = Long.MIN_VALUE;
    String myName;

    protected BaseElement(@NotNull BaseFamily<?> parentFamily) {
      myParentFamily = parentFamily;
      myMetaObject = parentFamily.getMetaObject();
    }

    protected BaseElement(@Nullable BasicMetaObject metaObject) {
      myParentFamily = null;
      myMetaObject = metaObject;
    }

    @Override
    public BasicElement getParent() {
      return myParentFamily == null ? null : myParentFamily.owner;
    }

    @Override
    public BaseFamily<?> getParentFamily() {
      return myParentFamily;
    }

    public BasicMetaObject getMetaObject() {
      return myMetaObject;
    }

    @Override
    public ObjectKind getKind() {
      BasicMetaObject metaObject = getMetaObject();
      return metaObject == null ? null : metaObject.kind;
    }

    @Override
    public long getObjectId() {
      return myObjectId;
    }

    @Override
    public String getName() {
      return myName;
    }

    /** Counts one change on the owning model. */
    protected void modifying() {
      BaseModel model = getModel();
      if (model != null) model.myModificationCount++;
    }

    protected static boolean eq(@Nullable Object a, @Nullable Object b) {
      return Objects.equals(a, b);
    }
  }

  public abstract static class BaseRoot extends BaseElement {
    protected BaseRoot(@NotNull String dbms) {
      super((BasicMetaObject)null);
    }
  }

  public abstract static class BaseRegularNamedElement extends BaseElement {
    protected BaseRegularNamedElement(@NotNull BaseFamily<?> parentFamily) {
      super(parentFamily);
    }

    protected BaseRegularNamedElement(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }
  }

  /** Holds the children of one kind that belong to its owner, in the order they were added. */
  public abstract static class BaseFamily<E extends BaseElement> implements ModFamily<E> {
    public final BaseElement owner;
    final List<E> myElements = new ArrayList<>();

    protected BaseFamily(@NotNull BaseElement owner) {
      this.owner = owner;
    }

    protected abstract E instantiate();

    public abstract BasicMetaObject getMetaObject();

    @Override
    public int size() {
      return myElements.size();
    }

    @NotNull
    @Override
    public Iterator<E> iterator() {
      return Collections.unmodifiableList(myElements).iterator();
    }
  }

  public abstract static class BaseNamingFamily<E extends BaseElement> extends BaseFamily<E> implements NamingIdentifyingFamily<E> {
    protected BaseNamingFamily(@NotNull BaseElement owner) {
      super(owner);
    }

    @NotNull
    @Override
    public E renew(long objectId, @NotNull String name) {
      E element = null;
      for (E e : myElements) {
        if (e.myObjectId == objectId) {
          element = e;
          break;
        }
      }
      if (element == null) {
        owner.modifying();
        element = instantiate();
        element.myObjectId = objectId;
        myElements.add(element);
      }
      if (!name.equals(element.myName)) {
        element.modifying();
        element.myName = name;
      }
      return element;
    }
  }

  public abstract static class BasePositioningNamingFamily<E extends BaseElement> extends BaseNamingFamily<E>
    implements PositioningNamingFamily<E> {
    protected BasePositioningNamingFamily(@NotNull BaseElement owner) {
      super(owner);
    }
  }
}
