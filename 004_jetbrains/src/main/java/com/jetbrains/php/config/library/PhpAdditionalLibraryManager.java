/*
 * Maintains a sorted list of extra library roots that subclasses supply through collectRoots, and
 * notifies the platform whenever that list really changes. Once the project opens, every
 * module-roots event schedules a debounced full rebuild. In the IDE this runs 10 ms later on a
 * pooled thread; in a headless environment it runs at once. modifyLibraries applies incremental
 * edits instead: it adds one file or drops invalid roots. All writes run under ROOTS_WRITE_LOCK
 * and publish a freshly built list through a volatile field, so getRoots can read without locking.
 * Static helpers remove a named library from module library tables.
 */
package com.jetbrains.php.config.library;

import com.intellij.ProjectTopics;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ex.ProjectRootManagerEx;
import com.intellij.openapi.roots.impl.OrderEntryUtil;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.util.EmptyRunnable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Alarm;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.SortedList;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PhpAdditionalLibraryManager implements ProjectComponent, ModuleRootListener {
  private final Logger LOG;
  /**
   * Orders files by URL, case-sensitively; this order also decides list equality when detecting
   * changes.
   */
  private static final Comparator<VirtualFile> FILE_COMPARATOR = (o1, o2) -> StringUtil.compare(o1.getUrl(), o2.getUrl(), false);

  protected final Project myProject;
  /**
   * Guards the read-modify-write of myRoots and the change timestamp; readers skip the lock
   * because a published list is never mutated, only replaced.
   */
  private final Object ROOTS_WRITE_LOCK = new Object();
  private volatile SortedList<VirtualFile> myRoots = new SortedList<>(FILE_COMPARATOR);
  /**
   * Time of the last effective change, starting at 0, used to warn when changes come less than 10
   * seconds apart.
   */
  private long myLastRootsChangeTimestampMillis;
  /**
   * Parented to the project, so pending update requests end with it.
   */
  private final Alarm myUpdateLibraryAlarm;

  protected PhpAdditionalLibraryManager(@NotNull Project project, @NotNull Logger logger) {
    myProject = project;
    LOG = logger;
    myUpdateLibraryAlarm = new Alarm(Alarm.ThreadToUse.POOLED_THREAD, project);
  }

  public List<VirtualFile> getRoots() {
    // Because published lists are replaced rather than edited, this view remains the snapshot
    // current at the time of the call.
    List<VirtualFile> roots = Collections.unmodifiableList(myRoots);
    LOG.trace("myRoots " + roots);
    return roots;
  }

  @Override
  public void projectOpened() {
    if (myProject.isDefault()) {
      return;
    }
    // Tying the connection to the project disconnects it on disposal; events arrive in
    // rootsChanged.
    myProject.getMessageBus().connect(myProject).subscribe(ProjectTopics.PROJECT_ROOTS, this);
    // The first rebuild waits until project initialization completes.
    StartupManager.getInstance(myProject).runWhenProjectIsInitialized(this::scheduleLibraryUpdate);
  }

  @Override
  public void rootsChanged(@NotNull ModuleRootEvent event) {
    if (myProject.isDefault()) {
      return;
    }
    LOG.trace("Roots changed " + event);
    // fireLibraryChanged itself triggers a roots change that lands here. The rebuild that follows
    // finds the same roots and does not fire again, which ends the cycle.
    scheduleLibraryUpdate();
  }

  protected void scheduleLibraryUpdate() {
    if (ApplicationManager.getApplication().isHeadlessEnvironment()) {
      updateProjectLibrary(null);
    } else {
      // Each call cancels the pending request, so a burst of events yields one rebuild 10 ms after
      // the last of them.
      myUpdateLibraryAlarm.cancelAllRequests();
      myUpdateLibraryAlarm.addRequest(() -> updateProjectLibrary(null), 10);
    }
  }

  protected void updateProjectLibrary(@Nullable AtomicBoolean changed) {
    if (myProject.isDisposed()) return;
    Collection<VirtualFile> roots = collectRoots();
    // Checked again because the project may be disposed while collectRoots runs.
    if (myProject.isDisposed()) return;
    if (LOG.isTraceEnabled()) {
      StringBuilder stringBuilder = new StringBuilder("Found roots: ");
      for (VirtualFile root : roots) {
        stringBuilder.append(root.getPath()).append('\n');
      }
      LOG.trace(stringBuilder.toString());
    }
    // reset=true makes the new list exactly the collected roots and discards previous ones.
    applyRootsChange(roots, true, false, changed);
  }

  private void applyRootsChange(@NotNull Collection<VirtualFile> rootsToAdd, boolean reset, boolean removeInvalid, @Nullable AtomicBoolean changed) {
    if (LOG.isTraceEnabled()) {
      StringBuilder sb = new StringBuilder("Applying change, reset ").append(reset).append(", removeInvalid ").append(removeInvalid).append("\nTo add:\n");
      for (VirtualFile file : rootsToAdd) {
        sb.append(file.getPath()).append('\n');
      }
      LOG.trace(sb.toString());
    }
    if (myProject.isDisposed()) return;
    SortedList<VirtualFile> newRoots = new SortedList<>(FILE_COMPARATOR);
    final boolean isChanged;
    synchronized (ROOTS_WRITE_LOCK) {
      // Incremental mode keeps the current roots, skipping invalid files only when removeInvalid
      // is set.
      if (!reset) {
        for (VirtualFile file : myRoots) {
          if (removeInvalid && !file.isValid()) {
            continue;
          }
          LOG.trace("Retained " + file.getPath());
          newRoots.add(file);
        }
      }
      addPatchedRoots(rootsToAdd, newRoots);
      isChanged = !myRoots.equals(newRoots);
      if (isChanged) {
        long timestamp = System.currentTimeMillis();
        long delta = timestamp - myLastRootsChangeTimestampMillis;
        // For example, changes at times t and t+3000 ms log a warning with delta 3000. The first
        // change never warns because the timestamp starts at 0.
        if (delta < 10000) {
          LOG.warn("Frequent root change. Source " + getClass() + ", delta " + delta + ".\n" + getDescription(myRoots, newRoots));
        }
        myLastRootsChangeTimestampMillis = timestamp;
        myRoots = newRoots;
      }
    }
    // Fired outside the lock, so the write action never runs while ROOTS_WRITE_LOCK is held.
    if (isChanged) {
      fireLibraryChanged(myProject);
    }
    if (changed != null) {
      // Not set if the project was disposed before the lock, because of the early return above.
      changed.set(isChanged);
    }
  }

  /**
   * Builds the warning text. It reports the first index where the old and new lists differ, with
   * the classes of both files, and has a final message for lists whose elements all compare equal.
   */
  private static String getDescription(SortedList<VirtualFile> oldRoots, SortedList<VirtualFile> newRoots) {
    String rootList = "Old roots: " + oldRoots + "\nNew Roots: " + newRoots;
    if (oldRoots.size() != newRoots.size()) {
      return rootList;
    }
    for (int i = 0; i < oldRoots.size(); i++) {
      VirtualFile oldFile = oldRoots.get(i);
      VirtualFile newFile = newRoots.get(i);
      if (!oldFile.equals(newFile)) {
        return rootList + ".\n Nonequality index " + i + ". Classes: old " + oldFile.getClass() + ", new " + newFile.getClass();
      }
    }
    return rootList + ". But all files are equal 0_o";
  }

  /**
   * Overridable hook for transforming roots before insertion; by default every root is added as
   * is.
   */
  protected void addPatchedRoots(@NotNull Collection<VirtualFile> rootsToAdd, @NotNull SortedList<VirtualFile> newRoots) {
    LOG.trace("Added " + rootsToAdd);
    newRoots.addAll(rootsToAdd);
  }

  public static void fireLibraryChanged(@NotNull Project project) {
    // An empty change with event firing enabled makes the platform broadcast a roots change
    // without editing any model, so listeners re-read the roots.
    Runnable writeAction = () -> WriteAction.run(
      () -> ProjectRootManagerEx.getInstanceEx(project).makeRootsChange(EmptyRunnable.INSTANCE, false, true));

    if (ApplicationManager.getApplication().isHeadlessEnvironment()) {
      writeAction.run();
    }
    else {
      // In the IDE the notification is deferred until indexing finishes.
      DumbService.getInstance(project).runWhenSmart(writeAction);
    }
  }

  protected void modifyLibraries(@Nullable VirtualFile fileToAdd, boolean removeInvalidFiles) {
    // Nothing to do when there is no file to add and no cleanup was requested.
    if (myProject.isDisposed() || (fileToAdd == null && !removeInvalidFiles)) {
      return;
    }
    LOG.trace("Modifying libraries");
    Collection<VirtualFile> rootsToAdd = fileToAdd == null ? Collections.emptyList() : Collections.singleton(fileToAdd);
    // reset=false keeps the existing roots; no caller here needs the changed flag.
    applyRootsChange(rootsToAdd, false, removeInvalidFiles, null);
  }

  /**
   * Must return the complete root set; outside headless mode it is called on a pooled thread.
   */
  protected abstract @NotNull Collection<VirtualFile> collectRoots();

  public static void deleteOldStyleLibrary(@NotNull Project project, @NotNull String libraryName) {
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      deleteLibrary(libraryName, module);
    }
  }

  public static void deleteLibrary(@NotNull String libraryName, @NotNull Module module) {
    // A read-only check first, so a write action is taken only when the library exists.
    if (findLibraryByName(OrderEntryUtil.getModuleLibraries(ModuleRootManager.getInstance(module)), libraryName) == null) {
      return;
    }
    ApplicationManager.getApplication().runWriteAction(() -> {
      ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
      LibraryTable.ModifiableModel libraryTableModel = model.getModuleLibraryTable().getModifiableModel();
      // Looked up again in the modifiable table, because removal needs that table's own Library
      // object. If it is gone, the model is disposed without committing.
      Library phpLibrary = findLibraryByName(Arrays.asList(libraryTableModel.getLibraries()), libraryName);
      if (phpLibrary == null) {
        model.dispose();
      } else {
        libraryTableModel.removeLibrary(phpLibrary);
        libraryTableModel.commit();
        model.commit();
      }
    });
  }

  private static @Nullable Library findLibraryByName(List<Library> libraries, String name) {
    // Returns the first library whose name matches exactly; a library with a null name never
    // matches.
    return ContainerUtil.find(libraries, library -> name.equals(library.getName()));
  }
}
