/*
 * Models a method routine whose parent is a Db2DefType. Its schema is derived through that type,
 * and its only child family is its arguments. A long set of routine attributes, such as language,
 * SQL access, parameter style, null-input action and scratchpad size, default to null, false, 0 or
 * Kind.NONE. exportProperties writes each attribute only when it differs from that default, with
 * Long.MIN_VALUE serving as the marker for a missing object id. getPropertyNames returns all 24
 * keys in the same order the export writes them, so the two methods must be edited together.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.properties.Db2NullInputAction;
import com.intellij.database.model.properties.Db2ParameterStyle;
import com.intellij.database.model.properties.Db2RoutineSqlAccess;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Db2Method extends Db2LikeRoutine {
  @NotNull
  @Override
  default ObjectKind getKind() {
    return ObjectKind.METHOD;
  }

  @Nullable
  default Db2DefType getDefType() {
    // A method's container is the defined type it belongs to, not a schema directly.
    return getParent();
  }

  @Override
  @Nullable
  Db2DefType getParent();

  @Nullable
  default Db2DefType getMajorObject() {
    // The major object is the owning defined type, which makes the method part of that type and
    // not a free-standing schema object.
    return getDefType();
  }

  @Nullable
  @Override
  default NamingIdentifyingFamily<? extends Db2Method> getParentFamily() {
    return null;
  }

  @Nullable
  @Override
  default Db2Schema getSchema() {
    Db2DefType defType = getDefType();
    // The schema is found in two steps, method to defined type to schema, and is null when the
    // method has no parent type.
    return defType == null ? null : defType.getSchema();
  }

  @NotNull
  @Override
  PositioningNamingFamily<? extends Db2Argument> getArguments();

  @NotNull
  @Override
  default List<ObjectKind> getFamilyKinds() {
    // The one ARGUMENT kind matches the one family returned by getFamilies() at the same index.
    return Collections.singletonList(ObjectKind.ARGUMENT);
  }

  @NotNull
  @Override
  default List<? extends Family<? extends BasicElement>> getFamilies() {
    // This wraps getArguments() so that generic code walking families reaches the method's
    // arguments.
    return Collections.singletonList(getArguments());
  }

  @Nullable
  @Override
  default String getComment() {
    return null;
  }

  @Override
  default int getSourceTextLength() {
    return 0;
  }

  @NotNull
  @Override
  default DasRoutine.Kind getRoutineKind() {
    // Kind.NONE is the default, and exportProperties() treats it as absent, so RoutineKind is only
    // written for a real kind.
    return DasRoutine.Kind.NONE;
  }

  @Nullable
  @Override
  default String getSpecificName() {
    // A null specific name leaves no SpecificName entry in the export.
    return null;
  }

  @Override
  default boolean isAutoCreated() {
    return false;
  }

  default boolean isOverriding() {
    return false;
  }

  default boolean isSelfAsResult() {
    return false;
  }

  @Nullable
  default String getLanguage() {
    // The language and the enum-typed attributes below default to null, which exportProperties()
    // reads as "not set".
    return null;
  }

  @Override
  default boolean isDeterministic() {
    return false;
  }

  default boolean isExternalAction() {
    return false;
  }

  @Nullable
  default Db2RoutineSqlAccess getSqlAccess() {
    return null;
  }

  @Nullable
  default Db2ParameterStyle getParameterStyle() {
    return null;
  }

  default boolean isFenced() {
    return false;
  }

  default boolean isThreadSafe() {
    return false;
  }

  @Nullable
  default Db2NullInputAction getNullInputAction() {
    return null;
  }

  default int getScratchpadSize() {
    // A scratchpad size of 0 is both the default and the value the export skips.
    return 0;
  }

  default boolean isFinalCall() {
    return false;
  }

  default boolean isAllowParallel() {
    return false;
  }

  default boolean isWithDbInfo() {
    return false;
  }

  /**
   * Each key labels one exported attribute. Adding an attribute needs a key here, a guarded write
   * in exportProperties() and an entry in getPropertyNames() at the matching position.
   */
  public static final String K_OBJECT_ID = "ObjectId";
  public static final String K_NAME = "Name";
  public static final String K_NAME_SURROGATE = "NameSurrogate";
  public static final String K_NAME_SCRIPTED = "NameScripted";
  public static final String K_NAME_QUOTED = "NameQuoted";
  public static final String K_COMMENT = "Comment";
  public static final String K_SOURCE_TEXT_LENGTH = "SourceTextLength";
  public static final String K_ROUTINE_KIND = "RoutineKind";
  public static final String K_SPECIFIC_NAME = "SpecificName";
  public static final String K_AUTO_CREATED = "AutoCreated";
  public static final String K_OVERRIDING = "Overriding";
  public static final String K_SELF_AS_RESULT = "SelfAsResult";
  public static final String K_LANGUAGE = "Language";
  public static final String K_DETERMINISTIC = "Deterministic";
  public static final String K_EXTERNAL_ACTION = "ExternalAction";
  public static final String K_SQL_ACCESS = "SqlAccess";
  public static final String K_PARAMETER_STYLE = "ParameterStyle";
  public static final String K_FENCED = "Fenced";
  public static final String K_THREAD_SAFE = "ThreadSafe";
  public static final String K_NULL_INPUT_ACTION = "NullInputAction";
  public static final String K_SCRATCHPAD_SIZE = "ScratchpadSize";
  public static final String K_FINAL_CALL = "FinalCall";
  public static final String K_ALLOW_PARALLEL = "AllowParallel";
  public static final String K_WITH_DB_INFO = "WithDbInfo";

  @Override
  default void exportProperties(@NotNull NameValueConsumer<String> consumer) {
    long objectId = getObjectId();
    // Long.MIN_VALUE marks a missing id. Any other value, including 0 or a negative number, is
    // exported. For example, an id of 0 is written as ObjectId.
    if (objectId != Long.MIN_VALUE) consumer.accept(K_OBJECT_ID, PropertyConverter.export(objectId));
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
    int sourceTextLength = getSourceTextLength();
    if (sourceTextLength != 0) consumer.accept(K_SOURCE_TEXT_LENGTH, PropertyConverter.export(sourceTextLength));
    DasRoutine.Kind routineKind = getRoutineKind();
    // The kind is skipped when it is null or NONE, so only an actual routine kind is recorded.
    if (routineKind != null && routineKind != DasRoutine.Kind.NONE) consumer.accept(K_ROUTINE_KIND, PropertyConverter.export(routineKind));
    String specificName = getSpecificName();
    if (specificName != null) consumer.accept(K_SPECIFIC_NAME, PropertyConverter.export(specificName));
    boolean autoCreated = isAutoCreated();
    if (autoCreated) consumer.accept(K_AUTO_CREATED, PropertyConverter.export(autoCreated));
    boolean overriding = isOverriding();
    if (overriding) consumer.accept(K_OVERRIDING, PropertyConverter.export(overriding));
    boolean selfAsResult = isSelfAsResult();
    if (selfAsResult) consumer.accept(K_SELF_AS_RESULT, PropertyConverter.export(selfAsResult));
    String language = getLanguage();
    // Strings such as the language are written whenever they are non-null, and that includes an
    // empty string.
    if (language != null) consumer.accept(K_LANGUAGE, PropertyConverter.export(language));
    boolean deterministic = isDeterministic();
    if (deterministic) consumer.accept(K_DETERMINISTIC, PropertyConverter.export(deterministic));
    boolean externalAction = isExternalAction();
    if (externalAction) consumer.accept(K_EXTERNAL_ACTION, PropertyConverter.export(externalAction));
    Db2RoutineSqlAccess sqlAccess = getSqlAccess();
    // The enum attributes for SQL access, parameter style and null-input action are exported only
    // when they are set.
    if (sqlAccess != null) consumer.accept(K_SQL_ACCESS, PropertyConverter.export(sqlAccess));
    Db2ParameterStyle parameterStyle = getParameterStyle();
    if (parameterStyle != null) consumer.accept(K_PARAMETER_STYLE, PropertyConverter.export(parameterStyle));
    boolean fenced = isFenced();
    if (fenced) consumer.accept(K_FENCED, PropertyConverter.export(fenced));
    boolean threadSafe = isThreadSafe();
    if (threadSafe) consumer.accept(K_THREAD_SAFE, PropertyConverter.export(threadSafe));
    Db2NullInputAction nullInputAction = getNullInputAction();
    if (nullInputAction != null) consumer.accept(K_NULL_INPUT_ACTION, PropertyConverter.export(nullInputAction));
    int scratchpadSize = getScratchpadSize();
    // Any nonzero size is written. For example, a size of 100 produces a ScratchpadSize entry,
    // while 0 produces none.
    if (scratchpadSize != 0) consumer.accept(K_SCRATCHPAD_SIZE, PropertyConverter.export(scratchpadSize));
    boolean finalCall = isFinalCall();
    if (finalCall) consumer.accept(K_FINAL_CALL, PropertyConverter.export(finalCall));
    boolean allowParallel = isAllowParallel();
    if (allowParallel) consumer.accept(K_ALLOW_PARALLEL, PropertyConverter.export(allowParallel));
    boolean withDbInfo = isWithDbInfo();
    // WithDbInfo is the last write, matching the last key in getPropertyNames().
    if (withDbInfo) consumer.accept(K_WITH_DB_INFO, PropertyConverter.export(withDbInfo));
  }

  @NotNull
  @Override
  default List<String> getPropertyNames() {
    // The 24 keys appear in exactly the order exportProperties() writes them.
    return Arrays.asList(K_OBJECT_ID, K_NAME, K_NAME_SURROGATE, K_NAME_SCRIPTED, K_NAME_QUOTED, K_COMMENT, K_SOURCE_TEXT_LENGTH, K_ROUTINE_KIND, K_SPECIFIC_NAME, K_AUTO_CREATED, K_OVERRIDING, K_SELF_AS_RESULT, K_LANGUAGE, K_DETERMINISTIC, K_EXTERNAL_ACTION, K_SQL_ACCESS, K_PARAMETER_STYLE, K_FENCED, K_THREAD_SAFE, K_NULL_INPUT_ACTION, K_SCRATCHPAD_SIZE, K_FINAL_CALL, K_ALLOW_PARALLEL, K_WITH_DB_INFO);
  }
}
