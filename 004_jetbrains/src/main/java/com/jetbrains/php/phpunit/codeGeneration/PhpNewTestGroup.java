/*
 * Groups the new-test actions under one menu entry with the PHP test file icon, and hides that
 * entry when it is reached from the "GoToAction" place.
 */
package com.jetbrains.php.phpunit.codeGeneration;

import com.intellij.ide.actions.NonTrivialActionGroup;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.PhpIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class PhpNewTestGroup extends NonTrivialActionGroup {
  public PhpNewTestGroup() {
    // The icon is computed lazily, so PhpIcons is only touched when the icon is first needed.
    getTemplatePresentation().setIcon(new IconLoader.LazyIcon() {
      @Override
      protected Icon compute() {
        return PhpIcons.PHP_TEST_FILE;
      }
    });
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    // At any other place, the base group update decides visibility.
    if (StringUtil.equals(e.getPlace(), "GoToAction")) {
      e.getPresentation().setVisible(false);
    }
    else {
      super.update(e);
    }
  }
}
