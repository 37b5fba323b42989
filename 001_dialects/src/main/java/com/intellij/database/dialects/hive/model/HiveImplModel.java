/*
 * Holds an editable, in-memory model of a Hive catalog as a tree of elements. A root owns schemas,
 * roles, macros and functions. Each schema owns tables, views, mat views and persistent functions;
 * tables, views and mat views own keys and columns, with indices and foreign keys on tables only;
 * macros and functions own arguments. Each container is a private family class that resolves its
 * own meta object by looking up an ObjectKind under its owner's meta object and builds blank
 * children through instantiate(), while familyOf lets generic code reach a family by kind. Setters
 * return early when the value is unchanged and call modifying() before writing, and getModel
 * climbs parent by parent up to the Root that holds this model.
 */
package com.intellij.database.dialects.hive.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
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
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pairs the static Hive meta model with one Root created in a field initializer, so the model and
 * its tree come into being together.
 */
public final class HiveImplModel extends BaseModel implements HiveModModel {

  @NotNull
    @Override
    public BasicMetaModel getMetaModel() {
      // Returns a static shared instance rather than instance state, which matters because Root's
      // constructor calls getMetaModel() on this object while its field initializer is still
      // running.
      return HiveMetaModel.MODEL;
    }

  /**
   * Created during this model's own construction, so Root receives a partly built model; Root only
   * reads getMetaModel() from it before storing it.
   */
  private final Root myRoot = new Root(this);

  @NotNull
  @Override
  public HiveRoot getRoot() {
    // Returns the same Root for the life of this model, since the field is final and set once.
    return myRoot;
  }

  /**
   * Top of the element tree. Java runs its field initializers in textual order after the BaseRoot
   * constructor returns and before the rest of the constructor body, so the four families below
   * are built before myModel is assigned and getModel() still returns null while they are being
   * created.
   */
  static final class Root extends BaseRoot implements HiveModRoot {
    /**
     * Assigned only in the constructor body, after every family field below has been initialized.
     */
    HiveImplModel myModel;

    private Root(@NotNull HiveImplModel model) {
      // The super call has to come first, so the dbms value is read from the model's meta model
      // before any family exists.
      super(model.getMetaModel().dbms);
      // Runs last, once Schemas, Roles, Macros and Functions already exist.
      myModel = model;
    }

    @Override
    public HiveImplModel getModel() {
      // Child elements reach the model by walking up to this method, so each element's model is
      // the one stored here.
      return myModel;
    }

    @NotNull
    @Override
    public BasicMetaObject getMetaObject() {
      // A static lookup with no instance state; the families created in this class's field
      // initializers call it during construction, which works only because nothing here depends on
      // myModel.
      return HiveMetaModel.MODEL.root;
    }

    @NotNull
    @Override
    public Schemas getSchemas() {
      return mySchemas;
    }

    /**
     * Built while Root is still under construction; Schemas finds its meta object through
     * owner.getMetaObject(), which at this moment can only rely on statics.
     */
    private final Schemas mySchemas = new Schemas(this);

    @NotNull
    @Override
    public Roles getRoles() {
      return myRoles;
    }

    /**
     * Same construction-time rule as mySchemas: the family is created before myModel is set.
     */
    private final Roles myRoles = new Roles(this);

    @NotNull
    @Override
    public Macros getMacros() {
      return myMacros;
    }

    private final Macros myMacros = new Macros(this);

    @NotNull
    @Override
    public Functions getFunctions() {
      return myFunctions;
    }

    /**
     * Holds root-level Function elements, distinct from the schema-level family that shares the
     * class name Functions.
     */
    private final Functions myFunctions = new Functions(this);

    @Nullable
    @Override
    public ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      // Maps each kind this root holds to its family; ROUTINE resolves to the root-level Function
      // family, not the schema's persistent functions. Any other kind, such as TABLE or COLUMN,
      // returns null, so callers asking for a kind that lives deeper in the tree must handle null.
      if (kind == ObjectKind.SCHEMA) return mySchemas;
      else if (kind == ObjectKind.ROLE) return myRoles;
      else if (kind == ObjectKind.MACRO) return myMacros;
      else if (kind == ObjectKind.ROUTINE) return myFunctions;
      else return null;
    }

    /**
     * Root-level family of schemas. Every family class in this file has this shape: keep the
     * owner, resolve the child meta object once in the constructor, and create blank children
     * through instantiate().
     */
    private static final class Schemas extends BaseNamingFamily<Schema> {
      private final BasicMetaObject meta;
      private Schemas(@NotNull Root owner) {
        super(owner);
        // Finds the SCHEMA child of the root's meta object once; every later getMetaObject() call
        // returns this cached value.
        meta = BasicMetaUtils.findChild(owner.getMetaObject(), ObjectKind.SCHEMA);
        // Checked only when the JVM runs with assertions enabled; otherwise a meta model without a
        // SCHEMA child leaves meta null and getMetaObject() returns null.
        assert meta != null;
      }
      @Override
      protected Schema instantiate() {
        // Passes this family as the new element's parent family, which is what lets
        // Schema.getParent cast the family's owner back to Root.
        return new Schema(this);
      }
      @Override
      public BasicMetaObject getMetaObject() {
        return meta;
      }
    }

    private static final class Roles extends BaseNamingFamily<Role> {
      private final BasicMetaObject meta;
      private Roles(@NotNull Root owner) {
        super(owner);
        // Same lookup as Schemas, keyed by ROLE under the root's meta object.
        meta = BasicMetaUtils.findChild(owner.getMetaObject(), ObjectKind.ROLE);
        assert meta != null;
      }
      @Override
      protected Role instantiate() {
        return new Role(this);
      }
      @Override
      public BasicMetaObject getMetaObject() {
        return meta;
      }
    }

    private static final class Macros extends BaseNamingFamily<Macro> {
      private final BasicMetaObject meta;
      private Macros(@NotNull Root owner) {
        super(owner);
        // Resolves the MACRO child; a macro's arguments later resolve their own meta object
        // beneath this one.
        meta = BasicMetaUtils.findChild(owner.getMetaObject(), ObjectKind.MACRO);
        assert meta != null;
      }
      @Override
      protected Macro instantiate() {
        return new Macro(this);
      }
      @Override
      public BasicMetaObject getMetaObject() {
        return meta;
      }
    }

    private static final class Functions extends BaseNamingFamily<Function> {
      private final BasicMetaObject meta;
      private Functions(@NotNull Root owner) {
        super(owner);
        // Keyed by ROUTINE, the same kind the schema-level function family uses under the schema's
        // meta object.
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
  }

  /**
   * Leaf element holding a comment and two flags; it has no child families, so familyOf answers
   * null for every kind.
   */
  static final class Role extends BaseRegularNamedElement implements HiveModRole {

    /**
     * Used by Roles.instantiate(), which passes the family whose owner getParent later casts.
     */
    private Role(@NotNull BaseFamily<? extends Role> parentFamily) {
      super(parentFamily);
    }

    private Role(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    @NotNull
    public Root getParent() {
      // Casts the owner of the family that created this role; a Role built by a family whose owner
      // is not a Root would fail here with a ClassCastException.
      return (Root)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseNamingFamily<Role> getParentFamily() {
      // Raw-type cast narrowing the inherited family; it holds as long as roles are created only
      // through Roles.instantiate().
      return (BaseNamingFamily)super.getParentFamily();
    }

    @Override
    public HiveImplModel getModel() {
      // The model is not stored on the element; it is found by delegating to the parent root each
      // time.
      return getParent().getModel();
    }

    @Nullable
    @Override
    public ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Nullable
    private String myComment = null;

    @Nullable
    @Override
    public String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      // Compares the raw argument with the stored value but stores it through StringUtil.nullize,
      // so an empty string is kept as null; modifying() runs before the write only when the check
      // finds a difference.
      if(eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    /**
     * Starts false for a new role, as does myCanLogin below.
     */
    private boolean mySuperRole = false;

    @Override
    public boolean isSuperRole() {
      return mySuperRole;
    }

    @Override
    public void setSuperRole(boolean superRole) {
      // Same guard as the comment setter but with == on a primitive, so setting the same flag
      // twice calls modifying() only once.
      if(mySuperRole == superRole) return;
      modifying();
      mySuperRole = superRole;
    }

    private boolean myCanLogin = false;

    @Override
    public boolean isCanLogin() {
      return myCanLogin;
    }

    @Override
    public void setCanLogin(boolean canLogin) {
      if(myCanLogin == canLogin) return;
      modifying();
      myCanLogin = canLogin;
    }
  }

  /**
   * Schema element owning four child families and descriptive attributes: comment, properties,
   * introspection timestamp, current and visible flags, location and owner.
   */
  static final class Schema extends BaseRegularNamedElement implements HiveModSchema {

    /**
     * Used by Schemas.instantiate(); the schema's four families are then built by the field
     * initializers below.
     */
    private Schema(@NotNull BaseFamily<? extends Schema> parentFamily) {
      super(parentFamily);
    }

    private Schema(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    @NotNull
    public Root getParent() {
      // The owner of the schema family is the Root that created it, so this cast matches how
      // Root.Schemas builds schemas.
      return (Root)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseNamingFamily<Schema> getParentFamily() {
      return (BaseNamingFamily)super.getParentFamily();
    }

    @Override
    public HiveImplModel getModel() {
      return getParent().getModel();
    }

    @NotNull
    @Override
    public Tables getTables() {
      return myTables;
    }

    /**
     * Initialized after the super call returns, so Tables calls owner.getMetaObject() while this
     * schema's later fields are still at their defaults.
     */
    private final Tables myTables = new Tables(this);

    @NotNull
    @Override
    public Views getViews() {
      return myViews;
    }

    private final Views myViews = new Views(this);

    @NotNull
    @Override
    public MatViews getMatViews() {
      return myMatViews;
    }

    private final MatViews myMatViews = new MatViews(this);

    @NotNull
    @Override
    public Functions getFunctions() {
      return myFunctions;
    }

    /**
     * Holds PersistentFunction elements; a root-level Function cannot be found through this
     * schema.
     */
    private final Functions myFunctions = new Functions(this);

    @Nullable
    @Override
    public ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      // ROUTINE here resolves to the schema's persistent functions, while the same kind asked of
      // the Root yields Function elements, so the answer depends on which element is asked; keys,
      // columns and other kinds return null.
      if (kind == ObjectKind.TABLE) return myTables;
      else if (kind == ObjectKind.VIEW) return myViews;
      else if (kind == ObjectKind.MAT_VIEW) return myMatViews;
      else if (kind == ObjectKind.ROUTINE) return myFunctions;
      else return null;
    }

    @Nullable
    private String myComment = null;

    @Nullable
    @Override
    public String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if(eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    /**
     * Starts as an empty list rather than null, so getProperties() can be iterated without a null
     * check.
     */
    @NotNull
    private List<NameValue> myProperties = Collections.emptyList();

    @NotNull
    @Override
    public List<NameValue> getProperties() {
      return myProperties;
    }

    @Override
    public void setProperties(@Nullable List<NameValue> properties) {
      // Guava's ImmutableList.copyOf gives an unmodifiable snapshot, so later edits to the
      // caller's list do not reach the model, and it throws NullPointerException if any element is
      // null; a null argument becomes the empty list.
      List<NameValue> x = properties != null ? ImmutableList.copyOf(properties) : Collections.emptyList();
      // Only the empty-to-empty case returns early: passing a non-empty list equal to the current
      // one still calls modifying(). For example, current [] with argument null gives x = [] and
      // returns, while current [a] with argument [a] replaces the list.
      if(x.isEmpty() && myProperties.isEmpty()) return; // a little trick to reduce mod count
      modifying();
      myProperties = x;
    }

    /**
     * Null until set; no timestamp is filled in automatically here.
     */
    @Nullable
    private Date myIntrospectionTimestamp = null;

    @Nullable
    @Override
    public Date getIntrospectionTimestamp() {
      return myIntrospectionTimestamp;
    }

    @Override
    public void setIntrospectionTimestamp(@Nullable Date introspectionTimestamp) {
      // The Date reference is kept as passed, without the snapshot that the list setters make.
      if(eq(myIntrospectionTimestamp, introspectionTimestamp)) return;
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
      if(myCurrent == current) return;
      modifying();
      myCurrent = current;
    }

    /**
     * A new schema starts not visible and not current; only the setters change these flags.
     */
    private boolean myVisible = false;

    @Override
    public boolean isVisible() {
      return myVisible;
    }

    @Override
    public void setVisible(boolean visible) {
      if(myVisible == visible) return;
      modifying();
      myVisible = visible;
    }

    @Nullable
    private String myLocation = null;

    @Nullable
    @Override
    public String getLocation() {
      return myLocation;
    }

    @Override
    public void setLocation(@Nullable String location) {
      if(eq(myLocation, location)) return;
      modifying();
      // An empty location is stored as null, so it reads back the same as a location never set.
      myLocation = StringUtil.nullize(location);
    }

    @Nullable
    private String myOwner = null;

    @Nullable
    @Override
    public String getOwner() {
      return myOwner;
    }

    @Override
    public void setOwner(@Nullable String owner) {
      if(eq(myOwner, owner)) return;
      modifying();
      // Same nullizing rule as location: an empty owner name is stored as null.
      myOwner = StringUtil.nullize(owner);
    }

    /**
     * Schema-level families mirror the root ones but resolve their ObjectKind under the schema's
     * meta object instead of the root's.
     */
    private static final class Tables extends BaseNamingFamily<Table> {
      private final BasicMetaObject meta;
      private Tables(@NotNull Schema owner) {
        super(owner);
        meta = BasicMetaUtils.findChild(owner.getMetaObject(), ObjectKind.TABLE);
        // Checked only when assertions are enabled, like every family constructor in this file.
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

    private static final class Views extends BaseNamingFamily<View> {
      private final BasicMetaObject meta;
      private Views(@NotNull Schema owner) {
        super(owner);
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

    private static final class MatViews extends BaseNamingFamily<MatView> {
      private final BasicMetaObject meta;
      private MatViews(@NotNull Schema owner) {
        super(owner);
        meta = BasicMetaUtils.findChild(owner.getMetaObject(), ObjectKind.MAT_VIEW);
        // Keyed by MAT_VIEW; MatView elements then resolve KEY and COLUMN under this meta object.
        assert meta != null;
      }
      @Override
      protected MatView instantiate() {
        return new MatView(this);
      }
      @Override
      public BasicMetaObject getMetaObject() {
        return meta;
      }
    }

    /**
     * Shares the simple name Functions with Root.Functions but is a separate private class holding
     * PersistentFunction elements; the enclosing class decides which one a name refers to.
     */
    private static final class Functions extends BaseNamingFamily<PersistentFunction> {
      private final BasicMetaObject meta;
      private Functions(@NotNull Schema owner) {
        super(owner);
        meta = BasicMetaUtils.findChild(owner.getMetaObject(), ObjectKind.ROUTINE);
        assert meta != null;
      }
      @Override
      protected PersistentFunction instantiate() {
        return new PersistentFunction(this);
      }
      @Override
      public BasicMetaObject getMetaObject() {
        return meta;
      }
    }
  }

  /**
   * Key element used under tables, views and mat views; Table.Keys, View.Keys and MatView.Keys all
   * instantiate this one type.
   */
  static final class Key extends BaseRegularNamedElement implements HiveModKey {

    private Key(@NotNull BaseFamily<? extends Key> parentFamily) {
      super(parentFamily);
    }

    private Key(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    @NotNull
    public HiveModLikeTable getParent() {
      // Cast to the shared interface rather than to a concrete class because any of the three
      // owners may hold this key.
      return (HiveModLikeTable)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseNamingFamily<Key> getParentFamily() {
      return (BaseNamingFamily)super.getParentFamily();
    }

    @Override
    public HiveImplModel getModel() {
      // The parent is known only through an interface, so it is cast to BasicModElement to reach
      // getModel and the result is narrowed to HiveImplModel.
      return (HiveImplModel)((BasicModElement)getParent()).getModel();
    }

    @Nullable
    @Override
    public ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      // Keys hold no child elements, so no kind resolves to a family.
      return null;
    }

    @Nullable
    private String myComment = null;

    @Nullable
    @Override
    public String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if(eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    /**
     * Column names as an ordered list; order and duplicates are kept as given.
     */
    @NotNull
    private List<String> myColNames = Collections.emptyList();

    @NotNull
    @Override
    public List<String> getColNames() {
      return myColNames;
    }

    @Override
    public void setColNames(@Nullable List<String> colNames) {
      List<String> x = colNames != null ? ImmutableList.copyOf(colNames) : Collections.emptyList();
      if(x.isEmpty() && myColNames.isEmpty()) return; // a little trick to reduce mod count
      modifying();
      myColNames = x;
    }

    private boolean myPrimary = false;

    @Override
    public boolean isPrimary() {
      return myPrimary;
    }

    @Override
    public void setPrimary(boolean primary) {
      // A new key starts as non-primary; only this setter marks it primary.
      if(myPrimary == primary) return;
      modifying();
      myPrimary = primary;
    }
  }

  /**
   * Column of a table; it lives in a positioning family and carries a short position along with
   * its data type, column type and sorting order.
   */
  static final class TableColumn extends BaseRegularNamedElement implements HiveModTableColumn {

    private TableColumn(@NotNull BaseFamily<? extends TableColumn> parentFamily) {
      super(parentFamily);
    }

    private TableColumn(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    @NotNull
    public Table getParent() {
      // A column's owner is the Table whose Columns family created it.
      return (Table)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BasePositioningNamingFamily<TableColumn> getParentFamily() {
      // The columns family is a BasePositioningNamingFamily, so this cast differs from the plain
      // naming-family casts used by keys and indices.
      return (BasePositioningNamingFamily)super.getParentFamily();
    }

    @Override
    public HiveImplModel getModel() {
      return getParent().getModel();
    }

    @Nullable
    @Override
    public ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    /**
     * A short, so positions are limited to -32768 through 32767, and the setter stores any value
     * without a range check; it starts at 0.
     */
    private short myPosition = 0;

    @Override
    public short getPosition() {
      return myPosition;
    }

    @Override
    public void setPosition(short position) {
      if(myPosition == position) return;
      modifying();
      myPosition = position;
    }

    @Nullable
    private String myComment = null;

    @Nullable
    @Override
    public String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if(eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    /**
     * Starts as ModelConsts.NO_DATA_TYPE rather than null, so the equals call in the setter has a
     * receiver from the first call.
     */
    @NotNull
    private DataType myDataType = ModelConsts.NO_DATA_TYPE;

    @NotNull
    @Override
    public DataType getDataType() {
      return myDataType;
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      // Compares with equals instead of ==, so an equal but distinct DataType instance leaves the
      // field untouched and skips modifying().
      if(myDataType.equals(dataType)) return;
      modifying();
      myDataType = dataType;
    }

    /**
     * Starts as REGULAR; setType calls modifying() only when a different constant is passed.
     */
    @NotNull
    private HiveTableColumnType myType = HiveTableColumnType.REGULAR;

    @NotNull
    @Override
    public HiveTableColumnType getType() {
      return myType;
    }

    @Override
    public void setType(@NotNull HiveTableColumnType type) {
      if(myType.equals(type)) return;
      modifying();
      myType = type;
    }

    /**
     * Starts as NONE, so a new column reports no sorting until one is set.
     */
    @NotNull
    private HiveTableColumnSortingOrder mySorting = HiveTableColumnSortingOrder.NONE;

    @NotNull
    @Override
    public HiveTableColumnSortingOrder getSorting() {
      return mySorting;
    }

    @Override
    public void setSorting(@NotNull HiveTableColumnSortingOrder sorting) {
      if(mySorting.equals(sorting)) return;
      modifying();
      mySorting = sorting;
    }
  }

  /**
   * Foreign key of a table; the referenced side is held only as schema, table and key names, not
   * as links to other elements, and nothing here checks those names against the model.
   */
  static final class ForeignKey extends BaseRegularNamedElement implements HiveModForeignKey {

    private ForeignKey(@NotNull BaseFamily<? extends ForeignKey> parentFamily) {
      super(parentFamily);
    }

    private ForeignKey(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    @NotNull
    public Table getParent() {
      // Foreign keys are owned only by tables; views have no foreign key family.
      return (Table)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseNamingFamily<ForeignKey> getParentFamily() {
      return (BaseNamingFamily)super.getParentFamily();
    }

    @Override
    public HiveImplModel getModel() {
      return getParent().getModel();
    }

    @Nullable
    @Override
    public ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Nullable
    private String myComment = null;

    @Nullable
    @Override
    public String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if(eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    /**
     * The local columns of the key, stored as an ordered snapshot with the same early return as
     * the other list setters.
     */
    @NotNull
    private List<String> myColNames = Collections.emptyList();

    @NotNull
    @Override
    public List<String> getColNames() {
      return myColNames;
    }

    @Override
    public void setColNames(@Nullable List<String> colNames) {
      List<String> x = colNames != null ? ImmutableList.copyOf(colNames) : Collections.emptyList();
      if(x.isEmpty() && myColNames.isEmpty()) return; // a little trick to reduce mod count
      modifying();
      myColNames = x;
    }

    @Nullable
    private String myRefSchemaName = null;

    @Nullable
    @Override
    public String getRefSchemaName() {
      return myRefSchemaName;
    }

    @Override
    public void setRefSchemaName(@Nullable String refSchemaName) {
      if(eq(myRefSchemaName, refSchemaName)) return;
      modifying();
      // An empty referenced schema name is stored as null, the same way as the table and key names
      // below.
      myRefSchemaName = StringUtil.nullize(refSchemaName);
    }

    @Nullable
    private String myRefTableName = null;

    @Nullable
    @Override
    public String getRefTableName() {
      return myRefTableName;
    }

    @Override
    public void setRefTableName(@Nullable String refTableName) {
      if(eq(myRefTableName, refTableName)) return;
      modifying();
      myRefTableName = StringUtil.nullize(refTableName);
    }

    @Nullable
    private String myRefKeyName = null;

    @Nullable
    @Override
    public String getRefKeyName() {
      return myRefKeyName;
    }

    @Override
    public void setRefKeyName(@Nullable String refKeyName) {
      if(eq(myRefKeyName, refKeyName)) return;
      modifying();
      myRefKeyName = StringUtil.nullize(refKeyName);
    }
  }

  /**
   * Table element with keys, columns, indices and foreign keys, plus Hive storage attributes:
   * bucket count, row format serde and its properties, input and output formats and drivers,
   * location, and skew settings.
   */
  static final class Table extends BaseRegularNamedElement implements HiveModTable {

    private Table(@NotNull BaseFamily<? extends Table> parentFamily) {
      super(parentFamily);
    }

    private Table(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    @NotNull
    public Schema getParent() {
      // The owner of the table family is the Schema that created it.
      return (Schema)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseNamingFamily<Table> getParentFamily() {
      return (BaseNamingFamily)super.getParentFamily();
    }

    @Override
    public HiveImplModel getModel() {
      return getParent().getModel();
    }

    @NotNull
    @Override
    public Keys getKeys() {
      return myKeys;
    }

    /**
     * Built during construction, like the three families below, so each resolves its meta object
     * through this table before the later fields are set.
     */
    private final Keys myKeys = new Keys(this);

    @NotNull
    @Override
    public Columns getColumns() {
      return myColumns;
    }

    /**
     * The only positioning family in a table, matching the position field of TableColumn.
     */
    private final Columns myColumns = new Columns(this);

    @NotNull
    @Override
    public Indices getIndices() {
      return myIndices;
    }

    private final Indices myIndices = new Indices(this);

    @NotNull
    @Override
    public ForeignKeys getForeignKeys() {
      return myForeignKeys;
    }

    private final ForeignKeys myForeignKeys = new ForeignKeys(this);

    @Nullable
    @Override
    public ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      // Dispatches the four child kinds; COLUMN resolves to the Columns family of TableColumn
      // elements, and other kinds return null.
      if (kind == ObjectKind.KEY) return myKeys;
      else if (kind == ObjectKind.COLUMN) return myColumns;
      else if (kind == ObjectKind.INDEX) return myIndices;
      else if (kind == ObjectKind.FOREIGN_KEY) return myForeignKeys;
      else return null;
    }

    @Nullable
    private String myComment = null;

    @Nullable
    @Override
    public String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if(eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    /**
     * Table properties, kept apart from the serde properties list below.
     */
    @NotNull
    private List<NameValue> myProperties = Collections.emptyList();

    @NotNull
    @Override
    public List<NameValue> getProperties() {
      return myProperties;
    }

    @Override
    public void setProperties(@Nullable List<NameValue> properties) {
      List<NameValue> x = properties != null ? ImmutableList.copyOf(properties) : Collections.emptyList();
      if(x.isEmpty() && myProperties.isEmpty()) return; // a little trick to reduce mod count
      modifying();
      myProperties = x;
    }

    /**
     * Starts at 0 and accepts any int, negative values included; nothing here validates the count.
     */
    private int myBucketsNum = 0;

    @Override
    public int getBucketsNum() {
      return myBucketsNum;
    }

    @Override
    public void setBucketsNum(int bucketsNum) {
      if(myBucketsNum == bucketsNum) return;
      modifying();
      myBucketsNum = bucketsNum;
    }

    @Nullable
    private String myRowFormatSerde = null;

    @Nullable
    @Override
    public String getRowFormatSerde() {
      return myRowFormatSerde;
    }

    @Override
    public void setRowFormatSerde(@Nullable String rowFormatSerde) {
      if(eq(myRowFormatSerde, rowFormatSerde)) return;
      modifying();
      // An empty serde name is stored as null.
      myRowFormatSerde = StringUtil.nullize(rowFormatSerde);
    }

    @NotNull
    private List<NameValue> mySerdeProperties = Collections.emptyList();

    @NotNull
    @Override
    public List<NameValue> getSerdeProperties() {
      return mySerdeProperties;
    }

    @Override
    public void setSerdeProperties(@Nullable List<NameValue> serdeProperties) {
      // Follows the same snapshot rule as setProperties but writes a separate list, so setting one
      // leaves the other unchanged.
      List<NameValue> x = serdeProperties != null ? ImmutableList.copyOf(serdeProperties) : Collections.emptyList();
      if(x.isEmpty() && mySerdeProperties.isEmpty()) return; // a little trick to reduce mod count
      modifying();
      mySerdeProperties = x;
    }

    @Nullable
    private String myInputFormat = null;

    @Nullable
    @Override
    public String getInputFormat() {
      return myInputFormat;
    }

    @Override
    public void setInputFormat(@Nullable String inputFormat) {
      if(eq(myInputFormat, inputFormat)) return;
      modifying();
      myInputFormat = StringUtil.nullize(inputFormat);
    }

    @Nullable
    private String myOutputFormat = null;

    @Nullable
    @Override
    public String getOutputFormat() {
      return myOutputFormat;
    }

    @Override
    public void setOutputFormat(@Nullable String outputFormat) {
      if(eq(myOutputFormat, outputFormat)) return;
      modifying();
      myOutputFormat = StringUtil.nullize(outputFormat);
    }

    @Nullable
    private String myInputDriver = null;

    @Nullable
    @Override
    public String getInputDriver() {
      return myInputDriver;
    }

    @Override
    public void setInputDriver(@Nullable String inputDriver) {
      if(eq(myInputDriver, inputDriver)) return;
      modifying();
      // Input and output drivers and formats each get their own field, and each empty string is
      // stored as null.
      myInputDriver = StringUtil.nullize(inputDriver);
    }

    @Nullable
    private String myOutputDriver = null;

    @Nullable
    @Override
    public String getOutputDriver() {
      return myOutputDriver;
    }

    @Override
    public void setOutputDriver(@Nullable String outputDriver) {
      if(eq(myOutputDriver, outputDriver)) return;
      modifying();
      myOutputDriver = StringUtil.nullize(outputDriver);
    }

    @Nullable
    private String myLocation = null;

    @Nullable
    @Override
    public String getLocation() {
      return myLocation;
    }

    @Override
    public void setLocation(@Nullable String location) {
      if(eq(myLocation, location)) return;
      modifying();
      myLocation = StringUtil.nullize(location);
    }

    @NotNull
    private List<String> mySkewedByColumns = Collections.emptyList();

    @NotNull
    @Override
    public List<String> getSkewedByColumns() {
      return mySkewedByColumns;
    }

    @Override
    public void setSkewedByColumns(@Nullable List<String> skewedByColumns) {
      // Skewed column names are snapshotted as a list, while the matching skew values are a single
      // nullized string; no code here keeps the two in step.
      List<String> x = skewedByColumns != null ? ImmutableList.copyOf(skewedByColumns) : Collections.emptyList();
      if(x.isEmpty() && mySkewedByColumns.isEmpty()) return; // a little trick to reduce mod count
      modifying();
      mySkewedByColumns = x;
    }

    @Nullable
    private String mySkewedByValues = null;

    @Nullable
    @Override
    public String getSkewedByValues() {
      return mySkewedByValues;
    }

    @Override
    public void setSkewedByValues(@Nullable String skewedByValues) {
      if(eq(mySkewedByValues, skewedByValues)) return;
      modifying();
      mySkewedByValues = StringUtil.nullize(skewedByValues);
    }

    private boolean myStoredAsDirictories = false;

    @Override
    public boolean isStoredAsDirictories() {
      return myStoredAsDirictories;
    }

    @Override
    public void setStoredAsDirictories(boolean storedAsDirictories) {
      if(myStoredAsDirictories == storedAsDirictories) return;
      modifying();
      myStoredAsDirictories = storedAsDirictories;
    }

    private static final class Keys extends BaseNamingFamily<Key> {
      private final BasicMetaObject meta;
      private Keys(@NotNull Table owner) {
        super(owner);
        // Resolves KEY under the table's meta object; View and MatView do the same under their own
        // meta objects.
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

    /**
     * Built on BasePositioningNamingFamily, unlike the other three table families.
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

    private static final class Indices extends BaseNamingFamily<Index> {
      private final BasicMetaObject meta;
      private Indices(@NotNull Table owner) {
        super(owner);
        // Keyed by INDEX, which only tables answer; View and MatView have no index family.
        meta = BasicMetaUtils.findChild(owner.getMetaObject(), ObjectKind.INDEX);
        assert meta != null;
      }
      @Override
      protected Index instantiate() {
        return new Index(this);
      }
      @Override
      public BasicMetaObject getMetaObject() {
        return meta;
      }
    }

    private static final class ForeignKeys extends BaseNamingFamily<ForeignKey> {
      private final BasicMetaObject meta;
      private ForeignKeys(@NotNull Table owner) {
        super(owner);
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
  }

  /**
   * Column of a view; it holds the same position, comment and data type as TableColumn but has no
   * column type or sorting.
   */
  static final class ViewColumn extends BaseRegularNamedElement implements HiveModViewColumn {

    private ViewColumn(@NotNull BaseFamily<? extends ViewColumn> parentFamily) {
      super(parentFamily);
    }

    private ViewColumn(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    @NotNull
    public View getParent() {
      // Owned by the View whose positioning Columns family created it.
      return (View)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BasePositioningNamingFamily<ViewColumn> getParentFamily() {
      return (BasePositioningNamingFamily)super.getParentFamily();
    }

    @Override
    public HiveImplModel getModel() {
      return getParent().getModel();
    }

    @Nullable
    @Override
    public ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    /**
     * Same short range and default of 0 as the table column position.
     */
    private short myPosition = 0;

    @Override
    public short getPosition() {
      return myPosition;
    }

    @Override
    public void setPosition(short position) {
      if(myPosition == position) return;
      modifying();
      myPosition = position;
    }

    @Nullable
    private String myComment = null;

    @Nullable
    @Override
    public String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if(eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    @NotNull
    private DataType myDataType = ModelConsts.NO_DATA_TYPE;

    @NotNull
    @Override
    public DataType getDataType() {
      return myDataType;
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      if(myDataType.equals(dataType)) return;
      modifying();
      myDataType = dataType;
    }
  }

  /**
   * Column of a mat view with the same fields as ViewColumn, but its owner is a MatView.
   */
  static final class MatViewColumn extends BaseRegularNamedElement implements HiveModMatViewColumn {

    private MatViewColumn(@NotNull BaseFamily<? extends MatViewColumn> parentFamily) {
      super(parentFamily);
    }

    private MatViewColumn(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    @NotNull
    public MatView getParent() {
      // The cast assumes creation through MatView.Columns, the only family here that instantiates
      // this type.
      return (MatView)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BasePositioningNamingFamily<MatViewColumn> getParentFamily() {
      return (BasePositioningNamingFamily)super.getParentFamily();
    }

    @Override
    public HiveImplModel getModel() {
      return getParent().getModel();
    }

    @Nullable
    @Override
    public ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    private short myPosition = 0;

    @Override
    public short getPosition() {
      return myPosition;
    }

    @Override
    public void setPosition(short position) {
      if(myPosition == position) return;
      modifying();
      myPosition = position;
    }

    @Nullable
    private String myComment = null;

    @Nullable
    @Override
    public String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if(eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    @NotNull
    private DataType myDataType = ModelConsts.NO_DATA_TYPE;

    @NotNull
    @Override
    public DataType getDataType() {
      return myDataType;
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      if(myDataType.equals(dataType)) return;
      modifying();
      myDataType = dataType;
    }
  }

  /**
   * View element owning keys and columns; it records properties and a source text length but no
   * storage settings.
   */
  static final class View extends BaseRegularNamedElement implements HiveModView {

    private View(@NotNull BaseFamily<? extends View> parentFamily) {
      super(parentFamily);
    }

    private View(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    @NotNull
    public Schema getParent() {
      // A view's owner is the Schema whose Views family created it.
      return (Schema)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseNamingFamily<View> getParentFamily() {
      return (BaseNamingFamily)super.getParentFamily();
    }

    @Override
    public HiveImplModel getModel() {
      return getParent().getModel();
    }

    @NotNull
    @Override
    public Keys getKeys() {
      return myKeys;
    }

    /**
     * Its Keys class is separate from Table's, but both instantiate the shared Key element.
     */
    private final Keys myKeys = new Keys(this);

    @NotNull
    @Override
    public Columns getColumns() {
      return myColumns;
    }

    private final Columns myColumns = new Columns(this);

    @Nullable
    @Override
    public ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      // A view answers only KEY and COLUMN; INDEX and FOREIGN_KEY return null here although a
      // Table answers them.
      if (kind == ObjectKind.KEY) return myKeys;
      else if (kind == ObjectKind.COLUMN) return myColumns;
      else return null;
    }

    @Nullable
    private String myComment = null;

    @Nullable
    @Override
    public String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if(eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    @NotNull
    private List<NameValue> myProperties = Collections.emptyList();

    @NotNull
    @Override
    public List<NameValue> getProperties() {
      return myProperties;
    }

    @Override
    public void setProperties(@Nullable List<NameValue> properties) {
      List<NameValue> x = properties != null ? ImmutableList.copyOf(properties) : Collections.emptyList();
      // Same snapshot and empty-to-empty rule as the schema and table properties.
      if(x.isEmpty() && myProperties.isEmpty()) return; // a little trick to reduce mod count
      modifying();
      myProperties = x;
    }

    /**
     * Starts at 0 and accepts any int value, with no check against a stored text.
     */
    private int mySourceTextLength = 0;

    @Override
    public int getSourceTextLength() {
      return mySourceTextLength;
    }

    @Override
    public void setSourceTextLength(int sourceTextLength) {
      if(mySourceTextLength == sourceTextLength) return;
      modifying();
      mySourceTextLength = sourceTextLength;
    }

    /**
     * Typed by its View owner; keys built here get the view as parent through HiveModLikeTable.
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

    private static final class Columns extends BasePositioningNamingFamily<ViewColumn> {
      private final BasicMetaObject meta;
      private Columns(@NotNull View owner) {
        super(owner);
        meta = BasicMetaUtils.findChild(owner.getMetaObject(), ObjectKind.COLUMN);
        // Keyed by COLUMN under the view's meta object, so view columns get meta data apart from
        // table columns.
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
  }

  /**
   * Mat view element with the same children and attributes as View, declared in a different field
   * order.
   */
  static final class MatView extends BaseRegularNamedElement implements HiveModMatView {

    private MatView(@NotNull BaseFamily<? extends MatView> parentFamily) {
      super(parentFamily);
    }

    private MatView(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    @NotNull
    public Schema getParent() {
      // Created only by Schema.MatViews, so the owner is a Schema.
      return (Schema)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseNamingFamily<MatView> getParentFamily() {
      return (BaseNamingFamily)super.getParentFamily();
    }

    @Override
    public HiveImplModel getModel() {
      return getParent().getModel();
    }

    @NotNull
    @Override
    public Keys getKeys() {
      return myKeys;
    }

    private final Keys myKeys = new Keys(this);

    @NotNull
    @Override
    public Columns getColumns() {
      return myColumns;
    }

    private final Columns myColumns = new Columns(this);

    @Nullable
    @Override
    public ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      // Like View, only KEY and COLUMN resolve; other kinds return null.
      if (kind == ObjectKind.KEY) return myKeys;
      else if (kind == ObjectKind.COLUMN) return myColumns;
      else return null;
    }

    @Nullable
    private String myComment = null;

    @Nullable
    @Override
    public String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if(eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    private int mySourceTextLength = 0;

    @Override
    public int getSourceTextLength() {
      return mySourceTextLength;
    }

    @Override
    public void setSourceTextLength(int sourceTextLength) {
      if(mySourceTextLength == sourceTextLength) return;
      modifying();
      mySourceTextLength = sourceTextLength;
    }

    @NotNull
    private List<NameValue> myProperties = Collections.emptyList();

    @NotNull
    @Override
    public List<NameValue> getProperties() {
      return myProperties;
    }

    @Override
    public void setProperties(@Nullable List<NameValue> properties) {
      // Properties are snapshotted; a null argument clears them to the empty list unless they are
      // already empty.
      List<NameValue> x = properties != null ? ImmutableList.copyOf(properties) : Collections.emptyList();
      if(x.isEmpty() && myProperties.isEmpty()) return; // a little trick to reduce mod count
      modifying();
      myProperties = x;
    }

    private static final class Keys extends BaseNamingFamily<Key> {
      private final BasicMetaObject meta;
      private Keys(@NotNull MatView owner) {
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

    private static final class Columns extends BasePositioningNamingFamily<MatViewColumn> {
      private final BasicMetaObject meta;
      private Columns(@NotNull MatView owner) {
        super(owner);
        meta = BasicMetaUtils.findChild(owner.getMetaObject(), ObjectKind.COLUMN);
        // Mat view columns resolve their own COLUMN meta object, apart from view and table
        // columns.
        assert meta != null;
      }
      @Override
      protected MatViewColumn instantiate() {
        return new MatViewColumn(this);
      }
      @Override
      public BasicMetaObject getMetaObject() {
        return meta;
      }
    }
  }

  /**
   * Index on a table, holding ordered column names, a set of reverse column names, a uniqueness
   * flag, a type string and an index table name.
   */
  static final class Index extends BaseRegularNamedElement implements HiveModIndex {

    private Index(@NotNull BaseFamily<? extends Index> parentFamily) {
      super(parentFamily);
    }

    private Index(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    @NotNull
    public Table getParent() {
      // Indices belong only to tables, so the owner is cast to Table.
      return (Table)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseNamingFamily<Index> getParentFamily() {
      return (BaseNamingFamily)super.getParentFamily();
    }

    @Override
    public HiveImplModel getModel() {
      return getParent().getModel();
    }

    @Nullable
    @Override
    public ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    @Nullable
    private String myComment = null;

    @Nullable
    @Override
    public String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if(eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    /**
     * Ordered list of indexed columns; the reverse columns are kept separately as a set.
     */
    @NotNull
    private List<String> myColNames = Collections.emptyList();

    @NotNull
    @Override
    public List<String> getColNames() {
      return myColNames;
    }

    @Override
    public void setColNames(@Nullable List<String> colNames) {
      List<String> x = colNames != null ? ImmutableList.copyOf(colNames) : Collections.emptyList();
      if(x.isEmpty() && myColNames.isEmpty()) return; // a little trick to reduce mod count
      modifying();
      myColNames = x;
    }

    @NotNull
    private Set<String> myReverseColNames = Collections.emptySet();

    @NotNull
    @Override
    public Set<String> getReverseColNames() {
      return myReverseColNames;
    }

    @Override
    public void setReverseColNames(@Nullable Set<String> reverseColNames) {
      // ImmutableSet.copyOf drops duplicates and keeps first-seen iteration order; as with the
      // lists, only the empty-to-empty case skips modifying().
      Set<String> x = reverseColNames != null ? ImmutableSet.copyOf(reverseColNames) : Collections.emptySet();
      if(x.isEmpty() && myReverseColNames.isEmpty()) return; // a little trick to reduce mod count
      modifying();
      myReverseColNames = x;
    }

    /**
     * A new index starts as non-unique.
     */
    private boolean myUnique = false;

    @Override
    public boolean isUnique() {
      return myUnique;
    }

    @Override
    public void setUnique(boolean unique) {
      if(myUnique == unique) return;
      modifying();
      myUnique = unique;
    }

    @Nullable
    private String myType = null;

    @Nullable
    @Override
    public String getType() {
      return myType;
    }

    @Override
    public void setType(@Nullable String type) {
      // The index type is a free string, nullized on store, unlike the enum type of TableColumn.
      if(eq(myType, type)) return;
      modifying();
      myType = StringUtil.nullize(type);
    }

    @Nullable
    private String myIndexTableName = null;

    @Nullable
    @Override
    public String getIndexTableName() {
      return myIndexTableName;
    }

    @Override
    public void setIndexTableName(@Nullable String indexTableName) {
      if(eq(myIndexTableName, indexTableName)) return;
      modifying();
      // An empty index table name is stored as null, the same as an unset one.
      myIndexTableName = StringUtil.nullize(indexTableName);
    }
  }

  /**
   * Argument of a macro; it adds a direction to the position, comment and data type that Argument
   * also holds.
   */
  static final class MacroArgument extends BaseRegularNamedElement implements HiveModMacroArgument {

    private MacroArgument(@NotNull BaseFamily<? extends MacroArgument> parentFamily) {
      super(parentFamily);
    }

    private MacroArgument(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    @NotNull
    public Macro getParent() {
      // Owned by the Macro whose Arguments family created it.
      return (Macro)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BasePositioningNamingFamily<MacroArgument> getParentFamily() {
      // Arguments sit in a positioning family, matching their short position field.
      return (BasePositioningNamingFamily)super.getParentFamily();
    }

    @Override
    public HiveImplModel getModel() {
      return getParent().getModel();
    }

    @Nullable
    @Override
    public ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    /**
     * Starts at 0; any short is stored without a check.
     */
    private short myPosition = 0;

    @Override
    public short getPosition() {
      return myPosition;
    }

    @Override
    public void setPosition(short position) {
      if(myPosition == position) return;
      modifying();
      myPosition = position;
    }

    @Nullable
    private String myComment = null;

    @Nullable
    @Override
    public String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if(eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    /**
     * Starts at IN, so a new macro argument counts as an input until a direction is set.
     */
    @NotNull
    private DasArgument.Direction myArgumentDirection = DasArgument.Direction.IN;

    @NotNull
    @Override
    public DasArgument.Direction getArgumentDirection() {
      return myArgumentDirection;
    }

    @Override
    public void setArgumentDirection(@NotNull DasArgument.Direction argumentDirection) {
      // Compared with equals against the current value, which starts at IN rather than null.
      if(myArgumentDirection.equals(argumentDirection)) return;
      modifying();
      myArgumentDirection = argumentDirection;
    }

    @NotNull
    private DataType myDataType = ModelConsts.NO_DATA_TYPE;

    @NotNull
    @Override
    public DataType getDataType() {
      return myDataType;
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      if(myDataType.equals(dataType)) return;
      modifying();
      myDataType = dataType;
    }
  }

  /**
   * Root-level macro owning a positioning family of MacroArgument elements.
   */
  static final class Macro extends BaseRegularNamedElement implements HiveModMacro {

    private Macro(@NotNull BaseFamily<? extends Macro> parentFamily) {
      super(parentFamily);
    }

    private Macro(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    @NotNull
    public Root getParent() {
      // Macros are created by Root.Macros, so the family owner is the Root.
      return (Root)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseNamingFamily<Macro> getParentFamily() {
      return (BaseNamingFamily)super.getParentFamily();
    }

    @Override
    public HiveImplModel getModel() {
      return getParent().getModel();
    }

    @NotNull
    @Override
    public Arguments getArguments() {
      return myArguments;
    }

    /**
     * Resolves its meta object under the macro's meta object while this macro is still being
     * constructed.
     */
    private final Arguments myArguments = new Arguments(this);

    @Nullable
    @Override
    public ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      // ARGUMENT is the only kind a macro resolves; any other kind returns null.
      if (kind == ObjectKind.ARGUMENT) return myArguments;
      else return null;
    }

    @Nullable
    private String myComment = null;

    @Nullable
    @Override
    public String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if(eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    private static final class Arguments extends BasePositioningNamingFamily<MacroArgument> {
      private final BasicMetaObject meta;
      private Arguments(@NotNull Macro owner) {
        super(owner);
        meta = BasicMetaUtils.findChild(owner.getMetaObject(), ObjectKind.ARGUMENT);
        // Checked only when assertions are enabled; otherwise meta stays null.
        assert meta != null;
      }
      @Override
      protected MacroArgument instantiate() {
        return new MacroArgument(this);
      }
      @Override
      public BasicMetaObject getMetaObject() {
        return meta;
      }
    }
  }

  /**
   * Argument shared by Function and PersistentFunction; both Arguments families instantiate this
   * one type, so its parent is typed by the HiveModFunctionBase interface.
   */
  static final class Argument extends BaseRegularNamedElement implements HiveModArgument {

    private Argument(@NotNull BaseFamily<? extends Argument> parentFamily) {
      super(parentFamily);
    }

    private Argument(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    @NotNull
    public HiveModFunctionBase getParent() {
      // The owner may be either kind of function, so it is cast only to the shared interface.
      return (HiveModFunctionBase)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BasePositioningNamingFamily<Argument> getParentFamily() {
      // Both owning families are positioning families, so this cast holds for either owner.
      return (BasePositioningNamingFamily)super.getParentFamily();
    }

    @Override
    public HiveImplModel getModel() {
      // As in Key.getModel, the interface-typed parent is cast to BasicModElement to reach
      // getModel, and the result is narrowed.
      return (HiveImplModel)((BasicModElement)getParent()).getModel();
    }

    @Nullable
    @Override
    public ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      return null;
    }

    private short myPosition = 0;

    @Override
    public short getPosition() {
      return myPosition;
    }

    @Override
    public void setPosition(short position) {
      if(myPosition == position) return;
      modifying();
      myPosition = position;
    }

    @Nullable
    private String myComment = null;

    @Nullable
    @Override
    public String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if(eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    /**
     * Starts as ModelConsts.NO_DATA_TYPE, so the equals check in the setter has a non-null
     * receiver.
     */
    @NotNull
    private DataType myDataType = ModelConsts.NO_DATA_TYPE;

    @NotNull
    @Override
    public DataType getDataType() {
      return myDataType;
    }

    @Override
    public void setDataType(@NotNull DataType dataType) {
      if(myDataType.equals(dataType)) return;
      modifying();
      myDataType = dataType;
    }
  }

  /**
   * Root-level function with arguments, a class name and a temporary flag.
   */
  static final class Function extends BaseRegularNamedElement implements HiveModFunction {

    private Function(@NotNull BaseFamily<? extends Function> parentFamily) {
      super(parentFamily);
    }

    private Function(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    @NotNull
    public Root getParent() {
      // Created by Root.Functions, so the owner is the Root.
      return (Root)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseNamingFamily<Function> getParentFamily() {
      return (BaseNamingFamily)super.getParentFamily();
    }

    @Override
    public HiveImplModel getModel() {
      return getParent().getModel();
    }

    @NotNull
    @Override
    public Arguments getArguments() {
      return myArguments;
    }

    /**
     * Built during construction, before myComment and the other later fields are initialized.
     */
    private final Arguments myArguments = new Arguments(this);

    @Nullable
    @Override
    public ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      // ARGUMENT is the only kind this function resolves; other kinds return null.
      if (kind == ObjectKind.ARGUMENT) return myArguments;
      else return null;
    }

    @Nullable
    private String myComment = null;

    @Nullable
    @Override
    public String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if(eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    /**
     * An empty class name is stored as null by the setter.
     */
    @Nullable
    private String myClassName = null;

    @Nullable
    @Override
    public String getClassName() {
      return myClassName;
    }

    @Override
    public void setClassName(@Nullable String className) {
      if(eq(myClassName, className)) return;
      modifying();
      myClassName = StringUtil.nullize(className);
    }

    /**
     * Starts false; persistent functions have no such flag.
     */
    private boolean myTemporary = false;

    @Override
    public boolean isTemporary() {
      return myTemporary;
    }

    @Override
    public void setTemporary(boolean temporary) {
      if(myTemporary == temporary) return;
      modifying();
      myTemporary = temporary;
    }

    /**
     * Builds Argument elements whose getParent casts this family's owner to HiveModFunctionBase,
     * which Function satisfies.
     */
    private static final class Arguments extends BasePositioningNamingFamily<Argument> {
      private final BasicMetaObject meta;
      private Arguments(@NotNull Function owner) {
        super(owner);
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
  }

  /**
   * Schema-level function with the same arguments and class name as Function but no temporary
   * flag; its parent is a Schema.
   */
  static final class PersistentFunction extends BaseRegularNamedElement implements HiveModPersistentFunction {

    private PersistentFunction(@NotNull BaseFamily<? extends PersistentFunction> parentFamily) {
      super(parentFamily);
    }

    private PersistentFunction(@NotNull BasicMetaObject metaObject) {
      super(metaObject);
    }

    @Override
    @NotNull
    public Schema getParent() {
      // Owned by the Schema whose Functions family created it, not by the Root.
      return (Schema)getParentFamily().owner;
    }

    @Override
    @NotNull
    public BaseNamingFamily<PersistentFunction> getParentFamily() {
      return (BaseNamingFamily)super.getParentFamily();
    }

    @Override
    public HiveImplModel getModel() {
      return getParent().getModel();
    }

    @NotNull
    @Override
    public Arguments getArguments() {
      return myArguments;
    }

    /**
     * A separate Arguments family per persistent function, resolved under its own meta object.
     */
    private final Arguments myArguments = new Arguments(this);

    @Nullable
    @Override
    public ModFamily<? extends BasicModElement> familyOf(@NotNull ObjectKind kind) {
      // As with Function, only ARGUMENT resolves.
      if (kind == ObjectKind.ARGUMENT) return myArguments;
      else return null;
    }

    @Nullable
    private String myComment = null;

    @Nullable
    @Override
    public String getComment() {
      return myComment;
    }

    @Override
    public void setComment(@Nullable String comment) {
      if(eq(myComment, comment)) return;
      modifying();
      myComment = StringUtil.nullize(comment);
    }

    @Nullable
    private String myClassName = null;

    @Nullable
    @Override
    public String getClassName() {
      return myClassName;
    }

    @Override
    public void setClassName(@Nullable String className) {
      if(eq(myClassName, className)) return;
      modifying();
      myClassName = StringUtil.nullize(className);
    }

    /**
     * A second Arguments class named like Function's but owned by PersistentFunction; both create
     * the shared Argument type.
     */
    private static final class Arguments extends BasePositioningNamingFamily<Argument> {
      private final BasicMetaObject meta;
      private Arguments(@NotNull PersistentFunction owner) {
        super(owner);
        meta = BasicMetaUtils.findChild(owner.getMetaObject(), ObjectKind.ARGUMENT);
        assert meta != null;
      }
      @Override
      protected Argument instantiate() {
        // Passes this family as the parent family, so the new argument's getParent returns this
        // persistent function.
        return new Argument(this);
      }
      @Override
      public BasicMetaObject getMetaObject() {
        return meta;
      }
    }
  }
}
