/*
 * Implements an in-memory, editable object tree for a Spark database model: one root owns schemas;
 * each schema owns tables, views and functions; tables own keys, columns and foreign keys; views
 * own keys and columns; functions own positional arguments. Each container keeps its children in a
 * family object whose instantiate() builds a child bound to that family. Each child finds its
 * parent by casting the family's owner, so getModel() climbs the chain up to the root. familyOf()
 * maps an ObjectKind to the matching family. Setters return early on an unchanged value (for
 * lists, only when old and new are both empty); otherwise they call modifying() before writing,
 * store empty strings as null and store lists as immutable copies.
 */
package com.intellij.database.dialects.spark.model;

import com.google.common.collect.ImmutableList;
import com.intellij.database.model.BaseModel;
import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValue;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaUtils;
import com.intellij.database.model.properties.HiveTableColumnSortingOrder;
import com.intellij.database.model.properties.HiveTableColumnType;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model whose meta-model is the shared static SparkMetaModel.MODEL. Its single Root is created in
 * a field initializer and given this instance, and every element reaches this instance through its
 * parent chain.
 */
public final class SparkImplModel extends BaseModel implements SparkModModel {
  @Override
  public @NotNull BasicMetaModel getMetaModel() {
    // Reads only static state, so the Root constructor can call it while this model is still being
    // constructed and myRoot is not yet assigned.
    return SparkMetaModel.MODEL;
  }

  /**
   * Top of the tree. It holds the model back-reference and the schema family. It has no owning
   * family, so getModel() returns the stored field instead of walking upward as every other
   * element does.
   */
  static final class Root extends BaseRoot implements SparkModRoot {
    SparkImplModel myModel;

    private Root(@NotNull SparkImplModel model) {
      // The dbms handed to the base class comes from the static meta-model, not from the model's
      // instance state, so it is available this early.
      super(model.getMetaModel().dbms);
      // Field initializers such as mySchemas run after super() but before this line, so any
      // constructor reached from them that called getModel() would still get null.
      myModel = model;
    }

    @Override
    public SparkImplModel getModel() {
      return myModel;
    }

    @Override
    public @NotNull BasicMetaObject getMetaObject() {
      // Returns the root meta object straight from the static meta-model, so Schemas can look up
      // its SCHEMA child while this root is still half-built.
      return SparkMetaModel.MODEL.root;
    }

    /**
     * One schema family per root, created during root construction. It is the only family
     * familyOf() can return at this level.
     */
    private final Schemas mySchemas = new Schemas(this);

    @Override
    public @NotNull Schemas getSchemas() {
      return mySchemas;
    }

    /**
     * Named family of schemas. The SCHEMA meta object is resolved once in the constructor and
     * reused by every getMetaObject() call.
     */
    private static final class Schemas extends BaseNamingFamily<Schema> {
      private final BasicMetaObject meta;

      private Schemas(@NotNull Root owner) {
        super(owner);
        // findChild must find a SCHEMA child under the root meta object. With assertions enabled,
        // a meta-model that lacks one fails here at construction. With assertions disabled, meta
        // stays null.
        meta = BasicMetaUtils.findChild(owner.getMetaObject(), ObjectKind.SCHEMA);
        assert meta != null;
      }

      @Override
      protected Schema instantiate() {
        return new Schema(this);
      }

      @Override
      public BasicMetaObject getMetaObject() {
        return meta;
      }

    }

    @Override
    public @Nullable ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      if (kind == ObjectKind.SCHEMA) return mySchemas;
      return null;
    }
  }

  private final Root myRoot = new Root(this);

  @Override
  public @NotNull SparkRoot getRoot() {
    return myRoot;
  }


  /**
   * Schema element with table, view and function families, plus a comment, properties, an
   * introspection timestamp, current and visible flags, a location and an owner.
   */
  static final class Schema extends BaseRegularNamedElement implements SparkModSchema {
    private Schema(@NotNull BaseFamily<? extends Schema> parentFamily) {
      super(parentFamily);
    }

    private Schema(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    public @NotNull Root getParent() {
      // The cast is valid because Schemas is constructed only with a Root owner, and
      // Schemas.instantiate() is where schemas are bound to a family.
      return (Root)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingFamily<Schema> getParentFamily() {
      // Narrows the base family type to the naming family the schema was created in. Code that
      // treats it as a Schemas relies on that origin.
      return (BaseNamingFamily<Schema>)super.getParentFamily();
    }

    @Override
    public SparkImplModel getModel() {
      // Reaches the model in one hop through the parent Root, which returns its stored field.
      return getParent().getModel();
    }

    /**
     * Family fields are initialized in declaration order after the base constructor, so the Tables
     * constructor calls getMetaObject() on this schema while the schema is still being
     * constructed.
     */
    private final Tables myTables = new Tables(this);

    @Override
    public @NotNull Tables getTables() {
      return myTables;
    }

    private static final class Tables extends BaseNamingFamily<Table> {
      private final BasicMetaObject meta;

      private Tables(@NotNull Schema owner) {
        super(owner);
        // Resolves the TABLE child of the schema meta object once per schema. The assert rejects a
        // meta-model without it.
        meta = BasicMetaUtils.findChild(owner.getMetaObject(), ObjectKind.TABLE);
        assert meta != null;
      }

      @Override
      protected Table instantiate() {
        return new Table(this);
      }

      @Override
      public BasicMetaObject getMetaObject() {
        return meta;
      }

    }

    private final Views myViews = new Views(this);

    @Override
    public @NotNull Views getViews() {
      return myViews;
    }

    private static final class Views extends BaseNamingFamily<View> {
      private final BasicMetaObject meta;

      private Views(@NotNull Schema owner) {
        super(owner);
        // Views have their own VIEW meta object, distinct from TABLE, even though both families
        // belong to the same schema.
        meta = BasicMetaUtils.findChild(owner.getMetaObject(), ObjectKind.VIEW);
        assert meta != null;
      }

      @Override
      protected View instantiate() {
        return new View(this);
      }

      @Override
      public BasicMetaObject getMetaObject() {
        return meta;
      }

    }

    private final Functions myFunctions = new Functions(this);

    @Override
    public @NotNull Functions getFunctions() {
      return myFunctions;
    }

    private static final class Functions extends BaseNamingFamily<Function> {
      private final BasicMetaObject meta;

      private Functions(@NotNull Schema owner) {
        super(owner);
        // Functions are filed under the ROUTINE kind, and familyOf() maps ROUTINE back to this
        // family, so lookups must use ROUTINE and not a function-specific kind.
        meta = BasicMetaUtils.findChild(owner.getMetaObject(), ObjectKind.ROUTINE);
        assert meta != null;
      }

      @Override
      protected Function instantiate() {
        return new Function(this);
      }

      @Override
      public BasicMetaObject getMetaObject() {
        return meta;
      }

    }

    @Override
    public @Nullable ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      if (kind == ObjectKind.TABLE) return myTables;
      if (kind == ObjectKind.VIEW) return myViews;
      if (kind == ObjectKind.ROUTINE) return myFunctions;
      return null;
    }

    private @Nullable String myComment = null;

    @Override
    public @Nullable String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      // The equality check uses the argument as given, before nullize turns an empty string into
      // null. The stored form and the compared form can therefore differ.
      if (eq(myComment, comment)) return;
      // Runs only when the value differs, and before the field changes, so whatever it does sees
      // the old state.
      modifying();
      // StringUtil.nullize stores an empty comment as null. Readers see null both for "never set"
      // and for "set to empty".
      myComment = StringUtil.nullize(comment);
    }

    /**
     * Never null. It starts as the shared empty list, and the setter substitutes an empty list for
     * a null argument.
     */
    private @NotNull List<NameValue> myProperties = Collections.emptyList();

    @Override
    public @NotNull List<NameValue> getProperties() {
      return myProperties;
    }

    @Override
    public void setProperties(@Nullable List<NameValue> properties) {
      // Copies into a Guava ImmutableList, so later edits to the caller's list never reach the
      // model and the stored list cannot be mutated. copyOf throws NullPointerException if any
      // element is null, before modifying() is reached.
      List<NameValue> x = properties != null ? ImmutableList.copyOf(properties) : Collections.emptyList();
      // Only the both-empty case returns early: null or an empty list on an empty field does
      // nothing. Any non-empty argument, even one equal to the current list, calls modifying() and
      // replaces the field with a new copy.
      if (x.isEmpty() && myProperties.isEmpty()) return;
      modifying();
      myProperties = x;
    }

    /**
     * Kept exactly as passed, with no copy and no normalisation. Unlike the string fields, null
     * and a value are the only two states.
     */
    private @Nullable Date myIntrospectionTimestamp = null;

    @Override
    public @Nullable Date getIntrospectionTimestamp() {
      return myIntrospectionTimestamp;
    }

    @Override
    public void setIntrospectionTimestamp(@Nullable Date introspectionTimestamp) {
      // The Date object itself is stored, so later mutation of that object by the caller is
      // visible through the getter.
      if (eq(myIntrospectionTimestamp, introspectionTimestamp)) return;
      modifying();
      myIntrospectionTimestamp = introspectionTimestamp;
    }

    private boolean myCurrent = false;

    @Override
    public boolean isCurrent() {
      return myCurrent;
    }

    @Override
    public void setCurrent(boolean current) {
      // Primitive comparison: setting true over true returns before modifying(), so repeated calls
      // do not count as changes.
      if (this.myCurrent == current) return;
      modifying();
      this.myCurrent = current;
    }

    private boolean myVisible = false;

    @Override
    public boolean isVisible() {
      return myVisible;
    }

    @Override
    public void setVisible(boolean visible) {
      // Same guard as setCurrent. Both flags default to false, so a fresh schema is neither
      // current nor visible until set.
      if (this.myVisible == visible) return;
      modifying();
      this.myVisible = visible;
    }

    private @Nullable String myLocation = null;

    @Override
    public @Nullable String getLocation() {
      return myLocation;
    }

    @Override
    public void setLocation(@Nullable String location) {
      // Compares the raw argument, then stores it through nullize. For example, "" is stored as
      // null.
      if (eq(myLocation, location)) return;
      modifying();
      myLocation = StringUtil.nullize(location);
    }

    private @Nullable String myOwner = null;

    @Override
    public @Nullable String getOwner() {
      return myOwner;
    }

    @Override
    public void setOwner(@Nullable String owner) {
      // Owner follows the same rule as location and comment: checked as passed, stored with empty
      // turned into null.
      if (eq(myOwner, owner)) return;
      modifying();
      myOwner = StringUtil.nullize(owner);
    }
  }

  /**
   * Table element that owns keys, positioned columns and foreign keys. It also holds storage
   * settings: bucket count, row format SerDe and its properties, input and output formats and
   * drivers, and a location.
   */
  static final class Table extends BaseRegularNamedElement implements SparkModTable {
    private Table(@NotNull BaseFamily<? extends Table> parentFamily) {
      super(parentFamily);
    }

    private Table(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    public @NotNull Schema getParent() {
      // Valid because Table.Tables is built only with a Schema owner.
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingFamily<Table> getParentFamily() {
      return (BaseNamingFamily<Table>)super.getParentFamily();
    }

    @Override
    public SparkImplModel getModel() {
      return getParent().getModel();
    }

    /**
     * Created during table construction, like the other two families. Each table gets its own key
     * family instance.
     */
    private final Keys myKeys = new Keys(this);

    @Override
    public @NotNull Keys getKeys() {
      return myKeys;
    }

    /**
     * Table.Keys and View.Keys both instantiate the shared Key class. That is why Key.getParent()
     * returns the broader SparkModLikeTable type instead of Table.
     */
    private static final class Keys extends BaseNamingFamily<Key> {
      private final BasicMetaObject meta;

      private Keys(@NotNull Table owner) {
        super(owner);
        // Looks up KEY under the table's own meta object, so table keys and view keys can carry
        // different meta objects.
        meta = BasicMetaUtils.findChild(owner.getMetaObject(), ObjectKind.KEY);
        assert meta != null;
      }

      @Override
      protected Key instantiate() {
        return new Key(this);
      }

      @Override
      public BasicMetaObject getMetaObject() {
        return meta;
      }

    }

    private final Columns myColumns = new Columns(this);

    @Override
    public @NotNull Columns getColumns() {
      return myColumns;
    }

    /**
     * Unlike the key and foreign-key families, this one extends BasePositioningNamingFamily, which
     * pairs with the short position each TableColumn stores.
     */
    private static final class Columns extends BasePositioningNamingFamily<TableColumn> {
      private final BasicMetaObject meta;

      private Columns(@NotNull Table owner) {
        super(owner);
        meta = BasicMetaUtils.findChild(owner.getMetaObject(), ObjectKind.COLUMN);
        assert meta != null;
      }

      @Override
      protected TableColumn instantiate() {
        return new TableColumn(this);
      }

      @Override
      public BasicMetaObject getMetaObject() {
        return meta;
      }

    }

    private final ForeignKeys myForeignKeys = new ForeignKeys(this);

    @Override
    public @NotNull ForeignKeys getForeignKeys() {
      return myForeignKeys;
    }

    private static final class ForeignKeys extends BaseNamingFamily<ForeignKey> {
      private final BasicMetaObject meta;

      private ForeignKeys(@NotNull Table owner) {
        super(owner);
        // FOREIGN_KEY exists only at table level; views have no such family, and View.familyOf()
        // returns null for it.
        meta = BasicMetaUtils.findChild(owner.getMetaObject(), ObjectKind.FOREIGN_KEY);
        assert meta != null;
      }

      @Override
      protected ForeignKey instantiate() {
        return new ForeignKey(this);
      }

      @Override
      public BasicMetaObject getMetaObject() {
        return meta;
      }

    }

    @Override
    public @Nullable ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      if (kind == ObjectKind.KEY) return myKeys;
      if (kind == ObjectKind.COLUMN) return myColumns;
      if (kind == ObjectKind.FOREIGN_KEY) return myForeignKeys;
      return null;
    }

    private @Nullable String myComment = null;

    @Override
    public @Nullable String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    private @NotNull List<NameValue> myProperties = Collections.emptyList();

    @Override
    public @NotNull List<NameValue> getProperties() {
      return myProperties;
    }

    @Override
    public void setProperties(@Nullable List<NameValue> properties) {
      List<NameValue> x = properties != null ? ImmutableList.copyOf(properties) : Collections.emptyList();
      // Same rule as Schema.setProperties: only an empty-to-empty call is skipped; any non-empty
      // list is copied and always counts as a modification.
      if (x.isEmpty() && myProperties.isEmpty()) return;
      modifying();
      myProperties = x;
    }

    /**
     * Zero is the default. The setter accepts any int, including negatives, without validation.
     */
    private int myBucketsNum = 0;

    @Override
    public int getBucketsNum() {
      return myBucketsNum;
    }

    @Override
    public void setBucketsNum(int bucketsNum) {
      // Setting 4 over 4 returns before modifying(); setting 8 over 4 calls modifying() and then
      // stores 8.
      if (myBucketsNum == bucketsNum) return;
      modifying();
      myBucketsNum = bucketsNum;
    }

    private @Nullable String myRowFormatSerde = null;

    @Override
    public @Nullable String getRowFormatSerde() {
      return myRowFormatSerde;
    }

    @Override
    public void setRowFormatSerde(@Nullable String rowFormatSerde) {
      if (eq(myRowFormatSerde, rowFormatSerde)) return;
      modifying();
      // Empty SerDe names are stored as null, matching the other optional strings.
      myRowFormatSerde = StringUtil.nullize(rowFormatSerde);
    }

    private @NotNull List<NameValue> mySerdeProperties = Collections.emptyList();

    @Override
    public @NotNull List<NameValue> getSerdeProperties() {
      return mySerdeProperties;
    }

    @Override
    public void setSerdeProperties(@Nullable List<NameValue> serdeProperties) {
      // Kept separate from myProperties, with the same copy and empty-list rules; a null argument
      // becomes the shared empty list.
      List<NameValue> x = serdeProperties != null ? ImmutableList.copyOf(serdeProperties) : Collections.emptyList();
      if (x.isEmpty() && mySerdeProperties.isEmpty()) return;
      modifying();
      mySerdeProperties = x;
    }

    private @Nullable String myInputFormat = null;

    @Override
    public @Nullable String getInputFormat() {
      return myInputFormat;
    }

    @Override
    public void setInputFormat(@Nullable String inputFormat) {
      if (eq(myInputFormat, inputFormat)) return;
      modifying();
      // Input and output formats, drivers and location all use the compare-then-nullize pattern,
      // so clearing any of them with "" or null leaves null.
      myInputFormat = StringUtil.nullize(inputFormat);
    }

    private @Nullable String myOutputFormat = null;

    @Override
    public @Nullable String getOutputFormat() {
      return myOutputFormat;
    }

    @Override
    public void setOutputFormat(@Nullable String outputFormat) {
      if (eq(myOutputFormat, outputFormat)) return;
      modifying();
      myOutputFormat = StringUtil.nullize(outputFormat);
    }

    private @Nullable String myInputDriver = null;

    @Override
    public @Nullable String getInputDriver() {
      return myInputDriver;
    }

    @Override
    public void setInputDriver(@Nullable String inputDriver) {
      if (eq(myInputDriver, inputDriver)) return;
      modifying();
      myInputDriver = StringUtil.nullize(inputDriver);
    }

    private @Nullable String myOutputDriver = null;

    @Override
    public @Nullable String getOutputDriver() {
      return myOutputDriver;
    }

    @Override
    public void setOutputDriver(@Nullable String outputDriver) {
      if (eq(myOutputDriver, outputDriver)) return;
      modifying();
      myOutputDriver = StringUtil.nullize(outputDriver);
    }

    private @Nullable String myLocation = null;

    @Override
    public @Nullable String getLocation() {
      return myLocation;
    }

    @Override
    public void setLocation(@Nullable String location) {
      if (eq(myLocation, location)) return;
      modifying();
      // Location is the last table property; like the rest, it is stored only after modifying()
      // has run.
      myLocation = StringUtil.nullize(location);
    }
  }

  /**
   * Leaf element with no child families: familyOf() returns null for every kind. It stores
   * position, comment, data type, column type and sorting.
   */
  static final class TableColumn extends BaseRegularNamedElement implements SparkModTableColumn {
    private TableColumn(@NotNull BaseFamily<? extends TableColumn> parentFamily) {
      super(parentFamily);
    }

    private TableColumn(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    public @NotNull Table getParent() {
      // Valid because TableColumn is created only by Table.Columns, whose owner is always a Table.
      return (Table)getParentFamily().owner;
    }

    @Override
    public @NotNull BasePositioningNamingFamily<TableColumn> getParentFamily() {
      // Returns the positioning family type, unlike non-column elements, which return the plain
      // naming family.
      return (BasePositioningNamingFamily<TableColumn>)super.getParentFamily();
    }

    @Override
    public SparkImplModel getModel() {
      return getParent().getModel();
    }

    @Override
    public @Nullable ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    /**
     * Position as a short. An int index cast to short by a caller wraps values above 32767 to
     * negatives before they reach this field.
     */
    private short myPosition = 0;

    @Override
    public short getPosition() {
      return myPosition;
    }

    @Override
    public void setPosition(short position) {
      if (myPosition == position) return;
      modifying();
      myPosition = position;
    }

    private @Nullable String myComment = null;

    @Override
    public @Nullable String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    /**
     * Starts as ModelConsts.NO_DATA_TYPE rather than null, so equals() in the setter always has a
     * non-null receiver.
     */
    private @NotNull DataType myDataType = ModelConsts.NO_DATA_TYPE;

    @Override
    public @NotNull DataType getDataType() {
      return myDataType;
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      // Compares by equals, so a distinct but equal DataType instance does not trigger modifying()
      // and does not replace the stored one.
      if (myDataType.equals(dataType)) return;
      modifying();
      myDataType = dataType;
    }

    /**
     * Columns start as REGULAR; the setter changes this only when the new value differs.
     */
    private @NotNull HiveTableColumnType myType = HiveTableColumnType.REGULAR;

    @Override
    public @NotNull HiveTableColumnType getType() {
      return myType;
    }

    @Override
    public void setType(@NotNull HiveTableColumnType type) {
      if (myType.equals(type)) return;
      modifying();
      myType = type;
    }

    /**
     * Sorting starts at NONE and is compared by equals, like the column type.
     */
    private @NotNull HiveTableColumnSortingOrder mySorting = HiveTableColumnSortingOrder.NONE;

    @Override
    public @NotNull HiveTableColumnSortingOrder getSorting() {
      return mySorting;
    }

    @Override
    public void setSorting(@NotNull HiveTableColumnSortingOrder sorting) {
      if (mySorting.equals(sorting)) return;
      modifying();
      mySorting = sorting;
    }
  }

  /**
   * Foreign key that names its target by schema, table and key name strings instead of holding
   * element references. Resolving those names is left to other code.
   */
  static final class ForeignKey extends BaseRegularNamedElement implements SparkModForeignKey {
    private ForeignKey(@NotNull BaseFamily<? extends ForeignKey> parentFamily) {
      super(parentFamily);
    }

    private ForeignKey(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    public @NotNull Table getParent() {
      // Valid because ForeignKey is created only by Table.ForeignKeys.
      return (Table)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingFamily<ForeignKey> getParentFamily() {
      return (BaseNamingFamily<ForeignKey>)super.getParentFamily();
    }

    @Override
    public SparkImplModel getModel() {
      return getParent().getModel();
    }

    @Override
    public @Nullable ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    private @Nullable String myComment = null;

    @Override
    public @Nullable String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    /**
     * Source column names, in the order given. The same immutable copy and empty-list rules apply
     * as for properties.
     */
    private @NotNull List<String> myColNames = Collections.emptyList();

    @Override
    public @NotNull List<String> getColNames() {
      return myColNames;
    }

    @Override
    public void setColNames(@Nullable List<String> colNames) {
      List<String> x = colNames != null ? ImmutableList.copyOf(colNames) : Collections.emptyList();
      // ["a"] over ["a"] still calls modifying() and stores a fresh copy; null over an empty list
      // does nothing.
      if (x.isEmpty() && myColNames.isEmpty()) return;
      modifying();
      myColNames = x;
    }

    private @Nullable String myRefSchemaName = null;

    @Override
    public @Nullable String getRefSchemaName() {
      return myRefSchemaName;
    }

    @Override
    public void setRefSchemaName(@Nullable String refSchemaName) {
      // Referenced schema name. An empty string is stored as null, so a null here can mean "unset"
      // as well as "given as empty".
      if (eq(myRefSchemaName, refSchemaName)) return;
      modifying();
      myRefSchemaName = StringUtil.nullize(refSchemaName);
    }

    private @Nullable String myRefTableName = null;

    @Override
    public @Nullable String getRefTableName() {
      return myRefTableName;
    }

    @Override
    public void setRefTableName(@Nullable String refTableName) {
      if (eq(myRefTableName, refTableName)) return;
      modifying();
      // Referenced table name, stored with the same nullize rule as the other name fields.
      myRefTableName = StringUtil.nullize(refTableName);
    }

    private @Nullable String myRefKeyName = null;

    @Override
    public @Nullable String getRefKeyName() {
      return myRefKeyName;
    }

    @Override
    public void setRefKeyName(@Nullable String refKeyName) {
      if (eq(myRefKeyName, refKeyName)) return;
      modifying();
      // Referenced key name, possibly matching a Key's name on the target table; nothing here
      // checks that it exists.
      myRefKeyName = StringUtil.nullize(refKeyName);
    }
  }

  /**
   * Key shared by tables and views. Because both Table.Keys and View.Keys create it, its parent is
   * typed as SparkModLikeTable instead of a concrete class.
   */
  static final class Key extends BaseRegularNamedElement implements SparkModKey {
    private Key(@NotNull BaseFamily<? extends Key> parentFamily) {
      super(parentFamily);
    }

    private Key(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    public @NotNull SparkModLikeTable getParent() {
      // Casts the owner to the interface type: the owner is a Table or a View depending on which
      // Keys family instantiated this key.
      return (SparkModLikeTable)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingFamily<Key> getParentFamily() {
      return (BaseNamingFamily<Key>)super.getParentFamily();
    }

    @Override
    public SparkImplModel getModel() {
      // Two casts are needed: the SparkModLikeTable owner is cast to BasicModElement to reach
      // getModel(), and the result is narrowed back to SparkImplModel. Table and View both return
      // this model type.
      return (SparkImplModel)((BasicModElement)getParent()).getModel();
    }

    @Override
    public @Nullable ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    private @Nullable String myComment = null;

    @Override
    public @Nullable String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    private @NotNull List<String> myColNames = Collections.emptyList();

    @Override
    public @NotNull List<String> getColNames() {
      return myColNames;
    }

    @Override
    public void setColNames(@Nullable List<String> colNames) {
      List<String> x = colNames != null ? ImmutableList.copyOf(colNames) : Collections.emptyList();
      // Same list rule as elsewhere: only both-empty short-circuits, and the stored list is an
      // immutable copy of the argument.
      if (x.isEmpty() && myColNames.isEmpty()) return;
      modifying();
      myColNames = x;
    }

    /**
     * Defaults to false, so a key counts as primary only after setPrimary(true).
     */
    private boolean myPrimary = false;

    @Override
    public boolean isPrimary() {
      return myPrimary;
    }

    @Override
    public void setPrimary(boolean primary) {
      if (this.myPrimary == primary) return;
      modifying();
      this.myPrimary = primary;
    }
  }

  /**
   * View element with keys and positioned columns but no foreign keys. It also holds a comment,
   * properties and the length of its source text.
   */
  static final class View extends BaseRegularNamedElement implements SparkModView {
    private View(@NotNull BaseFamily<? extends View> parentFamily) {
      super(parentFamily);
    }

    private View(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    public @NotNull Schema getParent() {
      // Valid because View is created only by Schema.Views, whose owner is a Schema.
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingFamily<View> getParentFamily() {
      return (BaseNamingFamily<View>)super.getParentFamily();
    }

    @Override
    public SparkImplModel getModel() {
      return getParent().getModel();
    }

    private final Keys myKeys = new Keys(this);

    @Override
    public @NotNull Keys getKeys() {
      return myKeys;
    }

    /**
     * A separate Keys class with a View owner; it produces the same shared Key type as Table.Keys.
     */
    private static final class Keys extends BaseNamingFamily<Key> {
      private final BasicMetaObject meta;

      private Keys(@NotNull View owner) {
        super(owner);
        meta = BasicMetaUtils.findChild(owner.getMetaObject(), ObjectKind.KEY);
        assert meta != null;
      }

      @Override
      protected Key instantiate() {
        return new Key(this);
      }

      @Override
      public BasicMetaObject getMetaObject() {
        return meta;
      }

    }

    private final Columns myColumns = new Columns(this);

    @Override
    public @NotNull Columns getColumns() {
      return myColumns;
    }

    /**
     * Positioning family of ViewColumn, mirroring the table's column family but with its own
     * element type.
     */
    private static final class Columns extends BasePositioningNamingFamily<ViewColumn> {
      private final BasicMetaObject meta;

      private Columns(@NotNull View owner) {
        super(owner);
        meta = BasicMetaUtils.findChild(owner.getMetaObject(), ObjectKind.COLUMN);
        assert meta != null;
      }

      @Override
      protected ViewColumn instantiate() {
        return new ViewColumn(this);
      }

      @Override
      public BasicMetaObject getMetaObject() {
        return meta;
      }

    }

    @Override
    public @Nullable ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      if (kind == ObjectKind.KEY) return myKeys;
      if (kind == ObjectKind.COLUMN) return myColumns;
      return null;
    }

    private @Nullable String myComment = null;

    @Override
    public @Nullable String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    private @NotNull List<NameValue> myProperties = Collections.emptyList();

    @Override
    public @NotNull List<NameValue> getProperties() {
      return myProperties;
    }

    @Override
    public void setProperties(@Nullable List<NameValue> properties) {
      List<NameValue> x = properties != null ? ImmutableList.copyOf(properties) : Collections.emptyList();
      // Same both-empty short-circuit and immutable copy as the table and schema properties.
      if (x.isEmpty() && myProperties.isEmpty()) return;
      modifying();
      myProperties = x;
    }

    /**
     * Only a length is stored here, not the source text itself. It defaults to 0 and is not
     * validated.
     */
    private int mySourceTextLength = 0;

    @Override
    public int getSourceTextLength() {
      return mySourceTextLength;
    }

    @Override
    public void setSourceTextLength(int sourceTextLength) {
      if (mySourceTextLength == sourceTextLength) return;
      modifying();
      mySourceTextLength = sourceTextLength;
    }
  }

  /**
   * View column: like TableColumn, but without column type or sorting, and its parent is a View.
   */
  static final class ViewColumn extends BaseRegularNamedElement implements SparkModViewColumn {
    private ViewColumn(@NotNull BaseFamily<? extends ViewColumn> parentFamily) {
      super(parentFamily);
    }

    private ViewColumn(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    public @NotNull View getParent() {
      return (View)getParentFamily().owner;
    }

    @Override
    public @NotNull BasePositioningNamingFamily<ViewColumn> getParentFamily() {
      return (BasePositioningNamingFamily<ViewColumn>)super.getParentFamily();
    }

    @Override
    public SparkImplModel getModel() {
      return getParent().getModel();
    }

    @Override
    public @Nullable ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    /**
     * Position within the view, stored as a short and defaulting to 0, with the same narrowing
     * caveat as TableColumn.
     */
    private short myPosition = 0;

    @Override
    public short getPosition() {
      return myPosition;
    }

    @Override
    public void setPosition(short position) {
      if (myPosition == position) return;
      modifying();
      myPosition = position;
    }

    private @Nullable String myComment = null;

    @Override
    public @Nullable String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    /**
     * Starts as NO_DATA_TYPE so the equals-based guard in the setter always has a non-null
     * receiver.
     */
    private @NotNull DataType myDataType = ModelConsts.NO_DATA_TYPE;

    @Override
    public @NotNull DataType getDataType() {
      return myDataType;
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      if (myDataType.equals(dataType)) return;
      modifying();
      myDataType = dataType;
    }
  }

  /**
   * Function element owning a positioned argument family and a comment. It is registered in the
   * schema under the ROUTINE kind.
   */
  static final class Function extends BaseRegularNamedElement implements SparkModFunction {
    private Function(@NotNull BaseFamily<? extends Function> parentFamily) {
      super(parentFamily);
    }

    private Function(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    public @NotNull Schema getParent() {
      return (Schema)getParentFamily().owner;
    }

    @Override
    public @NotNull BaseNamingFamily<Function> getParentFamily() {
      return (BaseNamingFamily<Function>)super.getParentFamily();
    }

    @Override
    public SparkImplModel getModel() {
      return getParent().getModel();
    }

    private final Arguments myArguments = new Arguments(this);

    @Override
    public @NotNull Arguments getArguments() {
      return myArguments;
    }

    /**
     * Arguments use the positioning family, so each Argument keeps its own short position.
     */
    private static final class Arguments extends BasePositioningNamingFamily<Argument> {
      private final BasicMetaObject meta;

      private Arguments(@NotNull Function owner) {
        super(owner);
        // Resolves the ARGUMENT child of the function meta object. The assert rejects a meta-model
        // without one.
        meta = BasicMetaUtils.findChild(owner.getMetaObject(), ObjectKind.ARGUMENT);
        assert meta != null;
      }

      @Override
      protected Argument instantiate() {
        return new Argument(this);
      }

      @Override
      public BasicMetaObject getMetaObject() {
        return meta;
      }

    }

    @Override
    public @Nullable ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      // Only ARGUMENT resolves to a family; all other kinds give null.
      if (kind == ObjectKind.ARGUMENT) return myArguments;
      return null;
    }

    private @Nullable String myComment = null;

    @Override
    public @Nullable String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }
  }

  /**
   * Leaf argument element with position, comment, direction and data type. Its parent is always
   * the Function whose Arguments family created it.
   */
  static final class Argument extends BaseRegularNamedElement implements SparkModArgument {
    private Argument(@NotNull BaseFamily<? extends Argument> parentFamily) {
      super(parentFamily);
    }

    private Argument(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    public @NotNull Function getParent() {
      return (Function)getParentFamily().owner;
    }

    @Override
    public @NotNull BasePositioningNamingFamily<Argument> getParentFamily() {
      return (BasePositioningNamingFamily<Argument>)super.getParentFamily();
    }

    @Override
    public SparkImplModel getModel() {
      return getParent().getModel();
    }

    @Override
    public @Nullable ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    /**
     * Argument order as a short, defaulting to 0; nothing here checks for gaps or duplicates among
     * sibling positions.
     */
    private short myPosition = 0;

    @Override
    public short getPosition() {
      return myPosition;
    }

    @Override
    public void setPosition(short position) {
      if (myPosition == position) return;
      modifying();
      myPosition = position;
    }

    private @Nullable String myComment = null;

    @Override
    public @Nullable String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if (eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    /**
     * Arguments default to the IN direction until set otherwise.
     */
    private @NotNull DasArgument.Direction myArgumentDirection = DasArgument.Direction.IN;

    @Override
    public @NotNull DasArgument.Direction getArgumentDirection() {
      return myArgumentDirection;
    }

    @Override
    public void setArgumentDirection(@NotNull DasArgument.Direction argumentDirection) {
      // Compared with equals on the current non-null value, so setting IN over IN returns before
      // modifying().
      if (myArgumentDirection.equals(argumentDirection)) return;
      modifying();
      myArgumentDirection = argumentDirection;
    }

    private @NotNull DataType myDataType = ModelConsts.NO_DATA_TYPE;

    @Override
    public @NotNull DataType getDataType() {
      return myDataType;
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      // Same guard as the column data types: an equal DataType instance leaves the stored one in
      // place and skips modifying().
      if (myDataType.equals(dataType)) return;
      modifying();
      myDataType = dataType;
    }
  }
}
