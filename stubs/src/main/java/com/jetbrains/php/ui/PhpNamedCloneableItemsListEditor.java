// Stand-in for the PHP plug-in's PhpNamedCloneableItemsListEditor: only the members this code base calls.
package com.jetbrains.php.ui;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.ui.MasterDetailsComponent;
import com.intellij.openapi.ui.Namer;
import com.intellij.openapi.util.NotNullFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/** A master-details list editor of named, cloneable items: plain, it shows no list. */
public abstract class PhpNamedCloneableItemsListEditor<T> extends MasterDetailsComponent {
  public interface Cloner<T> {
    T cloneOf(T item);
  }

  public interface ConfigurableFactory<T> {
    UnnamedConfigurable createConfigurable(T item);
  }

  public static class DefaultItemModelHandler {
  }

  public class AddAction extends AnAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
    }
  }

  protected Object myLastSelectedItem;

  /**
   * Every argument is dropped here, whereas the plug-in's editor loads its items through the
   * getter and writes them back through the setter.
   */
  protected PhpNamedCloneableItemsListEditor(Namer<T> namer, NotNullFactory<T> factory, Cloner<T> cloner, Supplier<List<T>> getter,
                                             Consumer<List<T>> setter, ConfigurableFactory<T> configurableFactory,
                                             DefaultItemModelHandler itemModelHandler, String initialElement) {
  }

  public void setSubjectDisplayName(String name) {
  }

  @NotNull
  protected ArrayList<AnAction> createActions(boolean fromPopup) {
    return new ArrayList<>();
  }

  protected AnAction createAddAction() {
    return new AddAction();
  }

  protected List<UnnamedConfigurable> getItemConfigurables() {
    return new ArrayList<>();
  }

  protected void onItemCreated(T item) {
  }

  protected boolean canDelete(T item) {
    return true;
  }

  protected boolean isCopyAvailable() {
    return true;
  }

  protected Comparator<MyNode> getNodeComparator() {
    return null;
  }

  @NotNull
  protected String suggestName(T item) {
    return "";
  }
}
