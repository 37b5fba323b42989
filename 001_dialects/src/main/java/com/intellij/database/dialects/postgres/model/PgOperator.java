/*
 * Describes a PostgreSQL operator in the database model, giving every optional attribute a "not
 * set" default and exporting only the attributes that differ from those defaults. Its schema is
 * its parent, and comment, owner, routine name, operand and result types, kind and state number
 * default to null, zero, UNKNOWN or NO_DATA_TYPE. exportProperties reads each getter in turn and
 * passes a name/value pair to the consumer only when the value is set. An implementation that
 * overrides a getter therefore changes what is exported without touching the export code.
 * getPropertyNames lists the same fourteen names in the order exportProperties may emit them.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseOperator;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.properties.PgOperatorKind;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgOperator extends PgGPlumBaseOperator {
  @Override
  default @NotNull ObjectKind getKind() {
    return ObjectKind.OPERATOR;
  }

  @Override
  default @Nullable PgSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable PgSchema getParent();

  @Nullable
  @Override
  default NamingIdentifyingFamily<? extends @NotNull PgOperator> getParentFamily() {
    return null;
  }

  @Override
  default @NotNull List<ObjectKind> getFamilyKinds() {
    return Collections.emptyList();
  }

  @Override
  default @NotNull List<? extends @NotNull Family<? extends BasicElement>> getFamilies() {
    return Collections.emptyList();
  }

  @Override
  default @Nullable String getComment() {
    return null;
  }

  @Override
  default @Nullable String getOwner() {
    return null;
  }

  @Override
  default boolean isFaceless() {
    return false;
  }

  @Override
  default long getStateNumber() {
    return 0;
  }

  @Override
  default @NotNull PgOperatorKind getOperatorKind() {
    return PgOperatorKind.UNKNOWN;
  }

  @Override
  default @Nullable String getCallRoutineName() {
    return null;
  }

  @Override
  default @NotNull DataType getLeftType() {
    return ModelConsts.NO_DATA_TYPE;
  }

  @Override
  default @NotNull DataType getRightType() {
    return ModelConsts.NO_DATA_TYPE;
  }

  @Override
  default @NotNull DataType getResultType() {
    return ModelConsts.NO_DATA_TYPE;
  }

  /**
   * For an operator with object id 42, name "+", no flags set and every other getter at its
   * default, the consumer gets exactly two calls, ObjectId and then Name, each value passed
   * through PropertyConverter.export.
   */
  @Override
  default void exportProperties(@NotNull NameValueConsumer<String> collector) {
    long objectId = getObjectId();
    // Long.MIN_VALUE means "no id"; an id of 0 is still exported.
    if (objectId != Long.MIN_VALUE) {
      collector.accept("ObjectId", PropertyConverter.export(objectId));
    }
    String $name = getName();
    // The name is skipped when it is null or is the NO_NAME instance itself, which is checked by
    // reference.
    if ($name != null && $name != ModelConsts.NO_NAME) {
      collector.accept("Name", PropertyConverter.export($name));
    }
    boolean $nameSurrogate = isNameSurrogate();
    // Boolean flags are exported only when true, so the consumer cannot tell false from absent.
    if ($nameSurrogate) {
      collector.accept("NameSurrogate", PropertyConverter.export($nameSurrogate));
    }
    boolean $nameScripted = isNameScripted();
    if ($nameScripted) {
      collector.accept("NameScripted", PropertyConverter.export($nameScripted));
    }
    boolean $nameQuoted = isNameQuoted();
    if ($nameQuoted) {
      collector.accept("NameQuoted", PropertyConverter.export($nameQuoted));
    }
    String comment = getComment();
    if (comment != null) {
      collector.accept("Comment", PropertyConverter.export(comment));
    }
    String owner = getOwner();
    if (owner != null) {
      collector.accept("Owner", PropertyConverter.export(owner));
    }
    boolean faceless = isFaceless();
    if (faceless) {
      collector.accept("Faceless", PropertyConverter.export(faceless));
    }
    long stateNumber = getStateNumber();
    // A state number of 0 counts as unset, matching the default returned by getStateNumber.
    if (stateNumber != 0) {
      collector.accept("StateNumber", PropertyConverter.export(stateNumber));
    }
    PgOperatorKind operatorKind = getOperatorKind();
    // UNKNOWN, like null, is left out, so only a concrete operator kind reaches the consumer.
    if (operatorKind != null && operatorKind != PgOperatorKind.UNKNOWN) {
      collector.accept("OperatorKind", PropertyConverter.export(operatorKind));
    }
    String callRoutineName = getCallRoutineName();
    if (callRoutineName != null) {
      collector.accept("CallRoutineName", PropertyConverter.export(callRoutineName));
    }
    DataType leftType = getLeftType();
    if (leftType != null && leftType != ModelConsts.NO_DATA_TYPE) {
      collector.accept("LeftType", PropertyConverter.export(leftType));
    }
    DataType rightType = getRightType();
    if (rightType != null && rightType != ModelConsts.NO_DATA_TYPE) {
      collector.accept("RightType", PropertyConverter.export(rightType));
    }
    DataType resultType = getResultType();
    if (resultType != null && resultType != ModelConsts.NO_DATA_TYPE) {
      collector.accept("ResultType", PropertyConverter.export(resultType));
    }
  }

  @Override
  default @NotNull List<String> getPropertyNames() {
    // These names follow the order of the accept calls in exportProperties, so adding a property
    // means changing both methods.
    return Arrays.asList("ObjectId", "Name", "NameSurrogate", "NameScripted", "NameQuoted", "Comment", "Owner", "Faceless", "StateNumber", "OperatorKind", "CallRoutineName", "LeftType", "RightType", "ResultType");
  }
}
