/*
 * Models a materialized view as a table-like element with a nullable schema parent, key and column
 * families, and its own where clause and base table name. It restates every table-like default, so
 * a view's values are fixed here unless an implementation overrides them. exportProperties reads
 * each getter in the order of getPropertyNames. It passes a name and a converted value to the
 * consumer only when that value differs from its default. Implementations supply the parent, keys
 * and columns; everything else falls back to these defaults.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicMatView;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CassMatView extends CassLikeTable, BasicMatView, BasicIdentifiedElement {
  @Override
  default @NotNull ObjectKind getKind() {return ObjectKind.MAT_VIEW;}

  /**
   * The schema is the parent itself, so a view with no parent also has a null schema.
   */
  @Override
  default @Nullable CassSchema getSchema() {return getParent();}

  @Override
  @Nullable CassSchema getParent();

  /**
   * Returns null, so this element exposes no family of sibling views.
   */
  @Override
  @Nullable default NamingIdentifyingFamily<? extends @NotNull CassMatView> getParentFamily() {return null;}

  @Override
  @NotNull NamingFamily<? extends @NotNull CassKey> getKeys();

  @Override
  @NotNull PositioningNamingFamily<? extends @NotNull CassMatViewColumn> getColumns();

  @Override
  default @NotNull List<ObjectKind> getFamilyKinds() {
    // The kinds are listed in the same order as the families below, key then column. Arrays.asList
    // gives a fixed-size list, so callers cannot add or remove entries.
    return Arrays.asList(ObjectKind.KEY, ObjectKind.COLUMN);
  }

  @Override
  default @NotNull List<@NotNull ? extends Family<? extends @NotNull BasicElement>> getFamilies() {
    // Calls getKeys and getColumns on each invocation instead of caching, so the list follows the
    // current families.
    return Arrays.asList(getKeys(), getColumns());
  }

  @Override
  default @Nullable String getComment() {
    return null;
  }

  /**
   * These overrides repeat the CassLikeTable defaults value for value. exportProperties tests
   * against the same literals to decide what to skip.
   */
  @Override
  default double getBloomFilterFpChance() {
    return 0.01;
  }

  @Override
  default @Nullable String getCaching() {
    return null;
  }

  @Override
  default boolean isCdc() {
    return false;
  }

  @Override
  default @Nullable String getCompaction() {
    return null;
  }

  @Override
  default @Nullable String getCompression() {
    return null;
  }

  @Override
  default double getCrcCheckChance() {
    return 1.0;
  }

  @Override
  default double getDclocalReadRepairChance() {
    return -1;
  }

  @Override
  default int getDefaultTimeToLive() {
    return 0;
  }

  @Override
  default @NotNull String getSpeculativeRetry() {
    return "99PERCENTILE";
  }

  @Override
  default int getGcGraceSeconds() {
    return 864000;
  }

  @Override
  default int getMaxIndexInterval() {
    return 2048;
  }

  @Override
  default int getMemtableFlushPeriodInMs() {
    return 0;
  }

  @Override
  default int getMinIndexInterval() {
    return 128;
  }

  @Override
  default double getReadRepairChance() {
    return 0;
  }

  /**
   * Both view-specific values default to null and are exported only when an implementation returns
   * something non-null.
   */
  default @Nullable String getWhereClause() {return null;}

  default @Nullable String getBaseTableName() {return null;}

  @Override
  default void exportProperties(@NotNull NameValueConsumer<String> consumer) {
    long objectId = getObjectId();
    // Long.MIN_VALUE counts as absent, so a view without an assigned id emits no ObjectId entry.
    if (objectId != Long.MIN_VALUE) consumer.accept("ObjectId", PropertyConverter.export(objectId));
    String name = getName();
    // NO_NAME is matched by identity, so only that exact sentinel instance is suppressed; any
    // other non-null name is exported.
    if (name != null && name != ModelConsts.NO_NAME) consumer.accept("Name", PropertyConverter.export(name));
    boolean nameSurrogate = isNameSurrogate();
    // Flags are emitted only when true, because false is their default.
    if (nameSurrogate) consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
    boolean nameScripted = isNameScripted();
    if (nameScripted) consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
    boolean nameQuoted = isNameQuoted();
    if (nameQuoted) consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
    String comment = getComment();
    if (comment != null) consumer.accept("Comment", PropertyConverter.export(comment));
    double bloomFilterFpChance = getBloomFilterFpChance();
    // Doubles are compared exactly with their defaults. For example, 0.1 is exported, while 0.01
    // is skipped.
    if (bloomFilterFpChance != 0.01) consumer.accept("BloomFilterFpChance", PropertyConverter.export(bloomFilterFpChance));
    String caching = getCaching();
    if (caching != null) consumer.accept("Caching", PropertyConverter.export(caching));
    boolean cdc = isCdc();
    if (cdc) consumer.accept("Cdc", PropertyConverter.export(cdc));
    String compaction = getCompaction();
    if (compaction != null) consumer.accept("Compaction", PropertyConverter.export(compaction));
    String compression = getCompression();
    if (compression != null) consumer.accept("Compression", PropertyConverter.export(compression));
    double crcCheckChance = getCrcCheckChance();
    if (crcCheckChance != 1.0) consumer.accept("CrcCheckChance", PropertyConverter.export(crcCheckChance));
    double dclocalReadRepairChance = getDclocalReadRepairChance();
    // The int literal -1 is widened to -1.0 for the comparison, so the default value is skipped.
    if (dclocalReadRepairChance != -1) consumer.accept("DclocalReadRepairChance", PropertyConverter.export(dclocalReadRepairChance));
    int defaultTimeToLive = getDefaultTimeToLive();
    if (defaultTimeToLive != 0) consumer.accept("DefaultTimeToLive", PropertyConverter.export(defaultTimeToLive));
    String speculativeRetry = getSpeculativeRetry();
    // The unoverridden getter returns the interned literal, which this identity test matches, so
    // the default is not exported.
    if (speculativeRetry != null && speculativeRetry != "99PERCENTILE") consumer.accept("SpeculativeRetry", PropertyConverter.export(speculativeRetry));
    int gcGraceSeconds = getGcGraceSeconds();
    if (gcGraceSeconds != 864000) consumer.accept("GcGraceSeconds", PropertyConverter.export(gcGraceSeconds));
    int maxIndexInterval = getMaxIndexInterval();
    if (maxIndexInterval != 2048) consumer.accept("MaxIndexInterval", PropertyConverter.export(maxIndexInterval));
    int memtableFlushPeriodInMs = getMemtableFlushPeriodInMs();
    if (memtableFlushPeriodInMs != 0) consumer.accept("MemtableFlushPeriodInMs", PropertyConverter.export(memtableFlushPeriodInMs));
    int minIndexInterval = getMinIndexInterval();
    if (minIndexInterval != 128) consumer.accept("MinIndexInterval", PropertyConverter.export(minIndexInterval));
    double readRepairChance = getReadRepairChance();
    // The default 0 from the getter equals 0.0, so an unoverridden view emits nothing here.
    if (readRepairChance != 0.0) consumer.accept("ReadRepairChance", PropertyConverter.export(readRepairChance));
    String whereClause = getWhereClause();
    if (whereClause != null) consumer.accept("WhereClause", PropertyConverter.export(whereClause));
    String baseTableName = getBaseTableName();
    // Base table name is the last entry, matching its place at the end of getPropertyNames.
    if (baseTableName != null) consumer.accept("BaseTableName", PropertyConverter.export(baseTableName));
  }

  @Override
  default @NotNull List<String> getPropertyNames() {
    // Lists every name exportProperties can emit, in the same order. A given export may emit only
    // a subset, because default values are skipped.
    return Arrays.asList("ObjectId", "Name", "NameSurrogate", "NameScripted", "NameQuoted", "Comment", "BloomFilterFpChance", "Caching", "Cdc", "Compaction", "Compression", "CrcCheckChance", "DclocalReadRepairChance", "DefaultTimeToLive", "SpeculativeRetry", "GcGraceSeconds", "MaxIndexInterval", "MemtableFlushPeriodInMs", "MinIndexInterval", "ReadRepairChance", "WhereClause", "BaseTableName");
  }
}
