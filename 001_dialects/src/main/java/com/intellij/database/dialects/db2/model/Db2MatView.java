/*
 * Models a materialized view as a schema child whose only child family is its columns. The kind
 * list and the family list are parallel, so the COLUMN kind at index 0 describes the getColumns()
 * family at index 0. exportProperties walks the view's attributes in a fixed order and hands each
 * one to the consumer only when it differs from its default. getPropertyNames returns the same
 * keys in that same order. The defaults give no comment, not system and a source length of 0, so
 * an implementation that does not override them exports none of those keys.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicMatView;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Db2MatView extends Db2LikeTable, BasicMatView, Db2SourceAware {
  @NotNull
  @Override
  default ObjectKind getKind() {
    return ObjectKind.MAT_VIEW;
  }

  @Nullable
  @Override
  default Db2Schema getSchema() {
    // The schema is the direct parent, so a view without a parent reports no schema either.
    return getParent();
  }

  @Nullable
  @Override
  Db2Schema getParent();

  @Nullable
  @Override
  default NamingFamily<? extends Db2MatView> getParentFamily() {
    // Without an override, callers get no parent family from this default.
    return null;
  }

  @NotNull
  @Override
  PositioningNamingFamily<? extends Db2MatViewColumn> getColumns();

  @NotNull
  @Override
  default List<ObjectKind> getFamilyKinds() {
    // The single kind here must stay aligned with the single family in getFamilies().
    return Collections.singletonList(ObjectKind.COLUMN);
  }

  @NotNull
  @Override
  default List<? extends Family<? extends BasicElement>> getFamilies() {
    // The list holds one element, the column family, at the same index as ObjectKind.COLUMN in
    // getFamilyKinds().
    return Collections.singletonList(getColumns());
  }

  @Nullable
  @Override
  default String getComment() {
    return null;
  }

  @Override
  default boolean isSystem() {
    return false;
  }

  @Override
  default int getSourceTextLength() {
    return 0;
  }

  /**
   * These keys name each exported value for the consumer and make up the list returned by
   * getPropertyNames().
   */
  public static final String K_NAME = "Name";
  public static final String K_NAME_SURROGATE = "NameSurrogate";
  public static final String K_NAME_SCRIPTED = "NameScripted";
  public static final String K_NAME_QUOTED = "NameQuoted";
  public static final String K_COMMENT = "Comment";
  public static final String K_SYSTEM = "System";
  public static final String K_SOURCE_TEXT_LENGTH = "SourceTextLength";

  @Override
  default void exportProperties(@NotNull NameValueConsumer<String> consumer) {
    String name = getName();
    // A null name or the ModelConsts.NO_NAME marker (compared by reference) means the view has no
    // real name, so no Name entry is written.
    if (name != null && name != ModelConsts.NO_NAME) consumer.accept(K_NAME, PropertyConverter.export(name));
    boolean nameSurrogate = isNameSurrogate();
    // Each flag is written only when true. For example, a view named "V1" with every flag false
    // produces exactly one pair, Name.
    if (nameSurrogate) consumer.accept(K_NAME_SURROGATE, PropertyConverter.export(nameSurrogate));
    boolean nameScripted = isNameScripted();
    if (nameScripted) consumer.accept(K_NAME_SCRIPTED, PropertyConverter.export(nameScripted));
    boolean nameQuoted = isNameQuoted();
    if (nameQuoted) consumer.accept(K_NAME_QUOTED, PropertyConverter.export(nameQuoted));
    String comment = getComment();
    if (comment != null) consumer.accept(K_COMMENT, PropertyConverter.export(comment));
    boolean system = isSystem();
    if (system) consumer.accept(K_SYSTEM, PropertyConverter.export(system));
    int sourceTextLength = getSourceTextLength();
    // A length of 0 counts as absent, which matches the default from getSourceTextLength().
    if (sourceTextLength != 0) consumer.accept(K_SOURCE_TEXT_LENGTH, PropertyConverter.export(sourceTextLength));
  }

  @NotNull
  @Override
  default List<String> getPropertyNames() {
    // The keys appear in the same order as exportProperties() writes them.
    return Arrays.asList(K_NAME, K_NAME_SURROGATE, K_NAME_SCRIPTED, K_NAME_QUOTED, K_COMMENT, K_SYSTEM, K_SOURCE_TEXT_LENGTH);
  }
}
