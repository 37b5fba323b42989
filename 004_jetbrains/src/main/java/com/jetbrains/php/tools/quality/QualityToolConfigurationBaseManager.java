/*
 * Persists a list of quality-tool configurations as XML and keeps a migrated flag with it.
 * getState writes a root element holding an optional "<rootName>_migrated" marker and a
 * "<rootName>" container with each non-default configuration. loadState reads that layout back and
 * also accepts an older one in which option elements sit directly under the root, turning them
 * into a single local configuration. Subclasses supply the root name, tool name, old tool-path
 * option name, the provider used to load entries, and loadLocal for legacy local entries.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.SerializationFilter;
import com.intellij.util.xmlb.SkipDefaultsSerializationFilter;
import com.intellij.util.xmlb.XmlSerializer;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class QualityToolConfigurationBaseManager<C extends QualityToolConfiguration> implements PersistentStateComponent<Element> {
  private static final Logger LOG = Logger.getInstance(QualityToolConfigurationBaseManager.class);
  private static final SerializationFilter myFilter = new SkipDefaultsSerializationFilter();
  private static final String ROOT = "root";
  private static final String MIGRATED = "_migrated";
  /**
   * getSettings returns this list itself and setSettings stores the caller's list, so changes on
   * either side are changes to the manager's state.
   */
  private List<C> mySettings = new ArrayList<>();

  private boolean myMigrated = false;

  public List<C> initLocalAndGetSettings() {
    // The local configuration is added only when no non-null entry is local, so repeated calls do
    // not add duplicates.
    if (!ContainerUtil.exists(mySettings, config -> config != null && config.isLocal())) {
      initLocalSettings();
    }
    return mySettings;
  }

  public List<C> getSettings() {
    return mySettings;
  }

  public void setSettings(@NotNull List<C> settings) {
    mySettings = settings;
  }

  @NotNull
  protected C initLocalSettings() {
    C local = createLocalSettings();
    mySettings.add(local);
    return local;
  }

  @Nullable
  @Override
  public Element getState() {

    Element root = new Element(ROOT);
    // The marker is written before the empty check, so the migrated flag is saved even when there
    // are no configurations.
    if (myMigrated) {
      root.addContent(new Element(getConfigurationRootName() + MIGRATED));
    }
    if (mySettings.isEmpty()) {
      return root;
    }

    // The container is created only once some configuration serializes to a non-default element;
    // if all are default it is omitted, and loadState then takes the old-layout branch and
    // rebuilds one default local configuration.
    Element element = null;
    for (C configurations : mySettings) {
      Element settingElement = XmlSerializer.serializeIfNotDefault(configurations, myFilter);
      if (settingElement != null) {
        if (element == null) {
          element = new Element(getConfigurationRootName());
        }
        element.addContent(settingElement);
      }
    }

    if (element != null) {
      root.addContent(element);
    }

    return root;
  }

  @Nullable
  private C load(@Nullable QualityToolConfigurationProvider<C> provider, @NotNull Element settingElement) {
    // Returns null when there is no provider or the provider does not recognise the element name,
    // letting the caller try the legacy local loader.
    if (provider != null && provider.canLoad(settingElement.getName())) {
      return provider.load(settingElement);
    }
    return null;
  }

  @NotNull
  protected abstract C createLocalSettings();

  @Override
  public void loadState(@NotNull Element element) {
    // The flag comes only from the marker's presence, and the list is cleared so loading replaces
    // the current entries instead of appending to them.
    myMigrated = element.getChild(getConfigurationRootName() + MIGRATED) != null;
    mySettings.clear();
    Element settings = element.getChild(getConfigurationRootName());
    if (settings == null) {
      //old settings: xml put directly into root
      C local = createLocalSettings();
      // Each legacy option carries name and value attributes; an option missing either is skipped.
      List<Element> options = element.getChildren("option");
      for (Element option : options) {
        Attribute name = option.getAttribute("name");
        Attribute value = option.getAttribute("value");

        if (name == null || value == null) {
          continue;
        }
        // A value such as "50" sets the limit to 50; a non-numeric value logs a warning and leaves
        // the default from createLocalSettings.
        if ("maxMessagesPerFile".equals(name.getValue())) {
          try {
            local.setMaxMessagesPerFile(Integer.parseInt(value.getValue()));
          }
          catch (NumberFormatException e) {
            LOG.warn(getQualityToolName() + " - Can not parse old-style local configuration: messages per file setting");
          }
        }
        else if (getOldStyleToolPathName().equals(name.getValue())) {
          String valuePresentation = value.getValue();
          // An empty tool path keeps the default path instead of overwriting it.
          if (StringUtil.isNotEmpty(valuePresentation)) {
            local.setToolPath(valuePresentation);
          }
        }
        else if ("timeoutMs".equals(name.getValue())) {
          try {
            int timeout = Integer.parseInt(value.getValue());
            local.setTimeout(timeout);
          }
          catch (NumberFormatException e) {
            LOG.warn(getQualityToolName() + " - Can not parse old-style local configuration: timeout");
          }
        }
      }
      // The local configuration is added even when no option matched, so the old layout always
      // yields exactly one entry.
      mySettings.add(local);
    }
    else {
      // Only the first element the provider cannot load and loadLocal accepts becomes the legacy
      // local entry; later unloadable elements are dropped.
      boolean localIsLoaded = false;
      QualityToolConfigurationProvider<C> provider = getConfigurationProvider();
      for (Element settingElement : (List<Element>)settings.getChildren()) {
        C configuration = this.load(provider, settingElement);
        if (configuration == null && !localIsLoaded) {
          // old local style
          configuration = loadLocal(settingElement);
          localIsLoaded = configuration != null;
        }
        if (configuration != null) {
          mySettings.add(configuration);
        }
      }
    }
  }

  @NotNull
  protected abstract String getQualityToolName();

  @NotNull
  protected abstract String getOldStyleToolPathName();

  @NotNull
  protected abstract String getConfigurationRootName();

  @Nullable
  protected abstract QualityToolConfigurationProvider<C> getConfigurationProvider();

  @Nullable
  protected abstract C loadLocal(Element element);

  public boolean migrated() {
    return myMigrated;
  }

  public void setMigrated(boolean migrated) {
    myMigrated = migrated;
  }
}
