/*
 * Deferred action that, when run, sets the materialized view's source text to the stored string,
 * marked as original text.
 */
package com.intellij.database.dialects.hive.introspector

import com.intellij.database.dialects.hive.model.HiveModMatView
import com.intellij.database.script.CompositeText
import com.intellij.database.script.SimpleCompositeText

private class MatViewSourceTextUpdate(private val matView: HiveModMatView, private val originalText: String) : Runnable {
  override fun run() {
    matView.sourceText = SimpleCompositeText(originalText, CompositeText.Kind.ORIGINAL_TEXT)
  }
}
