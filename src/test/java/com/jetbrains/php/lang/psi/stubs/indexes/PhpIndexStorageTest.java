/*
 * Checks two PHP index extensions exactly as they are registered. The class alias index's value
 * externalizer must save a set of names and read back an equal set, consuming every written byte.
 * The namespace stub index's key descriptor must treat keys that differ only in letter case as
 * equal, with equal hash codes.
 */
package com.jetbrains.php.lang.psi.stubs.indexes;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.KeyDescriptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class PhpIndexStorageTest {
  @Test
  public void aliasIndexValuesSurviveTheRoundTrip() throws IOException {
    PhpClassAliasNameIndex index = ExtensionPointName.<FileBasedIndexExtension<?, ?>>create("com.intellij.fileBasedIndex")
      .findExtension(PhpClassAliasNameIndex.class);
    assertNotNull(index);
    DataExternalizer<Set<String>> externalizer = index.getValueExternalizer();
    // Three names, one of them empty, so an empty entry must also survive the round trip.
    Set<String> value = Set.of("\\A\\Alias", "\\B\\Alias", "");

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    externalizer.save(new DataOutputStream(bytes), value);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    assertEquals(value, externalizer.read(in));
    // No bytes may remain after read, so read must consume exactly what save wrote, with nothing
    // missing or extra.
    assertEquals(0, in.available());
  }

  @Test
  public void namespaceKeysIgnoreCase() {
    PhpNamespaceIndex index = ExtensionPointName.<StringStubIndexExtension<?>>create("com.intellij.stubIndex")
      .findExtension(PhpNamespaceIndex.class);
    assertNotNull(index);
    KeyDescriptor<String> keys = index.getKeyDescriptor();
    assertTrue(keys.isEqual("Foo", "FOO"));
    // Equal keys need equal hash codes; otherwise a hashed lookup could miss a key that differs
    // only in case.
    assertEquals(keys.getHashCode("Foo"), keys.getHashCode("fOO"));
    // Case folding must not make unrelated keys equal.
    assertFalse(keys.isEqual("Foo", "Bar"));
  }
}
