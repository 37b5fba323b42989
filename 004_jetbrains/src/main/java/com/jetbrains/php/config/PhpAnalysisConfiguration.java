/*
 * Project-level persistent settings for PHP analysis, stored in php.xml under the component name
 * PhpAnalysisConfiguration. The settings are call tree analysis depth, whether constant parameters
 * are skipped, and a set of unchecked exception class names. The outer class's accessors all
 * delegate to the mutable State held in myState, which the platform reads through getState and
 * serializes via the annotated getters. Defaults are a depth of 1, skipping on, and unchecked
 * RuntimeException, LogicException and Error.
 */
package com.jetbrains.php.config;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.XCollection;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

@com.intellij.openapi.components.State(name = "PhpAnalysisConfiguration", storages = @Storage("php.xml"))
public class PhpAnalysisConfiguration implements PersistentStateComponent<PhpAnalysisConfiguration.State> {

  /**
   * These bounds are not applied by the setters in this class, which store any int as given.
   */
  public static final int ACCEPTABLE_CALL_TREE_ANALYSIS_DEPTH = 1;
  public static final int MAX_CALL_TREE_ANALYSIS_DEPTH = 3;
  /**
   * The leading backslash marks a fully qualified name in PHP's global namespace; entries in the
   * unchecked set use this form.
   */
  public static final String RUNTIME_EXCEPTION = "\\RuntimeException";
  public static final String LOGIC_EXCEPTION = "\\LogicException";
  /**
   * Holds default values until loadState replaces the whole object with the deserialized one.
   */
  private State myState = new State();

  public static PhpAnalysisConfiguration getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, PhpAnalysisConfiguration.class);
  }

  @NotNull
  @Override
  public State getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull State state) {
    // The reference is replaced rather than copied into, so a State obtained earlier is no longer
    // the one the accessors read or write.
    myState = state;
  }

  public int getCallTreeAnalysisDepth() {
    return getState().getCallTreeAnalysisDepth();
  }

  public void setCallTreeAnalysisDepth(int callTreeAnalysisDepth) {
    getState().setCallTreeAnalysisDepth(callTreeAnalysisDepth);
  }

  public void setSkipConstantParams(boolean value) {
    getState().setSkipConstantParams(value);
  }

  public boolean getSkipConstantParams() {
    return getState().getSkipConstantParams();
  }

  @NotNull
  public Set<String> getUncheckedExceptions() {
    // Returns a read-only view of the set current at call time; after a later
    // setUncheckedExceptions call, the view still wraps the old set.
    return Collections.unmodifiableSet(getState().getUncheckedExceptions());
  }

  public void setUncheckedExceptions(@NotNull Set<String> uncheckedExceptions) {
    // The given set is stored as is, so later changes the caller makes to it change the settings
    // too.
    getState().setUncheckedExceptions(uncheckedExceptions);
  }

  public static class State {
    private int myCallTreeAnalysisDepth = ACCEPTABLE_CALL_TREE_ANALYSIS_DEPTH;
    private boolean mySkipConstantParams = true;
    /**
     * Serialized as an "unchecked_exceptions" element with one "fqn" child per entry, per the
     * annotation on its getter.
     */
    private Set<String> myUncheckedExceptions = ContainerUtil.newTroveSet(RUNTIME_EXCEPTION, LOGIC_EXCEPTION, "\\Error");

    /**
     * The XML attribute names used in php.xml come from these annotations, not from the field
     * names, so renaming a field keeps stored settings readable.
     */
    @Attribute("call_tree_analysis_depth")
    public int getCallTreeAnalysisDepth() {
      return myCallTreeAnalysisDepth;
    }

    public void setCallTreeAnalysisDepth(int callTreeAnalysisDepth) {
      myCallTreeAnalysisDepth = callTreeAnalysisDepth;
    }

    @Attribute("skip_constant_params")
    public boolean getSkipConstantParams() {
      return mySkipConstantParams;
    }

    public void setSkipConstantParams(boolean value) {
      mySkipConstantParams = value;
    }

    @XCollection(propertyElementName = "unchecked_exceptions", elementName = "fqn")
    @NotNull
    public Set<String> getUncheckedExceptions() {
      return myUncheckedExceptions;
    }

    public void setUncheckedExceptions(@NotNull Set<String> uncheckedExceptions) {
      myUncheckedExceptions = uncheckedExceptions;
    }
  }
}
