/*
 * Checks that prepareText escapes '<' while keeping an inline {@link} and allowed tags, turns a
 * blank line into <br> and <code> into <pre>.
 */
package com.jetbrains.php.lang.documentation.phpdoc;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PhpDocUtilTest {
  @Test
  public void inlineLinkIsKeptWhileTextIsMadeHtmlSafe() {
    assertEquals("See {@link \\Foo\\Bar::baz()} when a &lt; b.<br>Use <pre>x</pre> <b>now</b> &lt;",
                 PhpDocUtil.prepareText("See {@link \\Foo\\Bar::baz()} when a < b.\n  \nUse <code>x</code> <b>now</b> <"));
  }

  @Test
  public void scriptTagsAreEscaped() {
    assertEquals("&lt;script>alert(1)&lt;/script&gt;", PhpDocUtil.prepareText("<script>alert(1)</script>"));
  }
}
