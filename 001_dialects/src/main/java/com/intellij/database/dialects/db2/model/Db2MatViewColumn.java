/*
 * Models a column of a materialized view as a leaf element with no child families. The owning view
 * is its parent, and the column reaches its schema through that view. exportProperties writes the
 * position, the name and its flags, the comment, the data type and the not-null flag, in that
 * order, and skips each one that still holds its default: 0, null, false or the NO_DATA_TYPE
 * marker. getPropertyNames lists the same keys in the same order, with Position first.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicLeaf;
import com.intellij.database.model.basic.BasicTableOrViewColumn;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Db2MatViewColumn extends Db2LikeColumn, BasicTableOrViewColumn, BasicLeaf {
  @NotNull
  @Override
  default ObjectKind getKind() {
    return ObjectKind.COLUMN;
  }

  @Nullable
  default Db2MatView getMatView() {
    // The direct parent is the materialized view, so getMatView() and getParent() always return
    // the same object.
    return getParent();
  }

  @Override
  @Nullable
  Db2MatView getParent();

  @Override
  @Nullable
  default Db2MatView getMajorObject() {
    // The major object is the owning view, so operations aimed at a column's container land on the
    // view.
    return getMatView();
  }

  @Override
  @Nullable
  default PositioningNamingFamily<? extends Db2MatViewColumn> getParentFamily() {
    return null;
  }

  @Nullable
  @Override
  default Db2Schema getSchema() {
    Db2MatView matView = getMatView();
    // This is a two-step lookup, column to view to schema, and it yields null when the column has
    // no view.
    return matView == null ? null : matView.getSchema();
  }

  @NotNull
  @Override
  default List<ObjectKind> getFamilyKinds() {
    // A leaf has no child kinds. This list and getFamilies() must both stay empty so that they
    // stay parallel.
    return Collections.emptyList();
  }

  @NotNull
  @Override
  default List<? extends Family<? extends BasicElement>> getFamilies() {
    return Collections.emptyList();
  }

  @Override
  default short getPosition() {
    // The default position of 0 is also the value exportProperties() treats as unset. A column at
    // position 3 exports Position, while one at 0 exports nothing for it.
    return 0;
  }

  @Nullable
  @Override
  default String getComment() {
    return null;
  }

  @NotNull
  @Override
  default DataType getDataType() {
    // ModelConsts.NO_DATA_TYPE is a marker for "no type known", not null, so callers can rely on
    // the @NotNull contract.
    return ModelConsts.NO_DATA_TYPE;
  }

  @Override
  default boolean isNotNull() {
    return false;
  }

  public static final String K_POSITION = "Position";
  public static final String K_NAME = "Name";
  public static final String K_NAME_SURROGATE = "NameSurrogate";
  public static final String K_NAME_SCRIPTED = "NameScripted";
  public static final String K_NAME_QUOTED = "NameQuoted";
  public static final String K_COMMENT = "Comment";
  public static final String K_DATA_TYPE = "DataType";
  public static final String K_NOT_NULL = "NotNull";

  @Override
  default void exportProperties(@NotNull NameValueConsumer<String> consumer) {
    short position = getPosition();
    // Position is exported first, so it leads both the export order and getPropertyNames().
    if (position != 0) consumer.accept(K_POSITION, PropertyConverter.export(position));
    String name = getName();
    if (name != null && name != ModelConsts.NO_NAME) consumer.accept(K_NAME, PropertyConverter.export(name));
    boolean nameSurrogate = isNameSurrogate();
    if (nameSurrogate) consumer.accept(K_NAME_SURROGATE, PropertyConverter.export(nameSurrogate));
    boolean nameScripted = isNameScripted();
    if (nameScripted) consumer.accept(K_NAME_SCRIPTED, PropertyConverter.export(nameScripted));
    boolean nameQuoted = isNameQuoted();
    if (nameQuoted) consumer.accept(K_NAME_QUOTED, PropertyConverter.export(nameQuoted));
    String comment = getComment();
    if (comment != null) consumer.accept(K_COMMENT, PropertyConverter.export(comment));
    DataType dataType = getDataType();
    // Both null and the NO_DATA_TYPE marker are skipped. The marker is compared by reference, so
    // only that exact instance is treated as absent.
    if (dataType != null && dataType != ModelConsts.NO_DATA_TYPE) consumer.accept(K_DATA_TYPE, PropertyConverter.export(dataType));
    boolean notNull = isNotNull();
    // The not-null flag is written only when true, so a nullable column leaves no NotNull entry.
    if (notNull) consumer.accept(K_NOT_NULL, PropertyConverter.export(notNull));
  }

  @NotNull
  @Override
  default List<String> getPropertyNames() {
    // The eight keys appear in the same order that exportProperties() emits them.
    return Arrays.asList(K_POSITION, K_NAME, K_NAME_SURROGATE, K_NAME_SCRIPTED, K_NAME_QUOTED, K_COMMENT, K_DATA_TYPE, K_NOT_NULL);
  }
}
