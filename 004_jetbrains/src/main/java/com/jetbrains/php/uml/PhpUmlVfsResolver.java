/*
 * Converts diagram elements to name strings through PhpUmlUtil.getFQN and resolves those strings
 * back under a read action. Resolution tries the PHP index for classes, then interfaces. Failing
 * both, it treats the string as a file system path to a directory.
 */
package com.jetbrains.php.uml;

import com.intellij.diagram.DiagramVfsResolver;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.ex.temp.TempFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpUmlVfsResolver implements DiagramVfsResolver<PsiElement> {
  @Override
  public String getQualifiedName(PsiElement element) {
    return PhpUmlUtil.getFQN(element);
  }

  @Nullable
  @Override
  public PsiElement resolveElementByFQN(String fqn, @NotNull Project project) {
    return ReadAction.compute(() -> {
      if (fqn == null) {
        return null;
      }
      PhpIndex phpIndex = PhpIndex.getInstance(project);
      // The index cannot be queried in dumb mode, so nothing resolves until indexing finishes.
      if (DumbService.isDumb(project)) {
        return null;
      }
      final Collection<PhpClass> classesByFQN = phpIndex.getClassesByFQN(fqn);
      if (!classesByFQN.isEmpty()) {
        // When several classes share the FQN, the first one returned by the index is used.
        return classesByFQN.iterator().next();
      }
      final Collection<PhpClass> interfacesByFQN = phpIndex.getInterfacesByFQN(fqn);
      if (!interfacesByFQN.isEmpty()) {
        return interfacesByFQN.iterator().next();
      }
      // In unit test mode the path is looked up in the temporary file system rather than the local
      // one.
      final VirtualFile virtualFile = ApplicationManager.getApplication().isUnitTestMode() ? TempFileSystem.getInstance().findFileByPath(fqn) : LocalFileSystem.getInstance().findFileByPath(fqn);
      if (virtualFile != null) {
        return PsiManager.getInstance(project).findDirectory(virtualFile);
      }
      return null;
    });
  }
}
