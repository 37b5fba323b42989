/*
 * Maps debugger positions between Blade templates and the compiled PHP files in the configured
 * cache directory, in both directions. mapToPhp walks the cache to find the compiled file whose
 * marker line names the template's remote path. mapToTemplate reads that marker from a compiled
 * file and resolves the template locally. shiftLine and its inverse shiftLineBack then correct the
 * line using four offsets: the marker line, @extends directives, multi-line comments, and text
 * blocks followed by a line break. The pathLineShift flag, set while a marker is read, is shared
 * state that later line shifts depend on.
 */
package com.jetbrains.php.blade.debug;

import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.CharFilter;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.SmartHashSet;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.blade.BladeFileType;
import com.jetbrains.php.blade.parser.BladeElementTypes;
import com.jetbrains.php.blade.psi.BladeDirectivePsiImpl;
import com.jetbrains.php.blade.psi.BladeTokenTypes;
import com.jetbrains.php.debug.template.PhpTemplateDebugStateService;
import com.jetbrains.php.debug.template.PhpTemplateLanguagePathMapper;
import com.jetbrains.php.util.pathmapper.PhpPathMapper;

import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladeDebugPathMapper extends PhpTemplateLanguagePathMapper {

  /**
   * Logs under the base template mapper's category name, not this class's.
   */
  private static final Logger LOG = Logger.getInstance("com.jetbrains.php.debug.template.PhpTemplateLanguagePathMapper");
  /**
   * Set to true by getTemplatePath when a compiled file has its marker on the first line, and read
   * by getPathLineShift. Nothing in this class sets it back to false, so it carries over to later
   * mappings by this instance.
   */
  private boolean pathLineShift = false;

  @Override
  public boolean isTemplateFileType(@NotNull FileType fileType) {
    return fileType.equals(BladeFileType.INSTANCE) || fileType.equals(HtmlFileType.INSTANCE);
  }

  @Override
  public boolean isGeneratedFile(@NotNull VirtualFile file, @NotNull Project project) {
    BladeDebugStateService stateService = BladeDebugStateService.getInstance(project);
    if (stateService == null || !stateService.isWellConfigured()) return false;
    String cachePath = stateService.getCachePath();
    // Passing true lets findFile refresh the VFS, so a cache directory created outside the IDE can
    // still be found.
    VirtualFile cacheDir = cachePath == null ? null : VfsUtil.findFile(Paths.get(cachePath), true);
    return VfsUtilCore.isUnder(file, ContainerUtil.newTroveSet(cacheDir));
  }

  @Nullable
  @Override
  public XSourcePosition mapToTemplate(@Nullable XSourcePosition phpPosition, @NotNull Project project,
                                       @NotNull PhpPathMapper remotePathMapper) {
    if (phpPosition == null) return null;
    BladeDebugStateService stateService = BladeDebugStateService.getInstance(project);
    if (stateService == null || !stateService.isWellConfigured()) {
      LOG.warn(PhpBundle.message("template.debug.cache.dir.is.not.specified"));
      return phpPosition;
    }

    VirtualFile generatedFile = phpPosition.getFile();
    // The compiled file's own marker names its template. Null means there is no marker or the file
    // could not be read, and the PHP position is then returned unchanged.
    String path = getTemplatePath(generatedFile);
    if (path != null) {
      // In unit-test mode the marker path is looked up among the compiled file's siblings.
      // Otherwise it is treated as a remote path and translated through the project's path
      // mappings.
      VirtualFile templateFile = ApplicationManager.getApplication().isUnitTestMode()
                                 ? generatedFile.getParent().findChild(path)
                                 : remotePathMapper.getLocalFile(path);
      if (templateFile != null) {
        int line = shiftLineBack(phpPosition.getLine(), FileDocumentManager.getInstance().getDocument(templateFile), project);
        return XDebuggerUtil.getInstance().createPosition(templateFile, line);
      }
    }
    return phpPosition;
  }

  private int shiftLineBack(int initialLine, @Nullable Document templateDocument, @NotNull Project project) {
    int line = initialLine - getPathLineShift(false);

    if (templateDocument != null) {
      line += getExtendsShift(templateDocument, project, false);
      line += getCommentsShift(line, false, templateDocument, project);
      line -= getTextBlocksShift(initialLine, templateDocument, project);
    }

    return line;
  }

  @Nullable
  private String getTemplatePath(VirtualFile file) {
    try {
      String[] lines = StringUtil.splitByLines(VfsUtilCore.loadText(file));
      if (lines.length <= 0) return null;

      String firstLine = StringUtil.strip(lines[0], CharFilter.NOT_WHITESPACE_FILTER);
      String lastLine = StringUtil.strip(lines[lines.length - 1], CharFilter.NOT_WHITESPACE_FILTER);

      if (matchTemplatePathLine(firstLine)) {
        // A first-line marker pushes every compiled line down by one, and this flag records that
        // for getPathLineShift.
        pathLineShift = true;
        return retrieveTemplatePath(firstLine);
      }

      if (matchTemplatePathLine(lastLine)) {
        return retrieveTemplatePath(lastLine);
      }

      LOG.warn("Blade debug is not supported for Laravel versions less than 5.8");
      return null;
    }
    catch (IOException e) {
      LOG.warn(e.getMessage());
      return null;
    }
  }

  @NotNull
  private static String retrieveTemplatePath(@NotNull final String firstLine) {
    return StringUtil.trimEnd(StringUtil.trimStart(firstLine, "<?php/*"), "*/?>");
  }

  private static boolean matchTemplatePathLine(@NotNull final String lastLine) {
    return lastLine.startsWith("<?php/*") && lastLine.endsWith("*/?>");
  }

  @Override
  public XSourcePosition mapToPhp(@NotNull XSourcePosition templatePosition, @NotNull Project project,
                                  @NotNull PhpPathMapper remotePathMapper) {
    BladeDebugStateService stateService = BladeDebugStateService.getInstance(project);
    if (stateService == null || !stateService.isWellConfigured()) {
      LOG.warn(PhpBundle.message("template.debug.cache.dir.is.not.specified"));
      return templatePosition;
    }
    String cachePath = stateService.getCachePath();
    Path path;
    try {
      // A malformed cache path leaves the position unmapped instead of letting the exception
      // propagate.
      path = Paths.get(cachePath);
    }
    catch (InvalidPathException ipe) {
      LOG.warn(PhpBundle.message("template.debug.cache.dir.is.incorrect"));
      return templatePosition;
    }
    VirtualFile cacheDir = VfsUtil.findFile(path, true);
    if (cacheDir == null) return templatePosition;

    VirtualFile file = templatePosition.getFile();
    Document document = FileDocumentManager.getInstance().getDocument(file);
    // Used by checkNotIdentityMappings to compare line counts; it is 0 when the file has no
    // document.
    final int templateLinesCount = document != null ? document.getLineCount() : 0;
    if (!isTemplateFile(file)) return templatePosition;

    // In unit-test mode only the file name is compared with marker paths; otherwise the template's
    // remote path is used.
    final String remoteFilePath =
      ApplicationManager.getApplication().isUnitTestMode() ? PathUtil.getFileName(file.getPath())
                                                           : remotePathMapper.getRemoteFilePath(file);
    // Receives the match from inside the lambda. It starts as the template itself, so a failed
    // search leaves the position on the template.
    AtomicReference<VirtualFile> newPath = new AtomicReference<>(file);
    // The visitor returns false to stop at the first compiled file whose marker path matches the
    // remote path, comparing them with separators normalised. Every file visited is read by
    // getTemplatePath, which may set pathLineShift.
    ReadAction.run(() -> VfsUtilCore.processFilesRecursively(cacheDir, generatedFile -> {
      if (generatedFile.isDirectory()) return true;
      if (remoteFilePath != null &&
          FileUtil.pathsEqual(PathUtil.toSystemIndependentName(getTemplatePath(generatedFile)),
                              PathUtil.toSystemIndependentName(remoteFilePath))) {

        checkNotIdentityMappings(project, file, document, templateLinesCount, generatedFile);
        newPath.set(generatedFile);
        return false;
      }
      return true;
    }));

    // The position still points at the template, meaning no compiled file matched; the line is
    // shifted anyway.
    if (templatePosition.getFile().equals(newPath.get())) {
      LOG.warn(PhpBundle.message("template.debug.php.file.not.found", file.getPath()));
    }

    int line = shiftLine(templatePosition.getLine(), document, project, false);

    return XDebuggerUtil.getInstance().createPosition(newPath.get(), line);
  }

  /**
   * Only logs. If the compiled file is not exactly one line (the marker) longer than the template,
   * it predicts the compiled length with shiftLine in line-count mode and warns if that prediction
   * also disagrees.
   */
  private void checkNotIdentityMappings(@NotNull Project project,
                                        VirtualFile file,
                                        Document document,
                                        int templateLinesCount,
                                        VirtualFile generatedFile) {
    Document genDocument = FileDocumentManager.getInstance().getDocument(generatedFile);
    final int genLinesCount = genDocument != null ? genDocument.getLineCount() : 0;
    if (genLinesCount - templateLinesCount != 1) {
      int predictedLineCount = shiftLine(templateLinesCount, document, project, true);
      if (predictedLineCount != genLinesCount) {
        LOG.warn("Not-identity line mappings are found. Debug lines shift may happen in: " + file);
      }
    }
  }

  private int shiftLine(int initialLine, @Nullable Document document, @NotNull Project project, boolean lineCount) {
    int line = initialLine + getPathLineShift(lineCount);

    if (document != null) {
      line -= getExtendsShift(document, project, lineCount);
      line -= getCommentsShift(initialLine, true, document, project);
      line += getTextBlocksShift(initialLine, document, project);
    }

    return line;
  }

  private static int getCommentsShift(int line, boolean forward, @NotNull Document templateDocument, @NotNull Project project) {
    Set<Pair<Integer, Integer>> comments = new SmartHashSet<>();

    PsiFile templatePsiFile = PsiDocumentManager.getInstance(project).getPsiFile(templateDocument);
    SyntaxTraverser.psiTraverser(templatePsiFile)
      .filter(PsiComment.class)
      .forEach(psiComment -> {
        comments.add(Pair.create(templateDocument.getLineNumber(psiComment.getTextRange().getStartOffset()) + 1,
                                 templateDocument.getLineNumber(psiComment.getTextRange().getEndOffset()) + 1));
      });
    List<Pair<Integer, Integer>> sorted = ContainerUtil.sorted(comments, Comparator.comparingInt(pair -> pair.first));
    int shift = 0;
    for (Pair<Integer, Integer> comment : sorted) {
      int commentLength = comment.second - comment.first;
      if (forward) {
        if (line >= comment.second) {
          shift += commentLength;
        }
        else if (line >= comment.first) {
          shift += line - comment.first;
        }
      }
      else {
        if (line + shift + commentLength > comment.second) {
          shift += commentLength;
        }
        else if (line + shift >= comment.first) {
          shift += line + shift - comment.first;
        }
      }
    }

    return shift;
  }

  /**
   * Counts escaped, plain or raw text blocks whose following whitespace contains a line break and
   * whose 1-based start line lies before the given line. shiftLine adds one line per block and
   * shiftLineBack subtracts it.
   */
  private static int getTextBlocksShift(int line,
                                        @NotNull Document templateDocument,
                                        @NotNull Project project) {
    Set<IElementType> textBlockTypes = ContainerUtil.immutableSet(
      BladeElementTypes.ESCAPED_TEXT_BLOCK, BladeElementTypes.TEXT_BLOCK, BladeElementTypes.RAW_TEXT_BLOCK);
    Set<PsiElement> textBlocks = SyntaxTraverser.psiTraverser(PsiDocumentManager.getInstance(project).getPsiFile(templateDocument))
      .filter(
        element -> textBlockTypes.contains(element.getNode().getElementType()) &&
                   element.getNextSibling() instanceof PsiWhiteSpaceImpl &&
                   StringUtil.containsChar(element.getNextSibling().getText(), '\n'))
      .toSet();

    return ContainerUtil.count(textBlocks,
                               (element) -> templateDocument.getLineNumber(element.getTextRange().getStartOffset()) + 1 < line);
  }


  private static int getExtendsShift(@NotNull Document templateDocument, @NotNull Project project, boolean lineCount) {
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(templateDocument);
    List<PsiElement> elements = SyntaxTraverser.psiTraverser(file)
      .filter(element -> element instanceof BladeDirectivePsiImpl &&
                         ((BladeDirectivePsiImpl)element).getDirectiveElementType() == BladeTokenTypes.EXTENDS_DIRECTIVE).toList();
    List<PsiElement> sorted = ContainerUtil.sorted(elements, Comparator.comparingInt(i -> i.getTextRange().getStartOffset()));

    if (!sorted.isEmpty()) {
      int emptyLines = ObjectUtils.notNull(
        ObjectUtils.doIfCast(ContainerUtil.getLastItem(sorted).getNextSibling(), PsiWhiteSpaceImpl.class,
                             whiteSpace -> StringUtil.countNewLines(whiteSpace.getText())), 0);

      return (!lineCount ? elements.size() : 0) + emptyLines - 1;
    }

    return !lineCount ? elements.size() : 0;
  }

  private int getPathLineShift(boolean lineCount) {
    // In position mode this follows pathLineShift; in lineCount mode the marker always counts as
    // one line.
    return !lineCount ? pathLineShift ? 1 : 0 : 1;
  }

  @Override
  protected PhpTemplateDebugStateService getTemplateDebugInstance(@NotNull Project project) {
    return BladeDebugStateService.getInstance(project);
  }
}
