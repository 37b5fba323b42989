/*
 * Schema step that passes the schema's materialized views to the retriever's property loader, with
 * the label "materialized views" and the connection captured at construction.
 */
package com.intellij.database.dialects.hive.introspector

import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dialects.hive.model.HiveModSchema

private class MatViewsPropertiesStep(private val retriever: HiveIntrospector.HiveSchemaRetriever,
                                     private val connection: DatabaseConnection) : (HiveModSchema) -> Unit {
  override fun invoke(schema: HiveModSchema) {
    retriever.retrieveProperties(schema.matViews, "materialized views", connection)
  }
}
