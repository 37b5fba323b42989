/*
 * Adds constructor parameters that initialize chosen fields of a PHP class that has its own
 * constructor. A field qualifies when it is private and non-static and has no in-place initializer
 * and no setter, and when the constructor's control flow never writes a field of that name. invoke
 * collects the qualifying fields and lets the user pick some. It maps each picked field to a
 * uniquely named, possibly typed parameter. If the constructor has references, it runs a
 * change-signature refactoring; otherwise it edits the declaration directly. Both paths end in
 * generateFieldAssignments, which appends `$this->field = $param;` statements to the constructor
 * body.
 */
package com.jetbrains.php.lang.intentions.addConstructorParameters;

import com.google.common.base.Predicates;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.generation.ClassMember;
import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.ide.util.MemberChooser;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessFieldByVariableInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.actions.PhpNamedElementNode;
import com.jetbrains.php.lang.actions.generation.PhpGenerateFieldAccessorHandlerBase;
import com.jetbrains.php.lang.intentions.generators.PhpAccessorsGenerator;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.refactoring.PhpFunctionCodeGenerator;
import com.jetbrains.php.refactoring.PhpNameUtil;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureProcessor;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureUsageProcessor;
import com.jetbrains.php.refactoring.changeSignature.PhpMethodDescriptor;
import com.jetbrains.php.refactoring.changeSignature.PhpParameterInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpAddConstructorParametersIntention extends BaseElementAtCaretIntentionAction {
  /**
   * Serves as both the family name and the displayed text.
   */
  public static final String TEXT = PhpBundle.message("intention.add.constructor.parameters");

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    Field targetField = getTargetField(element);
    if (targetField == null) return;
    PhpClass clazz = targetField.getContainingClass();
    if (clazz == null) return;
    Method constructor = clazz.getOwnConstructor();
    if (constructor == null) return;
    // The field under the caret is pre-selected in the chooser; an empty result means the user
    // cancelled or picked nothing.
    Collection<Field> selectedFields = chooseFields(getUninitializedFields(clazz), project, targetField);
    if (selectedFields.isEmpty()) {
      return;
    }
    // Runs only after the chooser, but before any edit, so nothing changes if the file cannot be
    // made writable.
    if (!FileModificationService.getInstance().prepareFileForWrite(clazz.getContainingFile())) {
      return;
    }
    final Map<Field, PhpParameterInfo> fieldsToParameters = createFieldsToParametersMap(selectedFields, constructor);
    // A referenced constructor goes through change signature so its call sites are updated too; an
    // unreferenced one only needs its declaration edited.
    if (hasUsages(constructor)) {
      invokeChangeSignatureRefactoring(project, constructor, fieldsToParameters);
    }
    else {
      addParametersToConstructorDeclaration(project, constructor, fieldsToParameters);
    }
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!PhpWorkaroundUtil.isIntentionAvailable(element)) return false;
    Field field = getTargetField(element);
    if (field == null) return false;
    PhpClass clazz = field.getContainingClass();
    if (clazz == null || clazz.getOwnConstructor() == null) return false;
    // This cheap modifier, initializer and setter check runs before getUninitializedFields walks
    // the constructor's control flow.
    if (mayBeInitialized(field)) return false;
    return getUninitializedFields(clazz).contains(field);
  }

  @NotNull
  protected Map<Field, PhpParameterInfo> createFieldsToParametersMap(@NotNull Collection<Field> fields, @NotNull Method constructor) {
    // Parameter names start as the field names. PhpNameUtil.unique gets the existing parameter
    // names so the new ones can be adjusted in this list to avoid clashes.
    List<String> initializingParametersNames = ContainerUtil.map(fields, Field::getName);
    PhpNameUtil.unique(initializingParametersNames,
                       ContainerUtil.map2Set(constructor.getParameters(), parameter -> parameter.getName()));
    Project project = constructor.getProject();
    final Map<Field, PhpParameterInfo> fieldsToParameters = new LinkedHashMap<>();
    // zip pairs fields and names by position, which holds because the names were mapped from the
    // same collection in the same order.
    for (Pair<Field, String> fieldToParameterName : ContainerUtil.zip(fields, initializingParametersNames)) {
      Field field = fieldToParameterName.first;
      PhpParameterInfo parameterInfo = new PhpParameterInfo(-1, fieldToParameterName.second);
      PhpType fieldType = field.getType();
      // A type hint is written when the language level supports scalar hints or when the type is
      // not scalar. Example: an int field on a level without scalar hints gets no hint, while a
      // class-typed field gets its type relativized to the constructor's namespace.
      if (PhpProjectConfigurationFacade.getInstance(project).getLanguageLevel()
                                                            .hasFeature(PhpLanguageFeature.SCALAR_TYPE_HINTS) ||
          !PhpType.isScalar(fieldType, project)) {
        parameterInfo.setTypeText(fieldType.global(project).toStringRelativized(constructor.getNamespaceName()));
      }
      // The LinkedHashMap keeps the chooser order, so parameters and assignments come out in that
      // order.
      fieldsToParameters.put(field, parameterInfo);
    }

    return fieldsToParameters;
  }

  private static void invokeChangeSignatureRefactoring(@NotNull Project project,
                                                       @NotNull Method constructor,
                                                       @NotNull Map<Field, PhpParameterInfo> fieldsToParameters) {
    PhpMethodDescriptor constructorDescriptor = new PhpMethodDescriptor(constructor);
    List<PhpParameterInfo> parameterInfos = constructorDescriptor.getParameters();
    // New parameters are appended after the existing ones, so current arguments keep their
    // positions.
    parameterInfos.addAll(fieldsToParameters.values());

    // The assignments are deferred to the callback so they are inserted only after the new
    // signature exists.
    Runnable generateFieldAssignmentsCallback = () -> generateFieldAssignments(constructor, fieldsToParameters);

    // Without a UI, the processor runs immediately, keeping the constructor's current visibility.
    if (ApplicationManager.getApplication().isHeadlessEnvironment()) {
      PhpAddConstructorParametersChangeSignatureDialog.createPhpChangeSignatureProcessor(project, constructorDescriptor, constructorDescriptor.getVisibility(),
                                                                                         parameterInfos, generateFieldAssignmentsCallback).run();
    }
    else {
      PhpAddConstructorParametersChangeSignatureDialog changeSignatureDialog =
        new PhpAddConstructorParametersChangeSignatureDialog(project, constructorDescriptor, generateFieldAssignmentsCallback);

      // Pre-fills the dialog with the extended list, so the user can still edit or reorder the new
      // parameters.
      changeSignatureDialog.setParameterInfos(parameterInfos);
      changeSignatureDialog.show();
    }
  }

  private static void addParametersToConstructorDeclaration(@NotNull Project project,
                                                            @NotNull Method constructor,
                                                            @NotNull Map<Field, PhpParameterInfo> fieldsToParameters) {
    // All edits share one write command and so form a single undoable step.
    WriteCommandAction.runWriteCommandAction(project, () -> {
      PsiElement parameterList = PhpPsiUtil.getChildOfType(constructor, PhpElementTypes.PARAMETER_LIST);
      for (PhpParameterInfo parameterInfo : fieldsToParameters.values()) {
        // Each parameter's text is built from its name and type text, parsed into PSI, and
        // appended to the existing parameter list.
        String parameterText = PhpFunctionCodeGenerator.generateParameter(parameterInfo);
        PhpChangeSignatureProcessor.addParameter(parameterList, PhpPsiElementFactory.createComplexParameter(project, parameterText));
      }
      generateFieldAssignments(constructor, fieldsToParameters);
      // Runs last, once the parameter list and body have their final form.
      PhpChangeSignatureUsageProcessor.fixPhpDoc(constructor, false);
    });
  }

  @NotNull
  private static Collection<Field> chooseFields(@NotNull Collection<Field> uninitializedFields,
                                                @NotNull Project project,
                                                @NotNull Field toSelect) {
    // The chooser is skipped for a single candidate or in headless mode, and then every
    // uninitialized field is used.
    if (uninitializedFields.size() == 1) return uninitializedFields;
    if (ApplicationManager.getApplication().isHeadlessEnvironment()) return uninitializedFields;
    // Orders the nodes as the fields appear in their source files, rather than in collection
    // order.
    Collection<PhpNamedElementNode> orderedUninitializedFields =
      PhpGenerateFieldAccessorHandlerBase.fixOrderToBeAsOriginalFiles(
        ContainerUtil.map2Array(uninitializedFields, PhpNamedElementNode.class, PhpNamedElementNode::new));
    MemberChooser<PhpNamedElementNode> fieldsChooser =
      new MemberChooser<>(orderedUninitializedFields.toArray(new PhpNamedElementNode[0]), false, true,
                          project);
    fieldsChooser.setCopyJavadocVisible(false);
    fieldsChooser.selectElements(new ClassMember[]{new PhpNamedElementNode(toSelect)});
    fieldsChooser.setTitle(PhpBundle.message("intention.add.constructor.parameters.fields.chooser.dialog.title"));

    if (!fieldsChooser.showAndGet()) {
      // Cancelling returns an empty collection, which makes invoke stop.
      return Collections.emptyList();
    }
    Collection<PhpNamedElementNode> selectedFieldNodes = fieldsChooser.getSelectedElements();
    if (selectedFieldNodes == null) return Collections.emptyList();
    List<Field> selectedFields = new ArrayList<>();
    for (PhpNamedElementNode fieldNode : selectedFieldNodes) {
      // Nodes whose element is not a Field are dropped.
      ObjectUtils.consumeIfCast(fieldNode.getPsiElement(), Field.class, field -> selectedFields.add(field));
    }
    return selectedFields;
  }

  private static boolean hasUsages(@NotNull Method constructor) {
    // Any reference counts, and the search stops at the first one found.
    return ReferencesSearch.search(constructor).findFirst() != null;
  }

  private static boolean hasSetters(Field field) {
    // A field with a setter can be assigned from outside, so it is treated as possibly
    // initialized.
    return new PhpAccessorsGenerator(field).findSetters().length > 0;
  }

  @NotNull
  private static Collection<Field> getUninitializedFields(@NotNull PhpClass clazz) {
    Method constructor = clazz.getOwnConstructor();
    Set<String> initializedFieldNames = new HashSet<>();
    if (constructor != null) {
      // Walks every instruction of the constructor's control flow and records the name of each
      // field that is written.
      PhpInstruction[] instructions = constructor.getControlFlow().getInstructions();
      for (PhpInstruction instruction : instructions) {
        instruction.process(new PhpInstructionProcessor() {
          @Override
          public boolean processAccessFieldByVariableInstruction(PhpAccessFieldByVariableInstruction instruction) {
            if (instruction.getAccess().isWrite()) {
              FieldReference fieldReference = ObjectUtils.tryCast(instruction.getAnchor(), FieldReference.class);
              if (fieldReference != null) {
                // Matching is by name only, so a write to a same-named field through any variable
                // marks the field as initialized.
                initializedFieldNames.add(fieldReference.getName());
              }
            }
            return super.processAccessFieldByVariableInstruction(instruction);
          }
        });
      }
    }

    // Keeps the class's own fields that are neither written in the constructor nor possibly set
    // elsewhere; the LinkedHashSet preserves declaration order.
    return StreamEx.of(clazz.getOwnFields())
      .filter(field -> !initializedFieldNames.contains(field.getName()))
      .filter(Predicates.not(PhpAddConstructorParametersIntention::mayBeInitialized))
      .collect(Collectors.toCollection(LinkedHashSet::new));
  }

  private static boolean mayBeInitialized(Field field) {
    PhpModifier fieldModifier = field.getModifier();
    // A true result excludes the field, for example a public field, a static one, or `private $a =
    // 1;`.
    return !fieldModifier.isPrivate() ||
           fieldModifier.isStatic() ||
           isInitializedInplace(field) ||
           hasSetters(field);
  }

  private static void generateFieldAssignments(@NotNull Method constructor, @NotNull Map<Field, PhpParameterInfo> fieldsToParameters) {
    if (fieldsToParameters.isEmpty()) return;
    // The constructor body; without one, nothing is generated.
    PsiElement groupStatement = PhpPsiUtil.getChildByCondition(constructor, GroupStatement.INSTANCEOF);
    if (groupStatement == null) return;
    for (Map.Entry<Field, PhpParameterInfo> fieldToParameter : fieldsToParameters.entrySet()) {
      // Example: field `name` mapped to parameter `name2` produces `$this->name = $name2;`.
      AssignmentExpression assignmentExpression = PhpPsiElementFactory
        .createPhpPsiFromText(constructor.getProject(), AssignmentExpression.class,
                              "$this->" + fieldToParameter.getKey().getName() + " = $" + fieldToParameter.getValue().getName() + ";");
      // The parsed statement consists of the assignment followed by its semicolon sibling, and
      // both are needed for the inserted range.
      PsiElement semicolon = assignmentExpression.getNextSibling();
      if (semicolon == null) {
        // With no semicolon, the loop ends and the remaining entries get no assignment.
        return;
      }
      // Inserting before the group's last child, its closing brace, appends each statement at the
      // end of the body in map order.
      groupStatement.addRangeBefore(assignmentExpression, semicolon, groupStatement.getLastChild());
    }
  }

  private static boolean isInitializedInplace(@NotNull Field field) {
    // For `private $a = 1;` the field's last child is the value `1`, whose previous non-whitespace
    // sibling is `=`.
    return PhpPsiUtil.isOfType(PhpPsiUtil.getPrevSiblingIgnoreWhitespace(field.getLastChild(), true), PhpTokenTypes.opASGN);
  }

  @Nullable
  private static Field getTargetField(@NotNull PsiElement element) {
    // The caret element's direct parent must be the Field, for example when the caret is on the
    // field's name.
    return ObjectUtils.tryCast(element.getParent(), Field.class);
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return TEXT;
  }

  @NotNull
  @Override
  public String getText() {
    return TEXT;
  }

  @Override
  public boolean startInWriteAction() {
    // invoke shows dialogs and opens its own write command, so it must not start inside a write
    // action.
    return false;
  }
}
