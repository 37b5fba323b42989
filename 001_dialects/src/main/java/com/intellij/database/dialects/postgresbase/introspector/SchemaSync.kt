/*
 * Syncs the database's schemas to fetched rows: each row renews its schema by id and updates it,
 * unlisted schemas are dropped, and the list is sorted.
 */
package com.intellij.database.dialects.postgresbase.introspector

import com.intellij.database.dialects.postgresbase.model.PgBaseModDatabase

private class SchemaSync(private val retriever: PostgresIntrospectorBase.DatabaseRetriever,
                         private val scs: List<PgBaseIntroQueries.IdNameCommentOwner>) : (PgBaseModDatabase) -> Unit {
  override fun invoke(db: PgBaseModDatabase) {
    val sn = db.schemas
    // the first listed schema is treated as the current one
    val currentSchema = scs.firstOrNull()
    val currentId = currentSchema?.id
    // True only when no schemas existed before this sync; in that case the current schema is also
    // made visible.
    val queryData = sn.isEmpty()
    // Schemas that are not renewed in the loop stay pending and are removed afterwards.
    sn.markChildrenAsSyncPending()
    for (sc in scs) {
      val s = sn.renew(sc.id, sc.name)
      s.stateNumber = sc.state_number
      s.comment = sc.description
      s.owner = sc.ownerName
      val current = currentId != null && s.objectId == currentId
      s.isCurrent = current
      if (queryData && current) s.isVisible = true
    }
    sn.removeSyncPendingChildren()
    sn.sort()
  }
}
