package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;

/**
 * Shape of the Hive model: the kinds of children each kind of element holds. HiveImplModel's
 * families look their meta objects up here, one level at a time from the root.
 */
public final class HiveMetaModel {
  public static final BasicMetaModel MODEL = new BasicMetaModel("HIVE", new BasicMetaObject(
    ObjectKind.ROOT,
    new BasicMetaObject(ObjectKind.SCHEMA,
                        new BasicMetaObject(ObjectKind.TABLE, leaf(ObjectKind.KEY), leaf(ObjectKind.COLUMN),
                                            leaf(ObjectKind.INDEX), leaf(ObjectKind.FOREIGN_KEY)),
                        new BasicMetaObject(ObjectKind.VIEW, leaf(ObjectKind.KEY), leaf(ObjectKind.COLUMN)),
                        new BasicMetaObject(ObjectKind.MAT_VIEW, leaf(ObjectKind.KEY), leaf(ObjectKind.COLUMN)),
                        new BasicMetaObject(ObjectKind.ROUTINE, leaf(ObjectKind.ARGUMENT))),
    leaf(ObjectKind.ROLE),
    new BasicMetaObject(ObjectKind.MACRO, leaf(ObjectKind.ARGUMENT)),
    new BasicMetaObject(ObjectKind.ROUTINE, leaf(ObjectKind.ARGUMENT))));

  private HiveMetaModel() {
  }

  private static BasicMetaObject leaf(ObjectKind kind) {
    return new BasicMetaObject(kind);
  }
}
