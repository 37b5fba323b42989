/*
 * Reads key/value rows into a table: a "comment" key sets the table's comment, and every other
 * pair becomes a property.
 */
package com.intellij.database.dialects.hive.introspector

import com.intellij.database.dialects.hivebase.model.HiveBaseModLikeTable
import com.intellij.database.model.NameValue

import java.sql.ResultSet

private class TablePropertiesLoader(private val table: HiveBaseModLikeTable): (ResultSet) -> Unit {
  override fun invoke(rs: ResultSet) {
    val properties: MutableList<NameValue> = ArrayList()
    while (rs.next()) {
      val key = rs.getString(1)
      val value = rs.getString(2)
      if (key == "comment") table.comment = value
      else properties.add(NameValue(key, value))
    }
    // Replaces the earlier property list as a whole, so an empty result set leaves the table with
    // no properties.
    table.properties = properties
  }
}
