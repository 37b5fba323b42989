/*
 * Schema step that calls the retriever's index lookup for the given schema, over the connection it
 * was built with.
 */
package com.intellij.database.dialects.hive.introspector

import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dialects.hive.model.HiveModSchema

private class IndicesDetailedInfoStep(private val retriever: HiveIntrospector.HiveSchemaRetriever,
                                      private val connection: DatabaseConnection) : (HiveModSchema) -> Unit {
  override fun invoke(schema: HiveModSchema) {
    retriever.retrieveIndices(schema, connection)
  }
}
