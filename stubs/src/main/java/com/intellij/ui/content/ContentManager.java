// Stand-in for the host platform's ContentManager: only the members this code base calls.
package com.intellij.ui.content;

public interface ContentManager {
  Content[] getContents();

  void addContent(Content content);

  void addContentManagerListener(ContentManagerListener listener);

  void removeContentManagerListener(ContentManagerListener listener);
}
