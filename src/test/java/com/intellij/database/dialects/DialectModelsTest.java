/*
 * Checks database dialect models through anonymous implementations and lambdas that override only
 * what each test needs. The tests cover a Cassandra keep-alive helper found through the plugin
 * registry, property export order and filtering, inherited defaults and parent-chain lookups, DB2
 * sequence type resolution across sibling schemas, and Hive and Spark models built through family
 * renew calls. The export helper collects properties into an insertion-ordered map, so a test can
 * assert both the keys and their order.
 */
package com.intellij.database.dialects;

import com.intellij.database.console.KeepAliveActionDescriptor;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dialects.cassandra.CassKeepAliveHelper;
import com.intellij.database.dialects.cassandra.model.CassKey;
import com.intellij.database.dialects.cassandra.model.CassLikeTable;
import com.intellij.database.dialects.cassandra.model.CassMatView;
import com.intellij.database.dialects.cassandra.model.CassMatViewColumn;
import com.intellij.database.dialects.cassandra.model.CassSchema;
import com.intellij.database.dialects.db2.model.Db2LikeDefType;
import com.intellij.database.dialects.db2.model.Db2MixinIndex;
import com.intellij.database.dialects.db2.model.Db2MixinSequence;
import com.intellij.database.dialects.db2.model.Db2Schema;
import com.intellij.database.dialects.hive.model.HiveImplModel;
import com.intellij.database.dialects.hive.model.HiveModRoot;
import com.intellij.database.dialects.hive.model.HiveModSchema;
import com.intellij.database.dialects.hive.model.HiveModTable;
import com.intellij.database.dialects.hive.model.HiveModTableColumn;
import com.intellij.database.dialects.postgres.model.PgOperator;
import com.intellij.database.dialects.postgres.model.PgSchema;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseIndex;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLikeColumn;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLocalTable;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseRule;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseSchema;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTrigger;
import com.intellij.database.dialects.spark.model.SparkImplModel;
import com.intellij.database.dialects.spark.model.SparkModArgument;
import com.intellij.database.dialects.spark.model.SparkModFunction;
import com.intellij.database.dialects.spark.model.SparkModRoot;
import com.intellij.database.dialects.spark.model.SparkModSchema;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.ide.plugins.PluginRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

public class DialectModelsTest {
  // The host finds the helper through the descriptor and runs its probe.
  @Test
  public void cassandraKeepAliveProbeReadsTheLocalSystemTable() {
    Project project = ProjectManager.getInstance().getDefaultProject();
    KeepAliveActionDescriptor.KeepAliveHelper helper = null;
    // Scans every registration under the keep-alive name and keeps the one whose class is the
    // Cassandra helper; if none matches, helper stays null and the assertion below throws a
    // NullPointerException.
    for (PluginRegistry.Registration registration : PluginRegistry.getInstance().getRegistrations("com.intellij.database.keepAliveHelper")) {
      if (registration.className.equals(CassKeepAliveHelper.class.getName())) {
        helper = (KeepAliveActionDescriptor.KeepAliveHelper)registration.getInstance(project);
      }
    }
    // A fresh LocalDataSource with no settings is enough to get the probe query.
    assertEquals("select * from system.local", helper.getQuery(project, new LocalDataSource()));
  }

  @Test
  public void matViewExportsOnlyItsNonDefaultPropertiesInTheFixedOrder() {
    // Only the overridden getters carry values; the test expects just those four properties in the
    // export and every other property left out.
    CassMatView view = new CassMatView() {
      @Override public CassSchema getParent() { return null; }
      @Override public NamingFamily<? extends CassKey> getKeys() { return Collections::emptyIterator; }
      @Override public PositioningNamingFamily<? extends CassMatViewColumn> getColumns() { return Collections::emptyIterator; }
      @Override public String getName() { return "daily"; }
      // Zero is still exported here, so the export does not treat a zero chance as unset.
      @Override public double getDclocalReadRepairChance() { return 0; }
      @Override public int getGcGraceSeconds() { return 3600; }
      @Override public String getWhereClause() { return "id > 0"; }
    };
    Map<String, String> exported = export(view);
    // The keys are copied from the LinkedHashMap, which keeps the order in which exportProperties
    // called put.
    assertEquals(List.of("Name", "DclocalReadRepairChance", "GcGraceSeconds", "WhereClause"), new ArrayList<>(exported.keySet()));
    assertEquals("3600", exported.get("GcGraceSeconds"));
    // Filtering getPropertyNames down to the exported keys must give the same order, so the export
    // follows the declared property list.
    assertEquals(new ArrayList<>(exported.keySet()),
                 view.getPropertyNames().stream().filter(exported::containsKey).collect(Collectors.toList()));
  }

  @Test
  public void operatorExportsAZeroIdButNeitherTheNoNameMarkerNorTheNoDataTypeMarker() {
    PgOperator operator = new PgOperator() {
      @Override public PgSchema getParent() { return null; }
      // An object ID of 0 is expected in the export, unlike the name.
      @Override public long getObjectId() { return 0; }
      // NO_NAME marks an unnamed element; the test expects no Name key.
      @Override public String getName() { return ModelConsts.NO_NAME; }
      // LeftType is the only type given a value; any other type property keeps its default and
      // must not appear.
      @Override public DataType getLeftType() { return new DataType("pg_catalog", null, "int4"); }
    };
    Map<String, String> exported = export(operator);
    assertEquals(List.of("ObjectId", "LeftType"), new ArrayList<>(exported.keySet()));
    assertEquals("0", exported.get("ObjectId"));
  }

  private static Map<String, String> export(com.intellij.database.model.basic.BasicElement element) {
    Map<String, String> exported = new LinkedHashMap<>();
    // The consumer is called once per exported name and value; a repeated name would replace the
    // earlier value but keep its first position in the map.
    element.exportProperties(exported::put);
    return exported;
  }

  @Test
  public void defaultsAndSchemasComeThroughTheParentChain() {
    // Used as a functional interface: the lambda implements the one abstract method with an empty
    // family, and everything else comes from defaults.
    CassLikeTable cassTable = () -> Collections::emptyIterator;
    // A delta of 0 demands exactly -1, the unset value of the read-repair chance.
    assertEquals(-1, cassTable.getDclocalReadRepairChance(), 0);
    // 864000 seconds is ten days.
    assertEquals(864000, cassTable.getGcGraceSeconds());

    Db2MixinIndex surrogate = new Db2MixinIndex() {
      @Override public boolean isNameSurrogate() { return true; }
    };
    // A surrogate name alone is enough for the index to report itself as auto-created.
    assertTrue(surrogate.isAutoCreated());

    PgGPlumBaseSchema schema = new PgGPlumBaseSchema() {};
    PgGPlumBaseLocalTable table = new PgGPlumBaseLocalTable() {
      @Override public PgGPlumBaseSchema getSchema() { return schema; }
      @Override public PositioningNamingFamily<? extends PgGPlumBaseLikeColumn> getColumns() { return Collections::emptyIterator; }
      @Override public NamingIdentifyingFamily<? extends PgGPlumBaseRule> getRules() { return Collections::emptyIterator; }
      @Override public NamingIdentifyingFamily<? extends PgGPlumBaseTrigger> getTriggers() { return Collections::emptyIterator; }
    };
    // The lambda gives the index its table; the schema is then taken from that table, so both
    // getters follow the same single link upward.
    PgGPlumBaseIndex index = () -> table;
    assertSame(schema, index.getSchema());
    assertSame(table, index.getMajorObject());
    PgGPlumBaseIndex detached = () -> null;
    // With no table, getSchema yields null rather than throwing.
    assertNull(detached.getSchema());
  }

  @Test
  public void db2SequenceFindsTheUserTypeInASiblingSchema() {
    Db2LikeDefType money = new Db2LikeDefType() {
      @Override public String getName() { return "MONEY"; }
    };
    List<Db2Schema> schemas = new ArrayList<>();
    // The family is a live view over the list, so schemas added below are visible through it, and
    // each schema returns it as its parent family.
    NamingIdentifyingFamily<Db2Schema> family = schemas::iterator;
    schemas.add(new Db2Schema() {
      @Override public String getName() { return "APP"; }
      @Override public NamingIdentifyingFamily<Db2Schema> getParentFamily() { return family; }
      // Only APP declares a user type, MONEY.
      @Override public NamingIdentifyingFamily<? extends Db2LikeDefType> getDefTypes() { return List.of(money)::iterator; }
    });
    Db2Schema mine = new Db2Schema() {
      @Override public String getName() { return "MINE"; }
      @Override public NamingIdentifyingFamily<Db2Schema> getParentFamily() { return family; }
    };
    schemas.add(mine);

    // The sequence lives in MINE but names APP.MONEY, so resolution has to reach the sibling
    // schema through the shared parent family.
    Db2MixinSequence sequence = sequence(mine, new DataType("APP", null, "MONEY"));
    assertSame(money, sequence.resolveType());
    assertEquals(List.of(money), sequence.getPredecessors());
    // An unknown type name in an existing schema gives null.
    assertNull(sequence(mine, new DataType("APP", null, "EURO")).resolveType());
    // The right type name in a schema that is not in the family also gives null, so the schema
    // part of the data type is honoured.
    assertNull(sequence(mine, new DataType("SYSIBM", null, "MONEY")).resolveType());
    // An unresolved type leaves the predecessor list empty.
    assertFalse(sequence(mine, new DataType("APP", null, "EURO")).getPredecessors().iterator().hasNext());
  }

  private static Db2MixinSequence sequence(Db2Schema schema, DataType dataType) {
    return new Db2MixinSequence() {
      @Override public DataType getDataType() { return dataType; }
      @Override public Db2Schema getSchema() { return schema; }
    };
  }

  @Test
  public void hiveModelHoldsWhatItsFamiliesAndSettersBuildAndCountsChanges() {
    // Elements are created with renew on the parent's family of a given kind, using an id and a
    // name; the typed getters later find them by that name.
    HiveImplModel model = new HiveImplModel();
    HiveModRoot root = (HiveModRoot)model.getRoot();
    HiveModSchema schema = (HiveModSchema)root.familyOf(ObjectKind.SCHEMA).renew(1, "sales");
    HiveModTable table = (HiveModTable)schema.familyOf(ObjectKind.TABLE).renew(2, "orders");
    ModFamily<? extends BasicModElement> columns = table.familyOf(ObjectKind.COLUMN);
    HiveModTableColumn id = (HiveModTableColumn)columns.renew(3, "id");
    // The position is a short, so the literal needs a cast.
    id.setPosition((short)1);
    HiveModTableColumn amount = (HiveModTableColumn)columns.renew(4, "amount");
    amount.setPosition((short)2);
    amount.setDataType(new DataType(null, null, "decimal"));

    assertSame(table, root.getSchemas().get("sales").getTables().get("orders"));
    assertEquals(2, table.getColumns().size());
    assertEquals(new DataType(null, null, "decimal"), table.getColumns().get("amount").getDataType());
    assertEquals(2, table.getColumns().get("amount").getPosition());
    assertSame(schema, table.getParent());
    assertSame(model, amount.getModel());

    // Only real changes count: the first comment raises the counter by one, while repeating that
    // comment or setting an equal data type leaves it unchanged.
    long count = model.getModificationCount();
    table.setComment("daily orders");
    assertEquals(count + 1, model.getModificationCount());
    table.setComment("daily orders");
    amount.setDataType(new DataType(null, null, "decimal"));
    assertEquals(count + 1, model.getModificationCount());
    // An empty comment is stored as null.
    table.setComment("");
    assertNull(table.getComment());
  }

  @Test
  public void sparkModelHoldsSchemaFunctionsAndTheirArguments() {
    SparkImplModel model = new SparkImplModel();
    // The same renew chain as for Hive, with a routine family under the schema and an argument
    // family under the function.
    SparkModSchema schema = (SparkModSchema)((SparkModRoot)model.getRoot()).familyOf(ObjectKind.SCHEMA).renew(1, "default");
    SparkModFunction function = (SparkModFunction)schema.familyOf(ObjectKind.ROUTINE).renew(2, "to_upper");
    SparkModArgument argument = (SparkModArgument)function.familyOf(ObjectKind.ARGUMENT).renew(3, "s");
    argument.setDataType(new DataType(null, null, "string"));

    assertSame(function, schema.getFunctions().get("to_upper"));
    assertSame(argument, function.getArguments().get("s"));
    assertSame(function, argument.getParent());
    // The argument reports the kind of the family it was created in.
    assertEquals(ObjectKind.ARGUMENT, argument.getKind());
    assertEquals(new DataType(null, null, "string"), argument.getDataType());
  }
}
