/*
 * Schema step that asks the retriever for detailed information on the schema's views, passing the
 * labels "table" and "views" and the captured connection.
 */
package com.intellij.database.dialects.hive.introspector

import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dialects.hive.model.HiveModSchema

private class ViewsDetailedInfoStep(private val retriever: HiveIntrospector.HiveSchemaRetriever,
                                    private val connection: DatabaseConnection) : (HiveModSchema) -> Unit {
  override fun invoke(schema: HiveModSchema) {
    retriever.retrieveDetailedInfo(schema.views, "table", "views", connection)
  }
}
