// Stand-in for the host platform's ToolWindowManager: only the members this code base calls; a project's tool windows are
// registered and given by id, each with a content manager holding its contents (nothing is shown).
package com.intellij.openapi.wm;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.ContentManagerListener;
import com.intellij.ui.content.impl.ContentImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ToolWindowManager {
  private static final Map<Project, ToolWindowManager> ourInstances = new WeakHashMap<>();

  private final Map<String, ToolWindow> myToolWindows = new HashMap<>();

  public static ToolWindowManager getInstance(Project project) {
    synchronized (ourInstances) {
      return ourInstances.computeIfAbsent(project, p -> new ToolWindowManager());
    }
  }

  /** The tool window registered under the id, or null. */
  public ToolWindow getToolWindow(String id) {
    return myToolWindows.get(id);
  }

  public ToolWindow registerToolWindow(String id, boolean canCloseContent, ToolWindowAnchor anchor, Disposable parentDisposable,
                                       boolean canWorkInDumbMode) {
    ToolWindow toolWindow = new ToolWindowImpl();
    myToolWindows.put(id, toolWindow);
    return toolWindow;
  }

  public void unregisterToolWindow(String id) {
    myToolWindows.remove(id);
  }

  private static final class ToolWindowImpl implements ToolWindowEx {
    private final ContentManager myContentManager = new ContentManagerImpl();

    @Override
    public ContentManager getContentManager() {
      return myContentManager;
    }

    @Override
    public void setIcon(javax.swing.Icon icon) {
    }

    /** Nothing is shown, so the window is active at once and the runnable runs. */
    @Override
    public void activate(Runnable runnable, boolean autoFocusContents) {
      if (runnable != null) runnable.run();
    }

    @Override
    public void setUseLastFocusedOnActivation(boolean focus) {
    }
  }

  private static final class ContentManagerImpl implements ContentManager {
    private final List<Content> myContents = new ArrayList<>();

    @Override
    public Content[] getContents() {
      return myContents.toArray(new Content[0]);
    }

    @Override
    public void addContent(Content content) {
      myContents.add(content);
      if (content instanceof ContentImpl) ((ContentImpl)content).setManager(this);
    }

    /** No content is removed here, so listeners hear nothing. */
    @Override
    public void addContentManagerListener(ContentManagerListener listener) {
    }

    @Override
    public void removeContentManagerListener(ContentManagerListener listener) {
    }
  }
}
