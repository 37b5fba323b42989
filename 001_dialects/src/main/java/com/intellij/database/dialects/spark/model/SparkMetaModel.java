package com.intellij.database.dialects.spark.model;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;

/**
 * Shape of the Spark model: the kinds of children each kind of element holds. SparkImplModel's
 * families look their meta objects up here, one level at a time from the root.
 */
public final class SparkMetaModel {
  public static final BasicMetaModel MODEL = new BasicMetaModel("SPARK", new BasicMetaObject(
    ObjectKind.ROOT,
    new BasicMetaObject(ObjectKind.SCHEMA,
                        new BasicMetaObject(ObjectKind.TABLE, leaf(ObjectKind.KEY), leaf(ObjectKind.COLUMN),
                                            leaf(ObjectKind.FOREIGN_KEY)),
                        new BasicMetaObject(ObjectKind.VIEW, leaf(ObjectKind.KEY), leaf(ObjectKind.COLUMN)),
                        new BasicMetaObject(ObjectKind.ROUTINE, leaf(ObjectKind.ARGUMENT)))));

  private SparkMetaModel() {
  }

  private static BasicMetaObject leaf(ObjectKind kind) {
    return new BasicMetaObject(kind);
  }
}
