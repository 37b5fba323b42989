package com.jetbrains.php.config.interpreters;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PHP interpreters configured in the IDE, saved to php.xml.
 */
@com.intellij.openapi.components.State(name = "PhpInterpreters", storages = @Storage("php.xml"))
public class PhpInterpretersManagerImpl extends PhpInterpretersBaseManager {

  /**
   * The interpreters are the IDE's, so every project, and none, gets the same list.
   */
  @NotNull
  public static PhpInterpretersManagerImpl getInstance(@Nullable Project project) {
    return ServiceManager.getService(PhpInterpretersManagerImpl.class);
  }

  @Override
  protected void finishInitialization(@NotNull PhpInterpreter interpreter) {
  }

  /**
   * Told when interpreters that stood twice are merged, with each dropped id mapped to the one kept.
   */
  public interface PhpInterpreterConflictResolveListener {
    Topic<PhpInterpreterConflictResolveListener> TOPIC = Topic.create("PHP interpreter conflict resolve", PhpInterpreterConflictResolveListener.class);

    void resolveInterpreterConflict(@NotNull Map<String, String> oldInterpreterIdToNew);
  }
}
