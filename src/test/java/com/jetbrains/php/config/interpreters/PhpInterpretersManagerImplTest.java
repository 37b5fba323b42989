package com.jetbrains.php.config.interpreters;

import org.junit.Test;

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
    loaded.loadState(saved.getState());
    assertEquals(1, loaded.getInterpreters().size());
    PhpInterpreter found = loaded.findInterpreter("PHP 8.2");
    assertEquals("/usr/bin/php8.2", found.getHomePath());
    assertSame(found, loaded.findInterpreterById("a1b2"));
    assertEquals("PHP 8.2", loaded.findInterpreterName("a1b2"));
    assertNull(loaded.findInterpreterById(""));
  }
}
