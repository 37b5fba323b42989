/*
 * Resolves a sequence's data type to a user-defined type, looked up in a sibling schema and
 * optionally in a module inside it. It reports that type as the sequence's only predecessor, and
 * reports no predecessor when nothing resolves.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.basic.BasicSequence;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.util.containers.ContainerUtil;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Db2MixinSequence extends BasicSequence {
  @NotNull
  DataType getDataType();

  @Nullable
  default Db2LikeDefType resolveType() {
    DataType dataType = getDataType();
    String schemaName = dataType.schemaName;
    String moduleName = dataType.packageName;
    String typeName = dataType.typeName;
    // built-in types (no schema or SYSIBM) have no user-defined type to resolve
    if (schemaName == null || schemaName.isEmpty() || schemaName.equalsIgnoreCase("SYSIBM")) {
      return null;
    }
    BasicSchema mySchema = getSchema();
    if (mySchema == null) return null;
    // The schema named in the data type is looked up among the siblings of the sequence's own
    // schema. A missing schema, or one that is not a Db2Schema, ends the lookup with null.
    BasicSchema targetSchema = mySchema.getSibling(schemaName);
    if (!(targetSchema instanceof Db2Schema)) {
      return null;
    }
    // A named module narrows the search to that module. If the name is null, or no module of that
    // name exists, module stays null.
    Db2Module module = moduleName == null ? null : ((Db2Schema)targetSchema).getModules().get(moduleName);
    // With no module, the lookup falls back to the defined types held directly by the target
    // schema.
    NamingIdentifyingFamily<? extends Db2LikeDefType> types = module == null ? ((Db2Schema)targetSchema).getDefTypes() : module.getDefTypes();
    // This returns null when no type with that name exists in the chosen family.
    return types.get(typeName);
  }

  @NotNull
  @Override
  default Iterable<? extends BasicElement> getPredecessors() {
    // The list is empty when resolveType() finds nothing and has exactly one element otherwise.
    return ContainerUtil.createMaybeSingletonList(resolveType());
  }
}
