/*
 * Holds the per-project PHP runtime settings: which extensions are enabled, the default stubs path
 * and the document root. The settings are saved through the IDE's XML state mechanism to php.xml,
 * and the deprecated phpRuntime.xml storage is also declared. Callers get the project service from
 * getInstance and then use its getters and setters. Each setter writes into the shared State
 * object and then calls PhpRuntimeLibraryRootsProvider so that library roots get recomputed.
 * Extensions are stored only as their differences from DEFAULT_EXTENSIONS and merged back in when
 * read.
 */
package com.jetbrains.php.config;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.MapAnnotation;
import com.intellij.util.xmlb.annotations.Tag;
import com.jetbrains.php.config.library.PhpRuntimeLibraryRootsProvider;

import java.util.Map;
import java.util.Set;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@com.intellij.openapi.components.State(
  name = "PhpRuntimeConfiguration",
  storages = {
    @Storage("php.xml"),
    @Storage(value = "phpRuntime.xml", deprecated = true),
  }
)
public class PhpRuntimeConfiguration implements PersistentStateComponent<PhpRuntimeConfiguration.State> {
  // Every default is false; getExtensions layers the stored entries over these, and
  // getExtensionsWithoutDefault removes entries that match them before saving.
  public static final Map<String, Boolean> DEFAULT_EXTENSIONS = ImmutableMap.<String, Boolean>builder()
    .put("event", false)
    .put("FFI", false)
    .put("leveldb", false)
    .put("lua", false)
    .put("mapscript", false)
    .put("msgpack", false)
    .put("solr", false)
    .put("sync", false)
    .put("Parle", false)
    .put("Radius", false)
    .put("SaxonC", false)
    .put("rdkafka", false)
    .put("uopz", false)
    .put("yaf", false)
    .put("yar", false)
    .put("xcache", false)
    .put("ZendCache", false)
    .build();

  public static final Set<String> WHITE_LISTED_THIRD_PARTY_EXTENSIONS = ImmutableSet.<String>builder()
    .add("amqp")
    .add("FFI")
    .add("com_dotnet")
    .add("couchbase")
    .add("Ev")
    .add("fann")
    .add("ffmpeg")
    .add("gnupg")
    .add("grpc")
    .add("igbinary")
    .add("judy")
    .add("lua")
    .add("libsodium")
    .add("mapscript")
    .add("mqseries")
    .add("newrelic")
    .add("radius")
    .add("rar")
    .add("redis")
    .add("rrd")
    .add("suhosin")
    .add("v8js")
    .add("win32service")
    .add("xcache")
    .add("xdebug")
    .add("zend")
    .add("ZendCache")
    .add("ZendDebugger")
    .add("ZendUtils")
    .add("zmq")
    .build();

  @NotNull
  public static PhpRuntimeConfiguration getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, PhpRuntimeConfiguration.class);
  }

  // loadState replaces this whole object, and every accessor goes through getState(), so accessors
  // always see the most recently loaded instance.
  private State myState = new State();

  private final Project myProject;

  public PhpRuntimeConfiguration(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  @Override
  public State getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull State state) {
    myState = state;
  }

  @NotNull
  public Map<String, Boolean> getExtensions() {
    // For example, stored state {event=true, foo=false} gives event=true, foo=false, and false for
    // every other default.
    return ContainerUtil.union(DEFAULT_EXTENSIONS, getState().getExtensions());
  }

  public void setExtensions(@NotNull final Map<String, Boolean> extensions) {
    // Only the differences from the defaults are stored, which keeps php.xml small; roots are
    // refreshed even when nothing changed.
    Map<String, Boolean> userExtensions = getExtensionsWithoutDefault(extensions);
    getState().setExtensions(userExtensions);
    PhpRuntimeLibraryRootsProvider.fireRootsChanged(myProject);
  }

  // Keeps only entries that differ from the defaults; extensions outside the defaults are kept only when disabled.
  public static Map<String, Boolean> getExtensionsWithoutDefault(@NotNull Map<String, Boolean> extensions) {
    Map<String, Couple<Boolean>> diff = ContainerUtil.diff(DEFAULT_EXTENSIONS, extensions);
    // Example: input {event=true, redis=true, foo=false} keeps event=true and foo=false and drops
    // redis; a default key missing from the input is also dropped, so it falls back to its
    // default.
    return StreamEx.of(diff.entrySet())
      .filter(entry -> entry.getValue().getSecond() != null)
      .filter(entry -> entry.getValue().getFirst() != null || !entry.getValue().getSecond())
      .toMap(Map.Entry::getKey, e -> e.getValue().getSecond());
  }

  @NotNull
  public String getDefaultStubsPath() {
    return StringUtil.notNullize(getState().getDefaultStubsPath());
  }

  public void setDefaultStubsPath(@NotNull String defaultStubsPath) {
    // The previous value goes through notNullize, so a stored null compares equal to "" and
    // clearing an unset path does nothing.
    String previousDefaultStubsPath = getDefaultStubsPath();

    if (!previousDefaultStubsPath.equals(defaultStubsPath)) {
      // Runs before the state update so the provider receives both the old and the new path; roots
      // are refreshed only after the new path is stored.
      PhpRuntimeLibraryRootsProvider.applyNewStubsPath(previousDefaultStubsPath, defaultStubsPath, myProject);
      getState().setDefaultStubsPath(defaultStubsPath);
      PhpRuntimeLibraryRootsProvider.fireRootsChanged(myProject);
    }
  }

  @NotNull
  public String getDocumentRootPath() {
    return StringUtil.notNullize(getState().getDocumentRootPath());
  }

  // Returns null for an empty setting; for example, relative "web" in a project based at /proj
  // resolves to /proj/web, while absolute paths and the default project keep the value unchanged.
  public String getResolvedDocumentRootPath() {
    String path = getDocumentRootPath();
    if (StringUtil.isEmpty(path)) {
      return null;
    }

    if (!myProject.isDefault() && !FileUtil.isAbsolute(path)) {
      VirtualFile baseDir = myProject.getBaseDir();
      if (baseDir == null) {
        // Without a base directory, the relative path is returned unresolved.
        return path;
      }

      // Turns backslashes into forward slashes so the joined path canonicalizes consistently on
      // every OS.
      path = FileUtil.toSystemIndependentName(path);
      return FileUtil.toCanonicalPath(baseDir.getPath() + "/" + path);
    }
    return path;
  }

  public void setDocumentRootPath(@NotNull String documentRootPath) {
    String previousDocumentRoot = getDocumentRootPath();
    if (!previousDocumentRoot.equals(documentRootPath)) {
      getState().setDocumentRootPath(documentRootPath);
      PhpRuntimeLibraryRootsProvider.fireRootsChanged(myProject);
    }
  }

  // Serialized bean: extensions are written as extension elements with name and enabled
  // attributes, and the two paths are written as attributes of the component element.
  public static class State {
    private Map<String, Boolean> myExtensions = ContainerUtil.newTroveMap();
    private String myDefaultStubsPath;
    private String myDocumentRoot;

    @NotNull
    @Tag("extensions")
    @MapAnnotation(surroundWithTag = false,
      surroundValueWithTag = false,
      surroundKeyWithTag = false,
      entryTagName = "extension",
      keyAttributeName = "name",
      valueAttributeName = "enabled")
    public Map<String, Boolean> getExtensions() {
      return myExtensions;
    }

    public void setExtensions(@NotNull final Map<String, Boolean> extensions) {
      myExtensions = extensions;
    }

    @Attribute("default_stubs_path")
    @Nullable
    public String getDefaultStubsPath() {
      return myDefaultStubsPath;
    }

    public void setDefaultStubsPath(@Nullable String value) {
      // Empty strings are stored as null so the attribute is left out of the XML; the outer
      // getters turn null back into "".
      myDefaultStubsPath = StringUtil.nullize(value);
    }

    @Attribute("document_root_path")
    @Nullable
    public String getDocumentRootPath() {
      return myDocumentRoot;
    }

    public void setDocumentRootPath(@Nullable String value) {
      myDocumentRoot = StringUtil.nullize(value);
    }
  }
}
