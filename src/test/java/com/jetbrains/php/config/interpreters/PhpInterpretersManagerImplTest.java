/*
 * Tests the application-level store of PHP interpreters. The first test passes one interpreter
 * through getState and loadState into a second manager, then looks it up by name, by id and from
 * id to name. The second test writes options/php.xml into a temporary IDE config directory and has
 * the host's component store load it into the shared instance. It then expects a project that
 * names the interpreter to resolve it through the project configuration facade.
 */
package com.jetbrains.php.config.interpreters;

import com.intellij.configurationStore.ComponentStoreImpl;
import com.jetbrains.php.SettingsProjects;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.Assert.*;

public class PhpInterpretersManagerImplTest {
  @Test
  public void interpretersSurviveSaveAndLoadAndAreFoundByNameAndId() {
    PhpInterpreter interpreter = new PhpInterpreter();
    interpreter.setName("PHP 8.2");
    interpreter.setId("a1b2");
    interpreter.setHomePath("/usr/bin/php8.2");
    PhpInterpretersManagerImpl saved = new PhpInterpretersManagerImpl();
    saved.setInterpreters(List.of(interpreter));

    PhpInterpretersManagerImpl loaded = new PhpInterpretersManagerImpl();
    // Only the state object passes between the two managers, so every field asserted below must be
    // carried by getState.
    loaded.loadState(saved.getState());
    assertEquals(1, loaded.getInterpreters().size());
    PhpInterpreter found = loaded.findInterpreter("PHP 8.2");
    assertEquals("/usr/bin/php8.2", found.getHomePath());
    // assertSame: lookup by id must return the very object found by name.
    assertSame(found, loaded.findInterpreterById("a1b2"));
    assertEquals("PHP 8.2", loaded.findInterpreterName("a1b2"));
    // An empty id finds nothing.
    assertNull(loaded.findInterpreterById(""));
  }

  @Test
  public void theProjectsInterpreterIsOneOfThoseStoredInTheIdesOptions() throws Exception {
    Path config = Files.createTempDirectory("config");
    Files.createDirectory(config.resolve("options"));
    Files.writeString(config.resolve("options/php.xml"), "<application><component name=\"PhpInterpreters\"><interpreters>" +
      "<interpreter name=\"PHP 8.2\" id=\"a1b2\" home=\"/usr/bin/php8.2\"/></interpreters></component></application>");
    PhpInterpretersManagerImpl manager = PhpInterpretersManagerImpl.getInstance(null);
    // Set before initComponent, so the store reads options/php.xml from the temporary directory
    // instead of the real configuration.
    System.setProperty("idea.config.path", config.toString());
    try {
      // as the host loads the application service, which it makes once
      ComponentStoreImpl.initComponent(manager, null);
      PhpProjectConfigurationFacade facade = PhpProjectConfigurationFacade.getInstance(
        SettingsProjects.open("php.xml", "<component name=\"PhpProjectConfiguration\" interpreter_name=\"PHP 8.2\"/>"));
      assertEquals("/usr/bin/php8.2", facade.getInterpreter().getHomePath());
    }
    finally {
      // The property and the interpreter list are shared by the whole run, so both are reset even
      // when an assertion fails.
      System.clearProperty("idea.config.path");
      manager.setInterpreters(List.of());
    }
  }
}
