// Stand-in for the coverage agent's relocated Trove TObjectIntHashMap: only the members this code base calls.
package org.jetbrains.coverage.gnu.trove;

public class TObjectIntHashMap<T> extends gnu.trove.TObjectIntHashMap<T> {
}
