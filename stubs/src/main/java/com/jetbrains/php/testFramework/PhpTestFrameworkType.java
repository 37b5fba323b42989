// Stand-in for the PHP plug-in's PhpTestFrameworkType: only the members this code base calls.
package com.jetbrains.php.testFramework;

public abstract class PhpTestFrameworkType {
  private static final java.util.Map<String, PhpTestFrameworkType> ourTypes = new java.util.concurrent.ConcurrentHashMap<>();

  private final String myId;
  private final String myDisplayName;

  protected PhpTestFrameworkType(String id, String displayName) {
    myId = id;
    myDisplayName = displayName;
    ourTypes.put(id, this);
  }

  public String getID() {
    return myId;
  }

  public String getDisplayName() {
    return myDisplayName;
  }

  public PhpTestFrameworkConfiguration createConfiguration() {
    return new PhpTestFrameworkConfiguration();
  }

  /** The framework type with the id, PHPUnit and PhpSpec known before their first use; one that is not known is an error. */
  public static PhpTestFrameworkType getTestFrameworkType(String id) throws PhpInvalidTestFrameworkException {
    if (!ourTypes.containsKey(id)) {
      com.jetbrains.php.phpunit.PhpUnitFrameworkType.getInstance();
      com.jetbrains.php.phpspec.PhpSpecFrameworkType.getInstance();
    }
    PhpTestFrameworkType type = ourTypes.get(id);
    if (type == null) throw new PhpInvalidTestFrameworkException("Unknown test framework: " + id);
    return type;
  }
}
