/*
 * Quick fix that creates a missing PHP class, interface or trait in its own file from a file
 * template. applyFix finds the unresolved reference, and separateFile picks the template kind from
 * where the reference sits. getDataProvider then gets the file path, directory and namespace, from
 * a dialog or, in unit-test mode, from a mock provider. createClassInSeparateFileAndDoFix runs
 * createClass inside one command and write action, then imports the class and opens the new file.
 * When the reference sits in a `new` expression, createClass also inserts a constructor built from
 * that call's arguments. Last, applyFix moves the caret to the new class's doc comment marker.
 */
package com.jetbrains.php.lang.inspections.quickfix.createClass;

import com.intellij.codeInsight.CodeInsightUtilCore;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Consumer;
import com.intellij.util.EmptyConsumer;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.actions.PhpNewClassDataProvider;
import com.jetbrains.php.actions.PhpNewClassDialog;
import com.jetbrains.php.actions.PhpNewClassMockDataProvider;
import com.jetbrains.php.actions.newClassDataProvider.ClassCreationType;
import com.jetbrains.php.lang.PhpCodeUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.inspections.phpdoc.PhpDocCommentGenerator;
import com.jetbrains.php.lang.inspections.quickfix.PhpAddMethodDeclarationQuickFix;
import com.jetbrains.php.lang.inspections.quickfix.PhpBaseImportQuickFix;
import com.jetbrains.php.lang.inspections.quickfix.PhpImportClassQuickFix;
import com.jetbrains.php.lang.inspections.quickfix.PhpParameterInfo;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.intentions.generators.PhpConstructorGenerator;
import com.jetbrains.php.lang.intentions.generators.PhpInvalidTemplateException;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.ImplementsList;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.refactoring.PhpFileCreator;
import com.jetbrains.php.roots.PhpDirectoryByPsrProvider;
import com.jetbrains.php.roots.PhpDirectoryProvider;
import com.jetbrains.php.roots.PhpPsrNamespaceRootDetector;
import com.jetbrains.php.templates.PhpFileTemplateUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Quick fix creating class using php templates.
 */

public class PhpCreateClassQuickFix extends PhpQuickFixBase {

  /**
   * Used both as the undo command name and as the title of the error dialog shown when creation
   * fails.
   */
  static final String ACTION_NAME = "Create New Class QuickFix";
  /**
   * createClass turns the platform file separator into this before splitting the path, so the same
   * split works for Windows and Unix paths.
   */
  private static final String SEPARATOR = "/";

  /**
   * Returns the localized NAME, which is shared by every instance of this fix.
   */
  @NotNull
  @Override
  public String getFamilyName() {
    return NAME;
  }

  /**
   * Runs outside a write action (see startInWriteAction), so the dialog in getDataProvider can be
   * shown; each step that writes opens its own write action.
   */
  @Override
  public void applyFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) {

    final PsiElement element = descriptor.getPsiElement();
    PsiFile hostFile = element.getContainingFile();
    // Finds the nearest ancestor that is a class reference or a PHPDoc type, so the fix works both
    // from code and from doc comments.
    PhpReference classRef = (PhpReference) PhpPsiUtil.getParentByCondition(element, new Condition<PsiElement>() {
      @Override
      public boolean value(PsiElement psiElement) {
        return psiElement instanceof ClassReference || psiElement instanceof PhpDocType;
      }
    });
    // If the problem element is itself a ClassReference, it is used directly and replaces the
    // ancestor search result.
    if (element instanceof ClassReference) {
      classRef = (ClassReference) element;
    }
    PsiFile createdFile = null;
    // With no reference found, createdFile stays null and the caret step below finds no class and
    // does nothing.
    if (classRef != null) {
      NewExpression newExp = null;
      // newExp stays null for interface and trait references, because createClass throws when it
      // gets a new expression but the template yields an interface or trait.
      if (!isReferenceToInterface(classRef) && !isClassReferenceToTrait(classRef)) {
        newExp = (NewExpression) PhpPsiUtil.getParentByCondition(classRef, NewExpression.INSTANCEOF);
      }
      createdFile = separateFile(project, classRef, hostFile, newExp, descriptor);
    }

    // The selected editor is the one current once creation and openRelatedFile are done.
    Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
    if (editor != null) {
      final PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(project);
      // PSI edits can leave the document blocked; it has to be unblocked and synced before the
      // caret can be placed from PSI text ranges.
      psiDocumentManager.doPostponedOperationsAndUnblockDocument(editor.getDocument());
      final PhpClass phpClass = PsiTreeUtil.findChildOfType(createdFile, PhpClass.class, false);
      final PhpDocComment comment = phpClass != null ? phpClass.getDocComment() : null;
      if (comment != null) {
        // Moving the caret on the marker is done in a write command action because it may change
        // the document.
        WriteCommandAction.runWriteCommandAction(project, new Runnable() {
          @Override
          public void run() {
            PhpDocCommentGenerator.tryMoveCaretOnMarker(editor, comment.getTextRange());
          }
        });
      }
    }
  }

  /**
   * Must be false: a modal dialog cannot be shown inside a write action, so the writes are wrapped
   * by hand in createClassInSeparateFile*.
   */
  @Override
  public boolean startInWriteAction() {
    return false;
  }

  /**
   * Does something only for `new` expressions: it gets the reference from the descriptor and runs
   * the import-class fix only when at least one candidate class matches, so an empty candidate
   * list leaves the host file as it is.
   */
  protected static void createConstructorAndResolveImports(NewExpression newExp, @NotNull final Project project,
                                                           @NotNull final ProblemDescriptor descriptor) {
    if (newExp != null) {
      PhpBaseImportQuickFix importClassQuickFix = new PhpImportClassQuickFix();
      Collection<String> candidates;
      PhpReference reference = PhpBaseImportQuickFix.getReference(descriptor.getPsiElement());
      if (reference != null) {
        candidates = importClassQuickFix.getCandidates(project, reference);
        if (candidates.size() > 0) {
          importClassQuickFix.applyFix(project, descriptor);
        }
      }
    }
  }


  /**
   * True only when the reference is inside a use list that itself sits inside a class, i.e. a
   * trait `use` in a class body rather than a top-level namespace import.
   */
  public static boolean isClassReferenceToTrait(PhpReference classRef) {
    final PsiElement parentWithClass = PhpPsiUtil.getParentByCondition(classRef, PhpUseList.INSTANCEOF);
    boolean isReferenceToTrait = parentWithClass != null;
    final PsiElement parentClass = PhpPsiUtil.getParentByCondition(classRef, PhpClass.INSTANCEOF);
    isReferenceToTrait &= parentClass != null;
    return isReferenceToTrait;
  }

  /**
   * Returns the created file, or null when the dialog was cancelled, no directory was known in
   * test mode, or creation failed.
   */
  @Nullable
  private static PsiFile separateFile(@NotNull Project project, @NotNull PhpReference classRef, PsiFile hostFile,
                                      @Nullable NewExpression newExp,
                                      ProblemDescriptor descriptor) {
    final String namespaceName = classRef.getNamespaceName();
    final boolean isReferenceToInterface = isReferenceToInterface(classRef);
    final boolean isReferenceToTrait = isClassReferenceToTrait(classRef);
    // The trait check runs last, so if both checks hold, TRAIT wins over INTERFACE; with neither,
    // a plain CLASS template is used.
    ClassCreationType kindOfTemplate = ClassCreationType.CLASS;
    if (isReferenceToInterface) {
      kindOfTemplate = ClassCreationType.INTERFACE;
    }
    if (isReferenceToTrait) {
      kindOfTemplate = ClassCreationType.TRAIT;
    }

    // The provider holds the user's choices: file path, base directory, template name, class name
    // and namespace.
    final PhpNewClassDataProvider dialog = getDataProvider(project, classRef, kindOfTemplate, hostFile, namespaceName);
    if (dialog != null) {
      Properties properties = getDefaultDialogProperties(project, dialog);
      final String name = dialog.getFilePath();
      final PsiDirectory directory = dialog.getBaseDirectory();

      // The file path may hold subdirectories relative to the base directory; createClass splits
      // them off.
      final PsiFile file = createClassInSeparateFileAndDoFix(project, properties, name, directory,
                                                             ACTION_NAME, dialog.getTemplateName(), newExp, descriptor);
      if (file instanceof PhpFile) {

        // NAMESPACE is absent (null) when the namespace field was empty, which tells the detector
        // that the class is in the global namespace.
        PhpPsrNamespaceRootDetector.detectNewRootDirectory(project, (PhpFile)file, properties.getProperty("NAMESPACE"));
      }
      return file;
    }
    return null;
  }

  /**
   * Starts from the project's default template properties and adds NAME; NAMESPACE is set only
   * when non-empty, so templates can test for its absence to leave out the namespace statement.
   */
  @NotNull
  public static Properties getDefaultDialogProperties(@NotNull Project project, PhpNewClassDataProvider dialog) {
    FileTemplateManager manager = FileTemplateManager.getInstance(project);
    Properties properties = manager.getDefaultProperties();
    final String name = dialog.getClassName();
    properties.setProperty("NAME", name);
    final String namespaceFieldText = dialog.getNamespaceName();
    if (!namespaceFieldText.isEmpty()) {
      properties.setProperty("NAMESPACE", namespaceFieldText);
    }
    return properties;
  }

  /**
   * Treats the reference as an interface when it sits both in an extends list and inside an
   * interface, or anywhere in an implements list. For example, `interface A extends B` gives B as
   * an interface, `class C implements D` gives D, but `class C extends E` gives false, so E
   * becomes a class. The two ancestor checks in the first case are independent searches.
   */
  private static boolean isReferenceToInterface(@NotNull PhpReference classRef) {
    boolean firstCase = PhpPsiUtil.getParentByCondition(classRef, new Condition<PsiElement>() {
      @Override
      public boolean value(PsiElement element) {
        if (element instanceof PhpClass) {
          return ((PhpClass)element).isInterface();
        }
        return false;
      }
    }) != null;
    firstCase &= PhpPsiUtil.getParentByCondition(classRef, new Condition<PsiElement>() {
      @Override
      public boolean value(PsiElement element) {
        return element instanceof ExtendsList;
      }
    }) != null;
    boolean secondCase = PhpPsiUtil.getParentByCondition(classRef, new Condition<PsiElement>() {
      @Override
      public boolean value(PsiElement element) {
        return element instanceof ImplementsList;
      }
    }) != null;
    return firstCase || secondCase;
  }


  /**
   * isEditable is true only for a global-namespace reference: the namespace combo can then be
   * edited, otherwise it is locked to the referenced namespace. In real runs this returns null
   * when the dialog is cancelled; in unit-test mode it returns a mock provider without any UI, or
   * null when the host file has no directory.
   */
  @Nullable
  protected static PhpNewClassDataProvider getDataProvider(@NotNull Project project, @NotNull PhpReference classRef,
                                                           @NotNull ClassCreationType kindOfTemplate, PsiFile hostFile,
                                                           @NotNull String namespaceName) {
    final boolean isEditable = PhpLangUtil.isGlobalNamespaceFQN(namespaceName);
    final String namespacePrefill = PhpLangUtil.toName(namespaceName);
    final String className = classRef.getName();
    // The host file's directory is the suggested place for the new file and may be null.
    final PsiDirectory suggestedDir = hostFile.getParent();

    final PhpDirectoryProvider provider = PhpDirectoryByPsrProvider.getDefaultProvider();
    if (!ApplicationManager.getApplication().isUnitTestMode()) {
      final PhpNewClassDialog dialog = PhpCreateClassQuickFix.getDialog(
        project, className, kindOfTemplate, className, suggestedDir, provider, namespacePrefill, isEditable);

      if (dialog.showAndGet()) {
        return dialog;
      }
    }
    else {
      if (suggestedDir != null) {
        return new PhpNewClassMockDataProvider(project, className, namespacePrefill, kindOfTemplate, className, provider, suggestedDir);
      }
    }
    return null;
  }

  /**
   * Same as the overload below, with no post-creation action.
   */
  @Nullable
  public static PsiFile createClassInSeparateFile(@NotNull final Project project,
                                                  @NotNull final Properties templateProperties,
                                                  @NotNull final String createdFileName,
                                                  @NotNull final PsiDirectory baseDir,
                                                  @NotNull final String actionName,
                                                  @NotNull final String templateName) {
    return createClassInSeparateFile(project, templateProperties, createdFileName, baseDir, actionName, templateName,
                                     EmptyConsumer.getInstance());
  }

  /**
   * The whole creation is one undoable command named actionName, with the PSI work inside a write
   * action. Exceptions cannot leave the Runnable, so only their message is kept in errorRef. After
   * the command ends, the message is shown in an error dialog and null is returned. The consumer
   * runs only when a file was produced, still inside the write action.
   */
  @Nullable
  public static PsiFile createClassInSeparateFile(@NotNull final Project project,
                                                  @NotNull final Properties templateProperties,
                                                  @NotNull final String createdFileName,
                                                  @NotNull final PsiDirectory baseDir,
                                                  @NotNull final String actionName,
                                                  @NotNull final String templateName,
                                                  @NotNull final Consumer<? super PsiFile> postActionsOnCreatedFileMaker) {
    final Ref<PsiFile> fileRef = new Ref<PsiFile>(null);
    final Ref<String> errorRef = new Ref<String>(null);
    CommandProcessor.getInstance().executeCommand(project, new Runnable() {
      @Override
      public void run() {
        final Runnable runnable = new Runnable() {
          public void run() {
            try {

              final PsiFile file = createClass(project, createdFileName, baseDir, templateName, null,
                                               templateProperties);
              if (file != null) {
                fileRef.set(file);
                postActionsOnCreatedFileMaker.consume(file);
              }
            }
            catch (final IOException | PhpInvalidTemplateException | IncorrectOperationException e) {
              errorRef.set(e.getMessage());
            }
          }
        };
        ApplicationManager.getApplication().runWriteAction(runnable);
      }
    }, actionName, null);

    if (!errorRef.isNull()) {
      Messages.showErrorDialog(errorRef.get(), actionName);
      return null;
    }
    return fileRef.get();
  }

  /**
   * Same flow as createClassInSeparateFile, but after a successful creation it resolves imports
   * for the `new` expression and opens the new file, both still inside the write action.
   */
  @Nullable
  public static PsiFile createClassInSeparateFileAndDoFix(@NotNull final Project project, Properties templateProperties,
                                                          String createdFileName, PsiDirectory baseDir, String actionName,
                                                          String templateName, NewExpression newExp,
                                                          @NotNull final ProblemDescriptor descriptor) {
    final Ref<PsiFile> fileRef = new Ref<PsiFile>(null);
    final Ref<String> errorRef = new Ref<String>(null);
    CommandProcessor.getInstance().executeCommand(project, new Runnable() {
      @Override
      public void run() {
        final Runnable runnable = new Runnable() {
          public void run() {
            try {

              final PsiFile file = createClass(project, createdFileName, baseDir, templateName, newExp,
                                               templateProperties);
              if (file != null) {
                fileRef.set(file);

                createConstructorAndResolveImports(newExp, project, descriptor);
                PhpCodeUtil.openRelatedFile(project, file);
              }
            }
            catch (final IOException | PhpInvalidTemplateException | IncorrectOperationException e) {
              errorRef.set(e.getMessage());
            }
          }
        };
        ApplicationManager.getApplication().runWriteAction(runnable);
      }
    }, actionName, null);

    if (!errorRef.isNull()) {
      Messages.showErrorDialog(errorRef.get(), actionName);
      return null;
    }
    return fileRef.get();
  }

  @Nullable
  private static PsiFile createClass(@NotNull Project project,
                                     @NotNull String createdFileName,
                                     @NotNull PsiDirectory baseDir,
                                     @NotNull String templateName,
                                     @Nullable NewExpression newExpression,
                                     @NotNull Properties templateProperties)
    throws IOException, PhpInvalidTemplateException, IncorrectOperationException {
    // For example, "Sub/Dir/Foo.php" splits into ["Sub", "Dir", "Foo.php"], and fileName becomes
    // "Foo.php".
    final List<String> dirNames = StringUtil.split(createdFileName.replace(File.separator, SEPARATOR), SEPARATOR);
    final String fileName = dirNames.get(dirNames.size() - 1);
    // The template result is changed first (constructor insertion) and only then added to its
    // directory below, so the constructor is in the file that gets added.
    final PsiFile templateFile =
      PhpFileTemplateUtil.createPhpFileFromInternalTemplate(project, baseDir, templateName, templateProperties, fileName);
    if (templateFile == null) {
      throw new IncorrectOperationException(
        PhpBundle.message(
          "error.template.unable.create.from.internal.template", templateName));
    }
    else {
      final PhpClass aClass = PsiTreeUtil.findChildOfType(templateFile, PhpClass.class, false);
      if (newExpression != null) {
        // A constructor can only be added to a real class; a missing class or an interface or
        // trait template aborts with the NAME property in the message.
        if (aClass == null || aClass.isInterface() || aClass.isTrait()) {
          throw new IncorrectOperationException(
            PhpBundle.message(
              "quickfix.failed.to.create.class", templateProperties.getProperty("NAME")));
        }

        final Pair<PhpDocComment, Method> commentMethodPair = createConstructor(project, aClass, newExpression);
        PsiElement inserted =
          PhpCodeEditUtil.insertClassMemberWithPhpDoc(aClass, commentMethodPair.second, commentMethodPair.first);
        // Runs pending PSI postprocessing, such as formatting, on the inserted constructor so the
        // file is consistent before it is added.
        CodeInsightUtilCore.forcePsiPostprocessAndRestoreElement(inserted);
      }


      // Creates, under baseDir, the nested directories named by the path segments, then adds the
      // template file there.
      final PsiDirectory directory = PhpFileCreator.createDirectory(dirNames, baseDir);
      final PsiElement createdFile = directory.add(templateFile);
      // The add result is returned only when it is a PsiFile; otherwise the method falls through
      // to null.
      if (createdFile instanceof PsiFile) {
        return (PsiFile)createdFile;
      }
    }

    return null;
  }

  /**
   * Dialog subclass fixed to the unresolved reference: the template and class name fields are
   * disabled because the reference already fixes both. Focus starts on the file name field. The
   * namespace combo follows isEditable, and the directory combo suggests directories from the
   * given provider.
   */
  @NotNull
  private static PhpNewClassDialog getDialog(@NotNull final Project project, @Nullable final String className,
                                             @NotNull final ClassCreationType kindOfTemplate, @Nullable final String fileName,
                                             @Nullable final PsiDirectory suggestedDir,
                                             @NotNull final PhpDirectoryProvider provider,
                                             final String namespaceName, final boolean isEditable) {
    final PhpNewClassDialog dialog = new PhpNewClassDialog(project, suggestedDir) {
      @Override
      @Nullable
      public JComponent getPreferredFocusedComponent() {
        return myFileNameTextField;
      }

      @Override
      protected void init() {
        super.init();
        myTemplateComboBox.setEnabled(false);
        myNameTextField.setEnabled(false);
        setData(className, kindOfTemplate, fileName, namespaceName);
        myNamespaceCombobox.setEnabled(isEditable);
        myDirectoryCombobox.setDirectoryProvider(provider);
      }
    };
    return dialog;
  }

  /**
   * Fills the "PHP Constructor" code template, then removes blank lines and trailing spaces. The
   * regex folds each run of whitespace ending in a newline into one newline: "a  \n\n   \nb"
   * becomes "a\nb", while indentation after the last newline stays.
   */
  private static Pair<PhpDocComment, Method> createConstructor(final Project project,
                                                               @NotNull final PhpClass myClass,
                                                               @NotNull final NewExpression newExpression)
    throws PhpInvalidTemplateException {
    String prototype = PhpCodeUtil.getCodeTemplate("PHP Constructor", getConstructorAttributes(newExpression, myClass.getName()),
                                                   project);
    prototype = prototype.replaceAll("(\\s*\\n)+", "\n");
    return PhpConstructorGenerator.createConstructorFromTemplate(project, myClass.isInterface(), prototype);
  }

  /**
   * Builds the variables for the constructor template: CLASS_NAME, parameters taken from the `new`
   * call's arguments with their PHPDoc, and empty BODY and THROWS_DOC.
   */
  private static Properties getConstructorAttributes(@NotNull final NewExpression newExpression, final String name) {
    final Properties properties = new Properties();
    properties.setProperty("CLASS_NAME", name);

    Collection<PhpParameterInfo> parameterInfos = PhpAddMethodDeclarationQuickFix.getParametersInfos(newExpression);
    String paramList = PhpAddMethodDeclarationQuickFix.makeParameterList(newExpression.getProject(), parameterInfos, null, false, false);
    String paramDoc = PhpAddMethodDeclarationQuickFix.getParameterDoc(newExpression);
    // Drops the first and last character of the built list, so a list rendered as "($a, $b)"
    // becomes "$a, $b" and "()" becomes an empty string.
    properties.setProperty("PARAM_LIST", paramList.substring(1, paramList.length() - 1));
    properties.setProperty("BODY", "");
    properties.setProperty("PARAM_DOC", paramDoc);
    properties.setProperty("THROWS_DOC", "");

    return properties;
  }

  /**
   * Localized fix name, also returned by getFamilyName.
   */
  public static final String NAME = PhpBundle.message("quickfix.create.class");
}
