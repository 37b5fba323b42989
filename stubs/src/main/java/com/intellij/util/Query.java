// Stand-in for the host platform's Query: only the members this code base calls.
package com.intellij.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Query<Result> {
  private final List<Result> myResults;

  public Query(Collection<? extends Result> results) {
    myResults = new ArrayList<>(results);
  }

  public Collection<Result> findAll() {
    return myResults;
  }

  public Result findFirst() {
    return myResults.isEmpty() ? null : myResults.get(0);
  }

  public boolean forEach(Processor<? super Result> processor) {
    for (Result result : myResults) {
      if (!processor.process(result)) return false;
    }
    return true;
  }
}
