/*
 * Marker type of a constant's node, filed as phpConst.
 */
package com.jetbrains.php.lang.inspections.reference.elements;

public interface PhpRefConstant extends PhpRefElement {
}
