// Stand-in for the host platform's DataKey: a typed name for data that components hand out.
package com.intellij.openapi.actionSystem;

public final class DataKey<T> {
  private final String myName;

  private DataKey(String name) {
    myName = name;
  }

  public static <T> DataKey<T> create(String name) {
    return new DataKey<>(name);
  }

  public String getName() {
    return myName;
  }

  public boolean is(String dataId) {
    return myName.equals(dataId);
  }

  /** The data the provider gives for this key's name. */
  @SuppressWarnings("unchecked")
  public T getData(DataProvider provider) {
    return provider == null ? null : (T)provider.getData(myName);
  }

  /** The data the context gives for this key's name. */
  @SuppressWarnings("unchecked")
  public T getData(DataContext context) {
    return context == null ? null : (T)context.getData(myName);
  }
}
