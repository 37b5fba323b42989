/*
 * Schema step that passes the schema's views to the retriever's property loader under the label
 * "views", using the connection captured at construction.
 */
package com.intellij.database.dialects.hive.introspector

import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dialects.hive.model.HiveModSchema

private class ViewsPropertiesStep(private val retriever: HiveIntrospector.HiveSchemaRetriever,
                                  private val connection: DatabaseConnection) : (HiveModSchema) -> Unit {
  override fun invoke(schema: HiveModSchema) {
    retriever.retrieveProperties(schema.views, "views", connection)
  }
}
