/*
 * Marker type of a namespace's node, filed as phpNamespace.
 */
package com.jetbrains.php.lang.inspections.reference.elements;

public interface PhpRefNamespace extends PhpRefElement {
}
