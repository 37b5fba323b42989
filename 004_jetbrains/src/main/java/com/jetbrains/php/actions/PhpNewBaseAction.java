/*
 * Creates a PHP file from a file template in response to an IDE action. actionPerformed gathers
 * the project, a target directory, the current PSI file and the editor from the event. invoke then
 * asks the subclass for a data provider, creates the file through the create-class quick fix,
 * selects or opens it, and finally starts the template's live template or moves the caret into the
 * class doc comment. update shows the action only when isAvailable holds, and isValidFilePath is a
 * static check that subclasses can run on a typed path before creation.
 */
package com.jetbrains.php.actions;

import com.intellij.ide.IdeView;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.actions.CreateFromTemplateActionBase;
import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Consumer;
import com.intellij.util.EmptyConsumer;
import com.intellij.util.PathUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.inspections.phpdoc.PhpDocCommentGenerator;
import com.jetbrains.php.lang.inspections.quickfix.createClass.PhpCreateClassQuickFix;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.refactoring.PhpNameUtil;
import com.jetbrains.php.roots.PhpPsrNamespaceRootDetector;
import com.jetbrains.php.templates.PhpCreateFileFromTemplateDataProvider;

import java.io.File;
import java.util.List;
import java.util.Properties;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract public class PhpNewBaseAction extends AnAction {

  private static final Logger LOG = Logger.getInstance(PhpNewBaseAction.class);
  /**
   * Platform separators are normalized to this before isValidFilePath splits a path into segments
   * and resolves it against the base directory.
   */
  private static final String SEPARATOR = "/";

  protected PhpNewBaseAction(@NotNull String actionName, @NotNull String description, @NotNull Icon icon) {
    super(actionName, description, icon);
  }

  protected PhpNewBaseAction(@NotNull final String actionName, @NotNull String description) {
    this(actionName, description, PhpIcons.PHP_FILE);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    final DataContext dataContext = e.getDataContext();

    final IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
    if (view == null) return;

    final Project project = CommonDataKeys.PROJECT.getData(dataContext);
    if (project == null) return;

    // A null directory means none was obtained from the view, so the action ends without creating
    // anything.
    PsiDirectory initialBaseDir = view.getOrChooseDirectory();
    if (initialBaseDir == null) return;

    invoke(project, initialBaseDir, getFile(dataContext), view, CommonDataKeys.EDITOR.getData(dataContext));
  }

  @Nullable
  public PsiFile getFile(DataContext dataContext) {
    return CommonDataKeys.PSI_FILE.getData(dataContext);
  }

  /**
   * @param initialBaseDir based directory for entered file path.
   */
  @Deprecated
  public void invoke(@NotNull Project project, @NotNull PsiDirectory initialBaseDir, @Nullable PsiFile file, @Nullable IdeView view) {
    // Passes a null editor, so the editor-aware getDataProvider overload is still consulted but
    // receives no editor.
    invoke(project, initialBaseDir, file, view, null);
  }

  public void invoke(@NotNull Project project, @NotNull PsiDirectory initialBaseDir, @Nullable PsiFile file, @Nullable IdeView view, @Nullable Editor editor) {

    // The editor-aware provider is asked first; its default returns null, so subclasses that do
    // not override it fall through to the abstract three-argument form, and null from both ends
    // the action silently.
    PhpCreateFileFromTemplateDataProvider dataProvider = getDataProvider(project, initialBaseDir, file, editor);
    if (dataProvider == null) {
      dataProvider = getDataProvider(project, initialBaseDir, file);
      if (dataProvider == null) {
        return;
      }
    }

    // A null result skips both navigation and the live template step.
    final PsiFile createdFile = createFile(project, dataProvider);
    if (createdFile == null) {
      return;
    }

    // Navigation runs before startLiveTemplate, whose fallback branch works on whichever text
    // editor is selected at that moment.
    navigateToCreatedFile(project, view, dataProvider.getFilePath(), createdFile);

    startLiveTemplate(project, dataProvider.getTemplateName(), createdFile);
  }

  @Nullable
  protected PsiFile createFile(@NotNull Project project, @NotNull PhpCreateFileFromTemplateDataProvider dataProvider) {
    // Uses a no-op post-creation consumer and the action's presentation text as the name passed to
    // the quick fix.
    return createFile(project, dataProvider, EmptyConsumer.getInstance(), getActionName());
  }


  @Nullable
  public static PsiFile createFile(@NotNull Project project,
                                   @NotNull PhpCreateFileFromTemplateDataProvider dataProvider,
                                   @NotNull Consumer<? super PsiFile> postActionsOnCreatedFileMaker,
                                   @NotNull String actionName) {
    PsiDirectory baseDir = dataProvider.getBaseDirectory();
    String templateName = dataProvider.getTemplateName();
    String filePath = dataProvider.getFilePath();

    Properties props = dataProvider.getProperties(baseDir);
    // FILE_NAME is overwritten with only the last path segment, so a path "src/Foo/Bar.php" yields
    // "Bar.php" whatever the provider put there.
    props.setProperty("FILE_NAME", PathUtil.getFileName(filePath));

    final PsiFile createdFile = PhpCreateClassQuickFix.createClassInSeparateFile(project, props, filePath, baseDir, actionName, templateName,
                                                                                 postActionsOnCreatedFileMaker);
    if (createdFile == null) {
      return null;
    }

    // Only PHP files get namespace root detection, fed with the NAMESPACE property, which is null
    // if the provider never set it.
    if (createdFile instanceof PhpFile) {
      PhpPsrNamespaceRootDetector.detectNewRootDirectory(project, (PhpFile)createdFile, props.getProperty("NAMESPACE"));
    }
    return createdFile;
  }

  protected static void navigateToCreatedFile(@NotNull Project project, @Nullable IdeView view, @NotNull String filePath,
                                              @NotNull PsiFile createdFile) {
    // With a view the file is only selected there and no editor is opened; without one, only a
    // PhpFile is opened, and other created files are neither selected nor opened.
    if (view != null) {
      view.selectElement(createdFile);
      return;
    }

    if (createdFile instanceof PhpFile) {
      VirtualFile virtualFile = createdFile.getVirtualFile();
      if (virtualFile == null) {
        LOG.warn("Can not open created file: '" + filePath + "'");
      }
      else {
        Navigatable fileNavigatable = PsiNavigationSupport.getInstance().createNavigatable(project, virtualFile, -1);
        // Opens the file without requesting focus.
        fileNavigatable.navigate(false);
      }
    }
  }

  protected static void startLiveTemplate(@NotNull Project project, @NotNull String templateName, @NotNull PsiFile createdFile) {
    final FileTemplateManager fileTemplateManager = FileTemplateManager.getInstance(project);
    final FileTemplate template = fileTemplateManager.findInternalTemplate(templateName);

    // Fallback when no internal template has this name or its live template is off: the caret is
    // moved into the doc comment of the first PhpClass found in the file, and nothing happens when
    // there is no class, no doc comment or no selected editor.
    if (template == null || !template.isLiveTemplateEnabled()) {
      PhpClass phpClass = PsiTreeUtil.findChildOfType(createdFile, PhpClass.class, false);
      final PhpDocComment phpDocComment = phpClass != null ? phpClass.getDocComment() : null;
      if (phpDocComment != null) {
        final Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
        if (editor != null) {
          // The caret move runs inside a write command action and is confined to the doc comment's
          // text range.
          WriteCommandAction.runWriteCommandAction(project, (Runnable)()
            -> PhpDocCommentGenerator.tryMoveCaretOnMarker(editor, phpDocComment.getTextRange()));
        }
      }
      return;
    }

    CreateFromTemplateActionBase.startLiveTemplate(createdFile);
  }

  /**
   * Subclasses supply the base directory, template name, file path and properties; returning null
   * cancels the action.
   */
  @Nullable
  abstract protected PhpCreateFileFromTemplateDataProvider getDataProvider(@NotNull Project project,
                                                                           @NotNull PsiDirectory initialBaseDir,
                                                                           @Nullable PsiFile file);

  /**
   * It's called first, if returns null, then last one method will be called.
   */
  @Nullable
  protected PhpCreateFileFromTemplateDataProvider getDataProvider(@NotNull Project project,
                                                                  @NotNull PsiDirectory directory,
                                                                  @Nullable PsiFile file,
                                                                  @Nullable Editor editor) {
    return null;
  }

  @NotNull
  private String getActionName() {
    // This presentation text becomes the action name handed to createClassInSeparateFile.
    return getTemplatePresentation().getText();
  }

  @Override
  public void update(@NotNull final AnActionEvent e) {
    // Visibility and enablement share one flag, so an unavailable action is hidden rather than
    // greyed out.
    final boolean enabled = isAvailable(e.getDataContext());
    final Presentation presentation = e.getPresentation();
    presentation.setVisible(enabled);
    presentation.setEnabled(enabled);
  }

  public static boolean isAvailable(final DataContext dataContext) {
    final Project project = CommonDataKeys.PROJECT.getData(dataContext);
    if (project == null) {
      return false;
    }
    // The action is unavailable while the project is in dumb mode.
    if (DumbService.getInstance(project).isDumb()) {
      return false;
    }
    final IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
    // Requires an IDE view holding at least one directory.
    return view != null && view.getDirectories().length != 0;
  }

  /**
   *
   * @param fullFilePath project path relative to the {initialBaseDir} path.
   * @param baseDirectory base directory for full file path.
   * @return error message in case of error, null otherwise.
   */
  @Nullable
  protected static String isValidFilePath(@NotNull final String fullFilePath, @NotNull PsiDirectory baseDirectory) {
    // Converts platform separators, so on Windows "a\b.php" becomes "a/b.php" before any other
    // check.
    final String filePath = StringUtil.replace(fullFilePath, File.separator, SEPARATOR);
    if (filePath.length() == 0) {
      return PhpBundle.message("validation.file.not.valid.name", fullFilePath);
    }
    final List<String> chunks = StringUtil.split(filePath, SEPARATOR);
    // Guards against a path made only of separators, such as "/", which leaves no segments after
    // splitting.
    if (chunks.size() == 0) {
      return PhpBundle.message("validation.file.not.valid.name", fullFilePath);
    }

    for (int i = 0; i < chunks.size(); i++) {
      final String chunk = chunks.get(i);
      // Every segment, directory names included, must pass the same file name rule, and the first
      // failing segment rejects the whole path.
      if (!PhpNameUtil.isValidFileName(chunk)) {
        return PhpBundle.message("validation.file.not.valid.name", fullFilePath);
      }
    }

    VirtualFile baseDirFile = baseDirectory.getVirtualFile();
    // The leading '/' is trimmed so the lookup stays relative to baseDirectory, and any existing
    // file or directory at that path is rejected.
    VirtualFile file = baseDirFile.findFileByRelativePath(PhpNameUtil.trimStart(filePath, '/'));
    if (file != null) {
      return PhpBundle.message("validation.file.already.exists", fullFilePath);
    }

    // A null result means the path is valid and free.
    return null;
  }
}
