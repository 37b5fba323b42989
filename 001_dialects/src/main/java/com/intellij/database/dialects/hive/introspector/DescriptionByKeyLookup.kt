/*
 * Returns the second column of the first result row whose first column starts with the key, or
 * null if none does.
 */
package com.intellij.database.dialects.hive.introspector

import java.sql.ResultSet

private class DescriptionByKeyLookup(private val descKey: String) : (ResultSet) -> String? {
  override fun invoke(rs: ResultSet): String? {
    while (rs.next()) {
      val key = rs.getString(1)
      if (key.startsWith(descKey)) return rs.getString(2)
    }
    return null
  }
}
