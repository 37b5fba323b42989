/*
 * Provides an abstract settings editor that shows quality-tool configurations as a master-details
 * list of named, cloneable items. The constructor connects a configuration manager as the list's
 * data source and save target. It also sets a namer that shows each configuration's presentable
 * name and refuses renames. Subclasses supply an optional configuration provider: without one the
 * list offers no actions, and with one the add action asks the provider to build a new
 * configuration from the ones already listed. Local configurations cannot be deleted.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MasterDetailsComponent;
import com.intellij.openapi.ui.Namer;
import com.intellij.openapi.util.NotNullFactory;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.ui.PhpNamedCloneableItemsListEditor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @noinspection unchecked
 */
public abstract class QualityToolConfigurableList<C extends QualityToolConfiguration> extends PhpNamedCloneableItemsListEditor<C> {
  /**
   * Sorts nodes by the configurations' own compareTo when both nodes edit a quality-tool
   * configuration; otherwise display names are compared naturally, so "tool2" sorts before
   * "tool10".
   */
  private static final Comparator<MasterDetailsComponent.MyNode> COMPARATOR = (n1, n2) -> {
    Object obj1 = n1.getConfigurable().getEditableObject();
    Object obj2 = n2.getConfigurable().getEditableObject();

    if (obj1 instanceof QualityToolConfiguration && obj2 instanceof QualityToolConfiguration) {
      return ((QualityToolConfiguration)obj1).compareTo((QualityToolConfiguration)obj2);
    }

    return StringUtil.naturalCompare(n1.getDisplayName(), n2.getDisplayName());
  };
  private final Project myProject;

  public QualityToolConfigurableList(@NotNull Project project,
                                     @NotNull QualityToolConfigurationManager<C> configurationManager,
                                     @NotNull NotNullFactory<C> factory,
                                     @NotNull Cloner<C> cloner,
                                     @NotNull ConfigurableFactory<C> configurableFactory,
                                     @Nullable String initialElement) {
    // The list reads its items through getAllSettings and writes edits back through setSettings on
    // the same manager, so both must refer to the same stored configurations.
    super(new QualityToolConfigurationNamer<>(project),
          factory,
          cloner,
          () -> configurationManager.getAllSettings(),
          settings -> configurationManager.setSettings(settings),
          configurableFactory,
          new DefaultItemModelHandler(),
          initialElement);
    myProject = project;
  }

  @Nullable
  public String getLastSelectedItemId() {
    // myLastSelectedItem is inherited and untyped, so it is cast to C to read its id; with no
    // selection the result is null.
    return myLastSelectedItem != null ? ((C)myLastSelectedItem).getId() : null;
  }

  @NotNull
  @Override
  protected ArrayList<AnAction> createActions(boolean fromPopup) {
    // With no provider the list gets an empty action list, so the toolbar and popup offer no add
    // or remove actions at all.
    return getConfigurationProvider() == null ? ContainerUtil.newArrayList() : super.createActions(fromPopup);
  }

  @Nullable
  protected abstract QualityToolConfigurationProvider<C> getConfigurationProvider();

  @Override
  protected boolean canDelete(@Nullable C conf) {
    // A null selection and the local configuration both return false, which keeps the local entry
    // in the list.
    return conf != null && !conf.isLocal();
  }

  @Nullable
  protected C getConfiguration(@Nullable UnnamedConfigurable item) {
    if (item instanceof QualityToolConfigurableForm) {
      // A form is unwrapped and its configuration passed to the abstract overload, which narrows
      // it to C; any other configurable kind yields null.
      return getConfiguration(((QualityToolConfigurableForm)item).getConfiguration());
    }
    return null;
  }

  @Nullable
  protected abstract C getConfiguration(@Nullable QualityToolConfiguration item);

  @Override
  protected boolean isCopyAvailable() {
    return false;
  }

  @Override
  protected Comparator<MasterDetailsComponent.MyNode> getNodeComparator() {
    return COMPARATOR;
  }

  @Override
  @NotNull
  protected String suggestName(C item) {
    // Matches the namer's getName, so suggested and displayed names agree.
    return item.getPresentableName(myProject);
  }

  @Override
  protected AnAction createAddAction() {
    return new AddAction() {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        // Gathers the configuration behind every current item, skipping items that give null, and
        // hands them to the provider with the project; a null result from the provider adds
        // nothing.
        QualityToolConfigurationProvider<C> provider = getConfigurationProvider();
        if (provider != null) {
          List<C> allSettings = ContainerUtil.newArrayList();
          getItemConfigurables().forEach(c -> ContainerUtil.addIfNotNull(allSettings, getConfiguration(c)));
          C settings = provider.createNewInstance(myProject, allSettings);
          if (settings != null) {
            onItemCreated(settings);
          }
        }
        else {
          // Without a provider, the inherited add behaviour runs instead.
          super.actionPerformed(e);
        }
      }
    };
  }

  /**
   * Names are derived from the configuration and the project, never stored: canRename is false and
   * setName ignores its input.
   */
  private static class QualityToolConfigurationNamer<C extends QualityToolConfiguration> implements Namer<C> {
    private final Project myProject;

    QualityToolConfigurationNamer(Project project) {myProject = project;}

    @Override
    public String getName(C conf) {
      return conf.getPresentableName(myProject);
    }

    @Override
    public boolean canRename(C item) {
      return false;
    }

    @Override
    public void setName(C conf, String newName) {
    }
  }
}
