/*
 * Keeps the project's list of PHP interpreters and persists it as XML: a root element holding an
 * interpreters element with one interpreter element per entry. getState serializes each
 * interpreter, writes its home path as an attribute and lets its SDK type append additional data.
 * loadState reverses this after clearing the list, passes each rebuilt interpreter to the
 * subclass's finishInitialization, then notifies listeners once. The setters and lookups all work
 * on the same list, and within this class only loadState triggers the listener notification.
 */
package com.jetbrains.php.config.interpreters;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.SerializationFilter;
import com.intellij.util.xmlb.SkipDefaultValuesSerializationFilters;
import com.intellij.util.xmlb.XmlSerializer;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PhpInterpretersBaseManager implements PersistentStateComponent<Element>, PhpInterpretersManager {

  /**
   * One filter is shared by every serialization; fields still at their default values are left
   * out, so loading relies on the class defaults to restore them.
   */
  private static final SerializationFilter myFilter = new SkipDefaultValuesSerializationFilters();

  private static final String INTERPRETERS = "interpreters";
  private static final String INTERPRETER = "interpreter";
  private static final String ROOT = "root";

  private List<PhpInterpreter> myInterpreters = new ArrayList<PhpInterpreter>();
  private final List<PhpInterpretersStateListener> myStateListeners = new SmartList<>();

  @Override
  public Element getState() {
    Element root = new Element(ROOT);
    // An empty list yields a bare root with no interpreters child, which loadState reads back as
    // an empty list.
    if (myInterpreters.isEmpty()) {
      return root;
    }

    Element interpretersElement = new Element(INTERPRETERS);
    for (PhpInterpreter interpreter : myInterpreters) {
      Element interpreterElement = XmlSerializer.serialize(interpreter, myFilter);
      interpreterElement.setAttribute("home", getSerializedHomePath(interpreter));
      SdkAdditionalData additionalData = interpreter.getSdkAdditionalData();
      if (additionalData != null) {
        interpreter.getSdkType().saveAdditionalData(additionalData, interpreterElement);
      }
      interpretersElement.addContent(interpreterElement);
    }

    root.addContent(interpretersElement);
    return root;
  }

  @NotNull
  private static String getSerializedHomePath(@NotNull PhpInterpreter interpreter) {
    String path = interpreter.getHomePath();
    if (interpreter.isRemote() && StringUtil.isNotEmpty(path)) {
      int offset = StringUtil.indexOf(path, "://");
      // remote paths keep only their scheme prefix followed by a placeholder
      if (offset > 0) return path.substring(0, offset + 3) + "DATA";
    }
    return StringUtil.notNullize(path);
  }

  @Override
  public void loadState(@NotNull Element state) {
    myInterpreters.clear();
    Element interpretersElement = state.getChild(INTERPRETERS);
    if (interpretersElement == null) return;

    List<Element> interpreters = interpretersElement.getChildren(INTERPRETER);
    if (interpreters.isEmpty()) return;

    for (Element interpreterElement : interpreters) {
      PhpInterpreter interpreter = XmlSerializer.deserialize(interpreterElement, PhpInterpreter.class);
      // The home path is set before the SDK type loads additional data, which receives the
      // interpreter; for remote data it is then replaced by the SDK id, so the stored placeholder
      // never survives loading.
      interpreter.setHomePath(StringUtil.notNullize(interpreterElement.getAttributeValue("home")));
      SdkAdditionalData sdkAdditionalData = interpreter.getSdkType().loadAdditionalData(interpreter, interpreterElement);
      if (sdkAdditionalData instanceof RemoteSdkAdditionalData) {
        interpreter.setHomePath(StringUtil.notNullize(((RemoteSdkAdditionalData)sdkAdditionalData).getSdkId()));
      }
      interpreter.setSdkAdditionalData(sdkAdditionalData);
      // The subclass hook runs only after home path and additional data are in place.
      finishInitialization(interpreter);
      myInterpreters.add(interpreter);
    }
    onInterpretersUpdate();
  }

  protected void onInterpretersUpdate() {
    for (PhpInterpretersStateListener stateListener : myStateListeners) {
      stateListener.onInterpretersUpdate();
    }
  }

  protected abstract void finishInitialization(@NotNull PhpInterpreter interpreter);

  @Override
  public void addListener(@NotNull Project project, @NotNull PhpInterpretersStateListener stateListener) {
    // The project serves as the disposable, so the listener is dropped from the list when the
    // project is disposed.
    ContainerUtil.add(stateListener, myStateListeners, project);
  }

  @NotNull
  @Override
  public List<PhpInterpreter> getInterpreters() {
    // Callers get a copy, so changing the returned list does not touch the managed one;
    // setInterpreters likewise copies its argument.
    return new ArrayList<PhpInterpreter>(myInterpreters);
  }

  @Override
  public void setInterpreters(@NotNull List<PhpInterpreter> interpreters) {
    myInterpreters = new ArrayList<PhpInterpreter>(interpreters);
  }

  @Override
  public void addInterpreter(@NotNull PhpInterpreter interpreter) {
    myInterpreters.add(interpreter);
  }

  @Override
  @Nullable
  public PhpInterpreter findInterpreter(@Nullable String interpreterName) {
    // With duplicate names the first match in list order is returned; a null name returns null
    // without searching.
    return interpreterName == null ? null : ContainerUtil.find(myInterpreters, interpreter -> interpreterName.equals(interpreter.getName()));
  }

  @Override
  @Nullable
  public String findInterpreterId(@Nullable String interpreterName) {
    PhpInterpreter interpreter = findInterpreter(interpreterName);
    return interpreter == null ? null : interpreter.getId();
  }

  @Override
  @Nullable
  public String findInterpreterName(@Nullable String interpreterId) {
    PhpInterpreter interpreter = findInterpreterById(interpreterId);
    return interpreter == null ? null : interpreter.getName();
  }

  @Override
  @Nullable
  public PhpInterpreter findInterpreterById(@Nullable String interpreterId) {
    // A null or empty id returns null rather than matching an interpreter whose id is empty.
    if (StringUtil.isEmpty(interpreterId)) {
      return null;
    }
    return ContainerUtil.find(myInterpreters, interpreter -> interpreterId.equals(interpreter.getId()));
  }

  @Override
  @Nullable
  public PhpSdkAdditionalData findInterpreterDataById(@Nullable String interpreterId) {
    PhpInterpreter interpreter = findInterpreterById(interpreterId);
    return interpreter == null ? null : interpreter.getPhpSdkAdditionalData();
  }

}
