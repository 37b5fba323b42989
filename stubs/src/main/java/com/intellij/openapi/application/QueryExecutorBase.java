// Stand-in for the host platform's QueryExecutorBase: only the members this code base calls.
package com.intellij.openapi.application;

public class QueryExecutorBase<T1, T2> {
}
