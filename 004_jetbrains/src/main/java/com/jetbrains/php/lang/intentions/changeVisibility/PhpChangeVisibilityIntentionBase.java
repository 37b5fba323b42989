/*
 * Changes the visibility of a PHP method, property or class constant to the access level a
 * subclass returns from getTargetAccess. isAvailable and invoke both start from getTargetElement,
 * which maps the caret element to a class member. Methods go through the change-signature
 * processor, optionally retargeted to their deepest super method after a popup choice. Fields and
 * constants either get their whole declaration list's modifier rewritten, or are split out into a
 * new declaration when the user picks one field of a multi-field list. Before a field edit whose
 * current access isWeakerThan the target, conflicts from references and super members are gathered
 * under a progress bar and shown in a ConflictsDialog.
 */
package com.jetbrains.php.lang.intentions.changeVisibility;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.colors.EditorColors;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupAdapter;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.LightweightWindowEvent;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.tree.TokenSet;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.ui.ConflictsDialog;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.refactoring.util.RefactoringUIUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.annotator.PhpAnnotatorVisitor;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocProperty;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureHandler;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureProcessor;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureUsageSearcher;
import com.jetbrains.php.refactoring.changeSignature.PhpMethodDescriptor;
import com.jetbrains.php.refactoring.changeSignature.PhpParameterInfo;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PhpChangeVisibilityIntentionBase extends BaseElementAtCaretIntentionAction {
  /**
   * Popup label for the whole-list choice; callbacks compare the chosen string against it, so it
   * must match the list item exactly.
   */
  private static final String ALL_FIELDS_IN_LIST = "All fields";
  /**
   * Element types of declaration lists, covering both property lists and constant lists; used to
   * find the list that owns a field.
   */
  private final static TokenSet FIELDS_TS = TokenSet.create(PhpElementTypes.CLASS_FIELDS, PhpElementTypes.CLASS_CONSTANTS);

  /**
   * Popup label for keeping the change on the selected method; compared by string equality in the
   * chosen-item callback.
   */
  private static final String CURRENT_METHOD_TEXT = "Current Method only";
  /**
   * Static, so it is shared by every instance and persists across invocations; read only in
   * unit-test mode in place of the popup choice, where true means all fields of the list.
   */
  private static boolean ourChangeAllFields;

  /**
   * Sets the all-fields choice used in unit-test mode; the value stays until set again.
   */
  public static void setChangeAllFields(boolean changeAllFields) {
    ourChangeAllFields = changeAllFields;
  }

  /**
   * Target visibility that drives the action text, the modifiers built for edits and every
   * accessibility check in the conflict search.
   */
  @NotNull
  protected abstract PhpModifier.Access getTargetAccess();

  @Override
  public void invoke(@NotNull final Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // Null when the caret is not on a method or field, or sits on the modifier list of a
    // declaration that holds several fields.
    final PhpClassMember targetElement = getTargetElement(element);

    if (targetElement == null) {
      return;
    }

    if (targetElement instanceof Method) {
      changeAccess(project, editor, (Method)targetElement);
    }
    else if (targetElement instanceof Field) { // fields/constants
      // Walks up to the enclosing property or constant declaration list; the modifier of a field
      // lives on that list, not on the field itself.
      final PhpPsiElement fieldsList = PhpPsiUtil.getParentByCondition(targetElement, phpPsiElement -> PhpPsiUtil.isOfType(phpPsiElement, FIELDS_TS));

      if (fieldsList == null) {
        return;
      }

      final List<Field> allFieldsInList = PhpPsiUtil.getChildren(fieldsList, Field.INSTANCEOF);

      // Several fields share one modifier, so the user must choose between splitting out the
      // selected field and changing the whole list.
      if (allFieldsInList.size() > 1) {  // more than one field in list, ask user what to do
        final Field selectedField = (Field)targetElement;
        changeAccessViaPopup(editor, selectedField, fieldsList, allFieldsInList);
      }
      else {
        // A lone field is passed as candidate, but changeAccess still rewrites the list because
        // the list size is not greater than one.
        changeAccess((Field)targetElement, fieldsList, allFieldsInList);
      }
    }
  }

  /**
   * Looks up the deepest super method, with a flag for constructors, and offers it only when
   * isAvailable accepts it: it belongs to a non-interface class and is not already at the target
   * access. Otherwise the current method is changed directly.
   */
  private void changeAccess(@NotNull final Project project, @NotNull final Editor editor, @NotNull final Method currentMethod) {
    final Method superMethod = PhpChangeSignatureUsageSearcher.findDeepestSuperMethod(currentMethod, currentMethod.getMethodType(false) == Method.MethodType.CONSTRUCTOR);
    if (isAvailable(superMethod)) {
      final String containingName = superMethod.getContainingClass() != null ? superMethod.getContainingClass().getName() : superMethod.getContainingFile().getName();
      final String message = "Method in parent " + containingName + " and its descendants";
      JBPopupFactory.getInstance().createPopupChooserBuilder(Arrays.asList(CURRENT_METHOD_TEXT, message))
        .setTitle("Target")
        .setMovable(true)
        .setResizable(false)
        .setRequestFocus(true)
        .setItemChosenCallback((o) -> doChangeAccess(project, editor, StringUtil.equals(CURRENT_METHOD_TEXT, o) ? currentMethod : superMethod))
        .createPopup().showInBestPositionFor(editor);
    }
    else {
      doChangeAccess(project, editor, currentMethod);
    }
  }

  /**
   * A non-empty status from refactorStatus aborts with an error hint. Otherwise the processor is
   * run with the method's own name, return type and parameters, so the requested access is the
   * only value that differs.
   */
  private void doChangeAccess(@NotNull final Project project, @NotNull final Editor editor, @NotNull final Method method) {
    final String errorMessage = PhpChangeSignatureHandler.refactorStatus(project, method);
    if (StringUtil.isNotEmpty(errorMessage)) {
      CommonRefactoringUtil.showErrorHint(project, editor, errorMessage, getFamilyName(), null);
      return;
    }

    new PhpChangeSignatureProcessor(project,
                                    new PhpMethodDescriptor(method),
                                    getTargetAccess().toString(), method.getName(), getReturnType(method),
                                    getParametersInfo(method),
                                    Collections.emptySet(),
                                    false).run();
  }

  /**
   * Each parameter keeps its original index, so the processor sees no reordering. For example,
   * f($a, $b) yields infos for index 0 with $a and index 1 with $b.
   */
  @NotNull
  private static PhpParameterInfo[] getParametersInfo(@NotNull Method method) {
    final Parameter[] parameters = method.getParameters();
    final PhpParameterInfo[] infos = new PhpParameterInfo[parameters.length];
    for (int i = 0; i < parameters.length; i++) {
      infos[i] = new PhpParameterInfo(i, parameters[i]);
    }
    return infos;
  }

  private void changeAccessViaPopup(@NotNull Editor editor, @NotNull Field selectedField, @NotNull PhpPsiElement fieldsList, @NotNull List<Field> allFieldsInList) {
    // Tests cannot interact with a popup, so the static flag decides: a null candidate means the
    // whole list.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      changeAccess(!ourChangeAllFields ? selectedField : null, fieldsList, allFieldsInList);
      return;
    }

    // Shared by the selection callback and the close listener, so the preview highlight of the
    // currently selected item is removed when the popup closes, whatever option was chosen.
    final List<RangeHighlighter> highlighters = ContainerUtil.newSmartList();
    final String message = "Only '" + selectedField.getName() + "'";
    JBPopupFactory.getInstance().createPopupChooserBuilder(Arrays.asList(message, ALL_FIELDS_IN_LIST))
      .setItemSelectedCallback((o) -> handleHighlighting(o, editor, selectedField, fieldsList, highlighters))
      .setTitle("Expressions")
      .setMovable(true)
      .setResizable(false)
      .setRequestFocus(true)
      .setItemChosenCallback((o) -> changeAccess(!StringUtil.equals(ALL_FIELDS_IN_LIST, o) ? selectedField : null, fieldsList, allFieldsInList))
      .addListener(new JBPopupAdapter() {
        @Override
        public void onClosed(@NotNull LightweightWindowEvent event) {
          dropHighlighters(highlighters);
        }
      }).createPopup().showInBestPositionFor(editor);
  }

  private static void handleHighlighting(String option, Editor editor, PhpClassMember targetElement, PhpPsiElement classFieldsList, List<RangeHighlighter> highlighters) {
    // A null option can arrive when the selection is cleared; the existing highlight is then left
    // in place.
    if (option == null) {
      return;
    }
    // The previous highlight is dropped first, so at most one preview range is shown at a time.
    dropHighlighters(highlighters);
    if (StringUtil.equals(ALL_FIELDS_IN_LIST, option)) {
      highlighters.add(addRangeHighlighter(editor, classFieldsList));
    }
    else {
      highlighters.add(addRangeHighlighter(editor, targetElement));
    }
  }

  public static void dropHighlighters(@NotNull List<RangeHighlighter> highlighters) {
    // Disposes each highlighter from the editor markup, then clears the list so the same list can
    // be refilled by later selections.
    highlighters.forEach(RangeMarker::dispose);
    highlighters.clear();
  }

  @NotNull
  public static RangeHighlighter addRangeHighlighter(Editor editor, PsiElement element) {
    final TextRange range = element.getTextRange();
    final TextAttributes attributes = EditorColorsManager.getInstance().getGlobalScheme().getAttributes(EditorColors.SEARCH_RESULT_ATTRIBUTES);
    // Highlights exactly the element's text range with the global scheme's search-result
    // attributes at the fixed layer 5999.
    return editor.getMarkupModel().addRangeHighlighter(range.getStartOffset(), range.getEndOffset(), 5999,
                                                       attributes,
                                                       HighlighterTargetArea.EXACT_RANGE
    );
  }

  private void changeFieldListAccess(@NotNull final PhpPsiElement fieldsList, @NotNull final PhpModifier modifier) {
    // Constant lists are handled separately because they may have no modifier list to replace.
    if (PhpPsiUtil.isOfType(fieldsList, PhpElementTypes.CLASS_CONSTANTS)) {
      changeConstantListAccess(fieldsList);
      return;
    }

    // If a property list has no PhpModifierList child, nothing is changed.
    final PsiElement modifierList = PhpPsiUtil.getChildOfType(fieldsList, PhpElementTypes.MODIFIER_LIST);
    if (modifierList instanceof PhpModifierList) {
      // Only the access is swapped; abstractness and state (such as static) are copied from the
      // list's current modifier.
      final PhpModifierList changedModifierList = PhpPsiElementFactory.createModifierList(
        fieldsList.getProject(),
        PhpModifier.instance(getTargetAccess(), modifier.getAbstractness(), modifier.getState()));

      WriteCommandAction.runWriteCommandAction(fieldsList.getProject(), () -> {
        // The file must be made writable before the PSI replacement inside the write command.
        ReadonlyStatusHandler.ensureFilesWritable(
          modifierList.getProject(),
          new VirtualFile[]{modifierList.getContainingFile().getVirtualFile()});
        modifierList.replace(changedModifierList);
      });
    }
  }

  private void changeConstantListAccess(@NotNull final PhpPsiElement constantsList) {
    final Project project = constantsList.getProject();

    // Builds a modifier list that carries only the target access, using IMPLEMENTED and DYNAMIC as
    // the non-access parts.
    final PhpModifierList modifierList = PhpPsiElementFactory.createModifierList(
      project,
      PhpModifier.instance(getTargetAccess(), PhpModifier.Abstractness.IMPLEMENTED, PhpModifier.State.DYNAMIC));

    final PsiElement firstChild = constantsList.getFirstChild();

    WriteCommandAction.runWriteCommandAction(project, () -> {
      ReadonlyStatusHandler.ensureFilesWritable(
        project,
        new VirtualFile[]{firstChild.getContainingFile().getVirtualFile()});
      // An existing modifier list is replaced. Without one, the new list is inserted before the
      // first child, so the access keyword comes ahead of the constant declaration.
      if (PhpPsiUtil.isOfType(firstChild, PhpElementTypes.MODIFIER_LIST)) {
        firstChild.replace(modifierList);
      }
      else {
        constantsList.addBefore(modifierList, firstChild);
      }
    });
  }

  private void changeAccess(@Nullable Field accessChangeCandidate, @NotNull PhpPsiElement fieldsList, @NotNull List<Field> allFieldsInList) {
    // All fields in a list share its modifier, so the first field's modifier stands for the list;
    // the list is assumed non-empty.
    final PhpModifier modifier = ObjectUtils.notNull(ContainerUtil.getFirstItem(allFieldsInList)).getModifier();
    // The single-field split is used only when a candidate exists and the list holds more than one
    // field; every other case rewrites the whole list.
    final Runnable callback = (accessChangeCandidate != null && allFieldsInList.size() > 1)
                               ? (() -> changeModifierAccess(accessChangeCandidate, fieldsList))
                               : (() -> changeFieldListAccess(fieldsList, modifier));

    // Conflicts are searched only when the current access isWeakerThan the target. They are
    // limited to the chosen field, or to all fields when the whole list changes.
    if (modifier.getAccess().isWeakerThan(getTargetAccess())) {
      final Project project = fieldsList.getProject();
      final MultiMap<PsiElement, String> conflicts =
        findConflicts(project, accessChangeCandidate != null ? Collections.singleton(accessChangeCandidate) : allFieldsInList);
      if (checkConflicts(project, conflicts, callback)) return;
    }
    callback.run();
  }

  /**
   * Returns true when the caller must stop: either the search was cancelled (null) or the user
   * declined the conflicts dialog. An empty map returns false so the edit proceeds.
   */
  private static boolean checkConflicts(@NotNull Project project, MultiMap<PsiElement, String> conflicts, Runnable callback) {
    if (conflicts == null) {
      return true;
    }
    if (!conflicts.isEmpty()) {
      if (ApplicationManager.getApplication().isUnitTestMode()) {
        // Unit tests get an exception in place of the modal dialog whenever conflicts exist.
        throw new CommonRefactoringUtil.RefactoringErrorHintException("");
      }

      final ConflictsDialog conflictsDialog = new ConflictsDialog(project, conflicts, callback);
      if (!conflictsDialog.showAndGet()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Builds the replacement declaration before the write command, then removes the field together
   * with a comma and adds the new declaration right after the old list. For example, choosing $b
   * in public $a, $b = 2; leaves $a in the list and adds a separate declaration of $b with the
   * target access and default text 2.
   */
  private void changeModifierAccess(@NotNull Field field, @NotNull PhpPsiElement fieldsList) {
    final PhpPsiElement changedFieldsList = copyFieldAndChangeAccess(field, field.getName(), getDefaultValueText(field));
    WriteCommandAction.runWriteCommandAction(field.getProject(), () -> {
      ReadonlyStatusHandler.ensureFilesWritable(
        field.getProject(),
        new VirtualFile[]{fieldsList.getContainingFile().getVirtualFile()});
      PhpCodeEditUtil.removeStatementWithDelivery(field, PhpTokenTypes.opCOMMA);
      fieldsList.getParent().addAfter(changedFieldsList, fieldsList);
    });
  }

  @Nullable
  private static String getDefaultValueText(Field field) {
    // Null when the field has no initializer, so the copy is created without a default value.
    final PsiElement defaultValue = hasDefaultValue(field) ? field.getDefaultValue() : null;
    return defaultValue != null ? defaultValue.getText() : null;
  }

  private static boolean hasDefaultValue(@NotNull Field field) {
    // Detects an initializer by checking whether the token just before the field's last child,
    // skipping whitespace, is the assignment operator.
    return PhpPsiUtil.isOfType(PhpPsiUtil.getPrevSiblingIgnoreWhitespace(field.getLastChild(), true), PhpTokenTypes.opASGN);
  }

  @NotNull
  private PhpPsiElement copyFieldAndChangeAccess(Field field, String fieldName, @Nullable String defaultValueText) {
    final PhpModifier changedModifier =
            PhpModifier.instance(getTargetAccess(), field.getModifier().getAbstractness(), field.getModifier().getState());

    // Constants receive only the access, plus an empty string when the default text is null.
    // Properties keep the original abstractness and state.
    return field.isConstant()
           ? PhpPsiElementFactory.createClassConstant(field.getProject(), changedModifier.getAccess(), fieldName,
                                                      StringUtil.notNullize(defaultValueText))
           : PhpPsiElementFactory.createClassField(field.getProject(), changedModifier, fieldName, defaultValueText);
  }

  @Nullable
  private MultiMap<PsiElement, String> findConflicts(Project project, Collection<Field> accessChangeCandidates) {
    final MultiMap<PsiElement, String> conflicts = new MultiMap<>();
    // Runs as a cancellable synchronous progress task inside a read action; a false result
    // (cancellation) turns into null, which callers treat as abort.
    if (!ProgressManager.getInstance().runProcessWithProgressSynchronously(() -> ReadAction.run(() -> {
      for (Field field : accessChangeCandidates) {
        final PhpClass containingClass = field.getContainingClass();
        // Fields without a containing class cannot be checked for accessibility and are skipped.
        if (containingClass == null) {
          continue;
        }
        collectConflictsFromSuperMembers(conflicts, field);
        collectConflictsFromReferences(conflicts, field, containingClass);
      }
    }), RefactoringBundle.message("detecting.possible.conflicts"), true, project)) {
      return null;
    }
    return conflicts;
  }

  private void collectConflictsFromReferences(MultiMap<PsiElement, String> conflicts, Field field, PhpClass containingClass) {
    // Searches the field's use scope and checks only member references. Each one is tested for
    // accessibility from its resolved class under the target access; returning true keeps the
    // search going.
    ReferencesSearch.search(field, field.getUseScope())
                    .forEach((Processor<PsiReference>)ref -> {
                      if (ref instanceof MemberReference) {
                        final PhpClass current = PhpAnnotatorVisitor.resolveClassReference((MemberReference)ref, getTargetAccess());
                        if (PhpAnnotatorVisitor.isReferenceNotAccessibleFrom((MemberReference)ref, containingClass, getTargetAccess(), current)) {
                          putConflict(conflicts, field, ref.getElement(), current);
                        }
                      }
                      return true;
                    });
  }

  private void collectConflictsFromSuperMembers(MultiMap<PsiElement, String> conflicts, Field field) {
    // The first super member whose access isWeakerThan the target is recorded as a conflict, and
    // returning false stops the hierarchy walk there.
    PhpClassHierarchyUtils.processSuperMembers(field, (baseField, subClass, baseClass) -> {
      if (baseField.getModifier().getAccess().isWeakerThan(getTargetAccess())) {
        putConflict(conflicts, field, (Field)baseField, baseClass);
        return false;
      }
      return true;
    });
  }

  private void putConflict(MultiMap<PsiElement, String> conflicts, Field field, PsiElement usage, @Nullable PhpClass current) {
    // Messages are keyed by the usage element, so several conflicts at one usage accumulate. The
    // class name is shown when known, otherwise the file name.
    final String currentName = current != null ? current.getName() : usage.getContainingFile().getName();
    final String conflictMessage =
      PhpBundle.message("change.signature.visibility.not.accessible",
                        RefactoringUIUtil.getDescription(field, true),
                        getTargetAccess(), currentName);
    conflicts.putValue(usage, conflictMessage);
  }

  @Nullable
  private static String getReturnType(@NotNull Function function) {
    // The declared return type is passed as text unchanged, and as null when the function declares
    // none.
    final PsiElement returnType = function.getReturnType();
    return returnType != null ? returnType.getText(): null;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    final PhpClassMember targetElement = getTargetElement(element);
    return isAvailable(targetElement);
  }

  @Contract("null->false")
  private boolean isAvailable(@Nullable PhpClassMember targetElement) {
    // The contract holds: a null member has no containing class, so the method returns false.
    final PhpClass containingClass = targetElement != null ? targetElement.getContainingClass() : null;
    if (containingClass == null || containingClass.isInterface()) {
      return false;
    }

    // Constants are offered only when the project language level supports class constant
    // visibility.
    if (!PhpProjectConfigurationFacade.getInstance(targetElement.getProject()).getLanguageLevel().hasFeature(
            PhpLanguageFeature.CLASS_CONSTANT_VISIBILITY) && targetElement instanceof Field && ((Field)targetElement).isConstant()) {
      return false;
    }

    // Members without an explicit visibility keyword get null access, so they are always offered.
    // For example, function f() {} with a public target is still available.
    return getAccess(targetElement) != getTargetAccess();
  }

  @Nullable
  private static PhpModifier.Access getAccess(PhpClassMember targetMember) {
    // A method carries its own modifier list, while a field's modifier list sits on its parent
    // declaration list.
    final PhpModifierList modifierList = PhpPsiUtil.getChildByCondition(targetMember instanceof Method ? targetMember : targetMember.getParent(), PhpModifierList.INSTANCEOF);
    return modifierList == null || PhpPsiUtil.getChildOfType(modifierList, PhpTokenTypes.tsVISIBILITY_MODIFIERS) == null ?
            null : targetMember.getModifier().getAccess();
  }

  @Nullable
  private static PhpClassMember getTargetElement(@NotNull PsiElement element) {
    // The caret element is usually a name or keyword token; its parent is the member or, for
    // keywords, the modifier list one level below it.
    PsiElement parent = element.getParent();
    if (parent instanceof PhpModifierList) {
      parent = parent.getParent();
    }
    // Members declared in doc comments are excluded.
    if (parent instanceof PhpDocMethod || parent instanceof PhpDocProperty) {
      return null;
    }

    if (PhpPsiUtil.isOfType(parent, FIELDS_TS)) {
      final List<Field> allFields = PhpPsiUtil.getChildren(parent, Field.INSTANCEOF);
      // a declaration list is a target only when it holds a single field
      return allFields.size() == 1 ? allFields.get(0) : null;
    }
    // Any parent other than a method or field yields null; the cast then narrows it to the member
    // type.
    return !(parent instanceof Method) && !(parent instanceof Field) ? null : ObjectUtils.tryCast(parent, PhpClassMember.class);
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    // The text is built from the target access's toString, so each subclass gets its own label.
    return "Make '" + getTargetAccess().toString() + "'";
  }

  @NotNull
  @Override
  public String getText() {
    return getFamilyName();
  }

  @Override
  public boolean startInWriteAction() {
    // Invocation shows popups and runs a progress task, and each edit opens its own write command,
    // so it must not start inside a write action.
    return false;
  }
}
