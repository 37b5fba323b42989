package com.jetbrains.php.refactoring.extractMethod;

import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorFontType;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.ex.FoldingModelEx;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentValidator;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.ui.MethodSignatureComponent;
import com.intellij.refactoring.ui.NameSuggestionsField;
import com.intellij.refactoring.ui.RefactoringDialog;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.JBColor;
import com.intellij.ui.TableUtil;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.table.JBTable;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.ListTableModel;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.lang.PhpFileType;
import com.jetbrains.php.lang.inspections.quickfix.PhpAddMethodDeclarationQuickFix;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpModifier.Access;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.refactoring.PhpFunctionCodeGenerator;
import com.jetbrains.php.refactoring.PhpNameUtil;
import com.jetbrains.php.refactoring.PhpRefactoringSettings;
import com.jetbrains.php.refactoring.PhpRefactoringUtil;
import com.jetbrains.php.refactoring.validation.PhpNameConflictDetector;
import com.jetbrains.php.refactoring.validation.PhpParameterValidator;

import gnu.trove.THashMap;
import gnu.trove.THashSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpExtractMethodDialog extends RefactoringDialog implements PhpExtractMethodSettings {
  private static final String HELP_ID = "refactoring.extractMethod";
  private static final String DIMENSION_SERVICE_KEY_BASE = "#com.jetbrains.php.refactoring.extractMethod.PhpExtractMethodDialog#";
  private static final String OPEN_TAG_PREFIX = "<?php ";
  // Set another font only for the table.
  private static Font defaultTableFont;

  static {
    defaultTableFont = EditorColorsManager.getInstance().getGlobalScheme().getFont(EditorFontType.PLAIN);
    defaultTableFont = new Font(defaultTableFont.getFontName(), defaultTableFont.getStyle(), 12);
  }

  private final NameSuggestionsField myNameSuggestionField;
  private JCheckBox myDeclareStaticCheckBox;
  private JRadioButton myPublicRadioButton;
  private JRadioButton myProtectedRadioButton;
  private JRadioButton myPrivateRadioButton;
  private JBTable myParametersTable;
  private JPanel myVisibilityPanel;
  private JPanel myNamePanel;
  private JCheckBox myReplaceBreakContinueWithReturnCheckBox;
  private JRadioButton myOutputByParametersRadioButton;
  private JRadioButton myOutputByReturnRadioButton;
  private JPanel myTransformationOptionsPanel;
  private JTextArea myOutputVariablesArea;
  private JPanel myOutputVariablesPanel;
  private JPanel mySignaturePreviewPanel;
  private JPanel myTopPanel;
  private JCheckBox myGeneratePhpDoc;
  private JPanel myDuplicatesPanel;
  private JPanel myNameTextFieldPanel;
  private JBCheckBox myDuplicatesCheckBox;
  private final PhpExtractMethodCodeFragment myFragment;
  private final PhpNameConflictDetector myNameConflictDetector;
  private List<PhpExtractMethodParameterInfo> myParameters;
  private ParametersTableModel myParametersTableModel;
  private final Set<PhpPsiElement> myOutputVariables;
  private final @NotNull String myDimensionServiceKey;
  private final Project myProject;
  private MethodSignatureComponent mySignatureComponent;

  protected PhpExtractMethodDialog(@NotNull Project project,
                                   @NotNull Set<PhpPsiElement> outputVariables,
                                   @NotNull PhpExtractMethodCodeFragment fragment,
                                   @NotNull PhpNameConflictDetector nameConflictDetector,
                                   boolean replaceBreakContinueWithReturnEnabled,
                                   boolean replaceBreakContinueWithReturn,
                                   boolean isDeclareStaticEnabled,
                                   boolean declareStaticEnabled,
                                   boolean declareStatic,
                                   @Nullable Access visibility,
                                   @NotNull String nameBorderTitle,
                                   @NotNull String dimensionServiceKeyPrefix) {
    super(project, false);
    myProject = project;
    myFragment = fragment;
    myNameConflictDetector = nameConflictDetector;
    myOutputVariables = outputVariables;

    $$$setupUI$$$();

    int outputVariablesSize = outputVariables.size();
    boolean isOutputValuesExists = outputVariablesSize > 0;
    myDimensionServiceKey = DIMENSION_SERVICE_KEY_BASE + dimensionServiceKeyPrefix + (isOutputValuesExists ? "1" : "0");

    StringBuilder outputVariablesBuilder = new StringBuilder();
    for (Iterator<PhpPsiElement> iterator = outputVariables.iterator(); iterator.hasNext(); ) {
      outputVariablesBuilder.append("$").append(iterator.next().getName());
      if (iterator.hasNext()) {
        outputVariablesBuilder.append(", ");
      }
    }
    myOutputVariablesArea.setText(outputVariablesBuilder.toString());

    myOutputByReturnRadioButton.setSelected(true);
    myOutputVariablesPanel.setVisible(isOutputValuesExists);

    myTransformationOptionsPanel.setVisible(replaceBreakContinueWithReturnEnabled);
    myReplaceBreakContinueWithReturnCheckBox.setSelected(replaceBreakContinueWithReturn);

    myDeclareStaticCheckBox.setVisible(isDeclareStaticEnabled);
    myDeclareStaticCheckBox.setEnabled(declareStaticEnabled);
    myDeclareStaticCheckBox.setSelected(declareStatic);

    if (visibility != null) {
      switch (visibility) {
        case PUBLIC -> {
          final Access defaultVisibility = PhpRefactoringSettings.getInstance().EXTRACT_METHOD_DEFAULT_VISIBILITY;
          switch (defaultVisibility) {
            case PUBLIC -> myPublicRadioButton.setSelected(true);
            case PROTECTED -> myProtectedRadioButton.setSelected(true);
            case PRIVATE -> myPrivateRadioButton.setSelected(true);
          }
        }
        case PROTECTED -> myProtectedRadioButton.setSelected(true);
        case PRIVATE -> myPrivateRadioButton.setSelected(true);
      }
    }
    else {
      myVisibilityPanel.setVisible(false);
    }

    myNamePanel.setBorder(IdeBorderFactory.createTitledBorder(nameBorderTitle, true));

    installValidationOnParametersTable(project);

    myNameSuggestionField = new NameSuggestionsField(fragment.suggestMethodNames().toArray(new String[0]), project, PhpFileType.INSTANCE);
    myNameTextFieldPanel.add(myNameSuggestionField);
  }

  private void initDuplicatesCountLabel(Project project, boolean isMethod) {
    myDuplicatesCheckBox.setVisible(false);
    var settings = this;
    PhpExtractMethodSettings extractMethodSettings = createDummySettings(settings);
    Function function = PhpExtractMethodHandler.createDefinition(project, extractMethodSettings, isMethod);
    ProgressManager.getInstance().run(new Task.Backgroundable(myProject, PhpBundle.message("PhpExtractMethodDialog.duplicates.pending")) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        int duplicatesCount = ReadAction.compute(() -> {
          PhpScopeHolder scopeHolder = myFragment.getScopeHolder();
          List<PsiElement> candidateScopes = PhpExtractMethodHandler.collectDuplicateScopes(scopeHolder, scopeHolder);
          return PhpExtractMethodHandler.createDuplicatesFinder(myFragment).findDuplicates(candidateScopes, function).size();
        });
        if (duplicatesCount > 0) {
          SwingUtilities.invokeLater(() -> {
            myDuplicatesCheckBox.setVisible(true);
            myDuplicatesCheckBox.setText(PhpBundle.message("PhpExtractMethodDialog.duplicates.count", duplicatesCount));
          });
        }
      }
    });
  }

  @Override
  public boolean processDuplicates() {
    return myDuplicatesCheckBox.isSelected();
  }

  private static @NotNull PhpExtractMethodSettings createDummySettings(PhpExtractMethodDialog settings) {
    return new PhpExtractMethodSettings() {
      @Override
      public @NotNull Set<PhpPsiElement> getOutputVariables() {
        return settings.myOutputVariables;
      }

      @Override
      public boolean isPassOutputByReference() {
        return settings.isPassOutputByReference();
      }

      @Override
      public boolean isReplaceBreakContinueWithReturn() {
        return settings.isReplaceBreakContinueWithReturn();
      }

      @Override
      public boolean generatePhpDoc() {
        return false;
      }

      @Override
      public @NotNull String getName() {
        return "dummy";
      }

      @Override
      public @NotNull List<PhpExtractMethodParameterInfo> getParameters() {
        return settings.getParameters();
      }

      @Override
      public @Nullable Access getVisibility() {
        return settings.getVisibility();
      }

      @Override
      public boolean isDeclareStatic() {
        return settings.isDeclareStatic();
      }

      @Override
      public @NotNull String getFunctionBody() {
        return settings.getFunctionBody();
      }

      @Override
      public @NotNull String getReturnType() {
        return "";
      }
    };
  }

  private void installValidationOnParametersTable(@NotNull Project project) {
    JTextField cellEditor = createParameterCellEditor(project);
    TableColumn col0 = myParametersTable.getColumnModel().getColumn(0);
    col0.setCellEditor(new DefaultCellEditor(cellEditor));

    Color defaultForeground = new DefaultTableCellRenderer().getForeground();
    col0.setCellRenderer(new DefaultTableCellRenderer() {
      @Override
      public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        size.height = Math.max(size.height, cellEditor.getPreferredSize().height);
        return size;
      }

      @Override
      public Component getTableCellRendererComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     boolean hasFocus,
                                                     int row,
                                                     int column) {
        var component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        var simpleValidation = validateParameterText(project, (String)value);
        if (simpleValidation != null) {
          component.setForeground(JBColor.RED);
        }
        else {
          component.setForeground(defaultForeground);
        }
        return component;
      }
    });
  }

  private static @NotNull JTextField createParameterCellEditor(@NotNull Project project) {
    var cellEditor = new JTextField();
    cellEditor.putClientProperty("JComponent.compactHeight", Boolean.TRUE);

    // Show the error outline on the cell editor while the parameter text is invalid.
    cellEditor.getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(@NotNull DocumentEvent e) {
        var simpleValidation = validateParameterText(project, cellEditor.getText());
        cellEditor.putClientProperty("JComponent.outline", simpleValidation != null ? "error" : null);
      }
    });

    new ComponentValidator(project)
      .withValidator(() -> {
        var simpleValidation = validateParameterText(project, cellEditor.getText());
        return withComponent(simpleValidation, cellEditor);
      })
      .installOn(cellEditor);
    cellEditor.getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(@NotNull DocumentEvent e) {
        ComponentValidator.getInstance(cellEditor).ifPresent(ComponentValidator::revalidate);
      }
    });
    return cellEditor;
  }

  private static ValidationInfo validateParameterText(@NotNull Project project,
                                                      String text) {
    Parameter parameter = PhpExtractMethodParameterInfo.constructParameter(project, text);
    return PhpParameterValidator.validateParameter(project, parameter, text, null);
  }

  private static @Nullable ValidationInfo withComponent(@Nullable ValidationInfo info, @Nullable JTextField cellEditor) {
    return info != null ? new ValidationInfo(info.message, cellEditor) : null;
  }

  private void createUIComponents() {
    myParametersTableModel = new ParametersTableModel();
    myParametersTable = new PhpExtractMethodParamsTable(myParametersTableModel);
    myParametersTable.setRowHeight(20);
  }

  public static @NotNull PhpExtractMethodDialog createExtractFunctionDialog(@NotNull Project project,
                                                                            @NotNull PhpExtractMethodCodeFragment fragment,
                                                                            @NotNull Set<PhpPsiElement> inputVariables,
                                                                            @NotNull Set<PhpPsiElement> outputVariables,
                                                                            @NotNull PhpNameConflictDetector nameConflictDetector,
                                                                            boolean replaceBreakContinueWithReturnEnabled,
                                                                            boolean replaceBreakContinueWithReturn) {
    var dialog = new PhpExtractMethodDialog(project, outputVariables, fragment, nameConflictDetector,
                                            replaceBreakContinueWithReturnEnabled, replaceBreakContinueWithReturn,
                                            false, false, false, null,
                                            PhpBundle.message("PhpExtractMethodDialog.function"), "function");
    dialog.init(fragment.getScopeHolder(), inputVariables, outputVariables);
    dialog.setTitle(PhpBundle.message("PhpExtractMethodDialog.extract.function"));
    dialog.init();
    return dialog;
  }

  public static @NotNull PhpExtractMethodDialog createExtractMethodDialog(@NotNull Project project,
                                                                          @NotNull PhpExtractMethodCodeFragment fragment,
                                                                          @NotNull Set<PhpPsiElement> inputVariables,
                                                                          Set<PhpPsiElement> outputVariables,
                                                                          @NotNull PhpNameConflictDetector nameConflictDetector,
                                                                          boolean replaceBreakContinueWithReturnEnabled,
                                                                          boolean replaceBreakContinueWithReturn,
                                                                          boolean isDeclareStaticEnabled,
                                                                          boolean isDeclareStatic,
                                                                          @NotNull Access visibility) {
    var dialog = new PhpExtractMethodDialog(project, outputVariables, fragment, nameConflictDetector,
                                            replaceBreakContinueWithReturnEnabled, replaceBreakContinueWithReturn,
                                            true, isDeclareStaticEnabled, isDeclareStatic, visibility,
                                            PhpBundle.message("PhpExtractMethodDialog.method"), "method");
    dialog.init(fragment.getScopeHolder(), inputVariables, outputVariables);
    dialog.setTitle(PhpBundle.message("PhpExtractMethodDialog.extract.method"));
    dialog.init();
    return dialog;
  }

  private void init(@NotNull PhpScopeHolder scopeHolder, @NotNull Set<PhpPsiElement> inputVariables,
                    @NotNull Set<PhpPsiElement> outputVariables) {
    myParameters = getParameterItems(scopeHolder, inputVariables, outputVariables);

    myParametersTableModel.init(myParameters);
    myParametersTable.setModel(myParametersTableModel);
    configureTableSelectionModel();

    myNameSuggestionField.addDataChangedListener(() -> updateSignaturePreview());

    var updateActionListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        updateSignaturePreview();
      }
    };

    var updateTableModelListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        boolean isPassByReference = isPassOutputByReference();
        List<PhpExtractMethodParameterInfo> infos = getParametersByReturnType(isPassByReference);
        updateParameters(infos, isPassByReference);
        myParametersTableModel.setReturnByRefMode(isPassByReference);
        updateSignaturePreview();
      }
    };
    myOutputByParametersRadioButton.addActionListener(updateTableModelListener);
    myOutputByParametersRadioButton.addActionListener(updateActionListener);
    myOutputByReturnRadioButton.addActionListener(updateTableModelListener);
    myOutputByReturnRadioButton.addActionListener(updateActionListener);
    myDeclareStaticCheckBox.addActionListener(updateActionListener);
    myPublicRadioButton.addActionListener(updateActionListener);
    myProtectedRadioButton.addActionListener(updateActionListener);
    myPrivateRadioButton.addActionListener(updateActionListener);
    myParametersTable.getModel().addTableModelListener(new TableModelListener() {
      @Override
      public void tableChanged(TableModelEvent e) {
        updateSignaturePreview();
      }
    });
    initSignaturePanel();
    updateSignaturePreview();
    initDuplicatesCountLabel(myProject, myVisibilityPanel.isVisible());
  }

  private void configureTableSelectionModel() {
    ListSelectionModel model = myParametersTable.getSelectionModel();
    model.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    model.setSelectionInterval(0, 0);
    myParametersTable.setSelectionModel(model);

    TableColumnModel columnModel = myParametersTable.getColumnModel();
    ListSelectionModel columnSelectionModel = columnModel.getSelectionModel();
    columnSelectionModel.setSelectionInterval(0, 0);
    myParametersTable.setColumnModel(columnModel);
  }

  @Override
  protected JComponent createNorthPanel() {
    var northPanel = new JPanel(new BorderLayout(0, 2));
    northPanel.add(myTopPanel, BorderLayout.NORTH);
    northPanel.add(myOutputVariablesPanel, BorderLayout.SOUTH);
    return northPanel;
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(createParametersPanel(), BorderLayout.CENTER);
    JPanel bottom = new JPanel();
    bottom.setLayout(new BoxLayout(bottom, BoxLayout.Y_AXIS));
    bottom.add(myTransformationOptionsPanel);
    bottom.add(mySignaturePreviewPanel);
    bottom.add(myDuplicatesPanel);
    panel.add(bottom, BorderLayout.SOUTH);
    panel.setBorder(JBUI.Borders.empty(5, 0, 0, 0));
    return panel;
  }

  private JPanel createParametersPanel() {
    myParametersTable.setFont(defaultTableFont);
    myParametersTable.setStriped(true);

    var parametersListDecorator = ToolbarDecorator.createDecorator(myParametersTable);
    parametersListDecorator.disableAddAction();
    parametersListDecorator.disableRemoveAction();

    return parametersListDecorator.createPanel();
  }

  private void initSignaturePanel() {
    Dimension size = new Dimension(-1, 130);
    mySignaturePreviewPanel.setPreferredSize(size);
    mySignaturePreviewPanel.setMinimumSize(size);

    mySignatureComponent = new MethodSignatureComponent("", myProject, PhpFileType.INSTANCE) {
      @Override
      protected @NotNull String getFileName() {
        return "dummy" + "." + PhpFileType.INSTANCE.getDefaultExtension();
      }

      @Override
      public void setText(@Nullable String text) {
        super.setText(OPEN_TAG_PREFIX + text);
      }

      @Override
      protected EditorEx createEditor() {
        final EditorEx editor = super.createEditor();
        final FoldingModelEx model = editor.getFoldingModel();
        model.runBatchFoldingOperation(() -> {
          final FoldRegion region = model.createFoldRegion(0, OPEN_TAG_PREFIX.length(), "", null, true);
          if (region != null) {
            region.setExpanded(false);
          }
        });
        return editor;
      }
    };
    mySignaturePreviewPanel.add(mySignatureComponent);
  }

  @Override
  public JComponent getPreferredFocusedComponent() {
    return myNameSuggestionField.getFocusableComponent();
  }

  @Override
  protected String getHelpId() {
    return HELP_ID;
  }

  private void updateParameters(@NotNull List<PhpExtractMethodParameterInfo> parameters, boolean isReturnByRef) {
    for (PhpExtractMethodParameterInfo parameter : parameters) {
      parameter.setIsReturnByRefMode(myProject, isReturnByRef);
    }
  }

  private void updateSignaturePreview() {
    if (mySignatureComponent != null) {
      mySignatureComponent.setSignature(PhpFunctionCodeGenerator.PREVIEW.generate(this));
    }
  }

  @Override
  protected String getDimensionServiceKey() {
    return myDimensionServiceKey;
  }

  @Override
  protected boolean postponeValidation() {
    return false;
  }

  @Override
  protected ValidationInfo doValidate() {
    String nameValidation = getNameValidation();
    if (nameValidation != null) {
      return new ValidationInfo(nameValidation, myNameSuggestionField.getFocusableComponent());
    }
    if (!myNameSuggestionField.getFocusableComponent().hasFocus() || StringUtil.isNotEmpty(getName())) {
      String nameConflicts = myNameConflictDetector.findConflicts(getName());
      if (nameConflicts != null) {
        return new ValidationInfo(nameConflicts, myNameSuggestionField.getFocusableComponent());
      }
    }

    return PhpParameterValidator.validate(myProject, myParametersTableModel.getItems());
  }

  @Override
  protected @NotNull Action getOKAction() {
    return getRefactorAction();
  }

  private String validateAndCommitData() {
    String nameValidation = getNameValidation();
    if (nameValidation != null) {
      return nameValidation;
    }
    final ValidationInfo info = PhpParameterValidator.validateAndCommit(myProject, myParametersTableModel.getItems());
    return info == null ? null : info.message;
  }

  private @Nullable String getNameValidation() {
    final String newName = getName();
    if (!PhpNameUtil.isValidFunctionName(newName)) {
      return PhpBundle.message("validation.invalid.identifier", newName);
    }

    return null;
  }

  @Override
  protected void doAction() {
    if (myParametersTable != null) {
      TableUtil.stopEditing(myParametersTable);
    }

    String message = validateAndCommitData();

    if (StringUtil.isNotEmpty(message)) {
      CommonRefactoringUtil.showErrorMessage(getTitle(), message, getHelpId(), myProject);
    }
    else {
      Access visibility = getVisibility();
      if (visibility != null) {
        PhpRefactoringSettings.getInstance().EXTRACT_METHOD_DEFAULT_VISIBILITY = visibility;
      }
      close(OK_EXIT_CODE);
    }
  }

  @Override
  protected boolean hasPreviewButton() {
    return false;
  }

  @Override
  public @NotNull String getName() {
    return myNameSuggestionField.getEnteredName().trim();
  }

  @Override
  public @NotNull List<PhpExtractMethodParameterInfo> getParameters() {
    //noinspection unchecked
    return ((ListTableModel<PhpExtractMethodParameterInfo>)myParametersTable.getModel()).getItems();
  }

  private List<PhpExtractMethodParameterInfo> getParametersByReturnType(boolean returnByRef) {
    return filterParametersByReturnType(myParameters, returnByRef);
  }

  protected static List<PhpExtractMethodParameterInfo> filterParametersByReturnType(
    List<? extends PhpExtractMethodParameterInfo> parameters, boolean returnByRef) {
    List<PhpExtractMethodParameterInfo> parameterForReturnType = new ArrayList<>(parameters.size());

    for (PhpExtractMethodParameterInfo parameter : parameters) {
      if (parameter.isEnabled(returnByRef)) {
        parameterForReturnType.add(parameter);
      }
    }

    return parameterForReturnType;
  }

  @Override
  public @Nullable Access getVisibility() {
    if (myPublicRadioButton.isSelected()) {
      return Access.PUBLIC;
    }
    if (myProtectedRadioButton.isSelected()) {
      return Access.PROTECTED;
    }
    if (myPrivateRadioButton.isSelected()) {
      return Access.PRIVATE;
    }
    return null;
  }

  @Override
  public boolean isDeclareStatic() {
    return myDeclareStaticCheckBox.isSelected();
  }

  @Override
  public @NotNull String getFunctionBody() {
    return myFragment.generateCodeText();
  }

  private PhpType getPreviewReturnType() {
    if (myFragment instanceof PhpExtractMethodExpressionCodeFragment) {
      return ((PhpExtractMethodExpressionCodeFragment)myFragment).getExpression().getType();
    }
    if (isPassOutputByReference()) {
      return null;
    }
    Set<PhpPsiElement> variables = getOutputVariables();
    if (variables.size() == 1) {
      final PhpPsiElement next = variables.iterator().next();
      if (next instanceof PhpTypedElement) {
        return ((PhpTypedElement)next).getType();
      }
    }
    if (variables.size() > 1) {
      return PhpType.ARRAY;
    }
    return null;
  }

  @Override
  public @NotNull String getReturnType() {
    final PhpType type = getPreviewReturnType();
    if (type == null) {
      return "";
    }
    PhpScopeHolder holder = myFragment.getScopeHolder();
    final Function function = ObjectUtils.tryCast(holder, Function.class);
    return StringUtil.notNullize(PhpExtractMethodHandler.getReturnTypePresentation(myProject, type, holder, function));
  }

  @Override
  public boolean isPassOutputByReference() {
    return myOutputByParametersRadioButton.isSelected();
  }

  @Override
  public boolean isReplaceBreakContinueWithReturn() {
    return myReplaceBreakContinueWithReturnCheckBox.isSelected();
  }

  @Override
  public boolean generatePhpDoc() {
    return myGeneratePhpDoc.isSelected();
  }

  @Override
  public @NotNull Set<PhpPsiElement> getOutputVariables() {
    return myOutputVariables;
  }

  public static @NotNull List<PhpExtractMethodParameterInfo> getParameterItems(@NotNull PhpScopeHolder scopeHolder,
                                                                               @NotNull Set<PhpPsiElement> inputVariables,
                                                                               @NotNull Set<PhpPsiElement> outputVariables) {
    Set<String> inputVariablesNames = ContainerUtil.map2Set(inputVariables, item -> item.getName());
    Set<String> outputVariablesNames = ContainerUtil.map2Set(outputVariables, item -> item.getName());
    List<PhpExtractMethodParameterInfo> parameterInfos = new ArrayList<>();
    Set<CharSequence> addedVariables = new THashSet<>();
    if (scopeHolder instanceof Function) {
      final Parameter[] parameters = ((Function)scopeHolder).getParameters();
      for (Parameter parameter : parameters) {
        final String name = parameter.getName();
        final boolean isInOutput = outputVariablesNames.contains(name);
        if (inputVariablesNames.contains(name)) {
          final String type = PhpRefactoringUtil.getParameterTypeDeclarationString(parameter);
          final PhpExtractMethodParameterInfo.ParameterType parameterType =
            isInOutput ? PhpExtractMethodParameterInfo.ParameterType.RETURN_BY_REF_OR_VALUE :
            PhpExtractMethodParameterInfo.ParameterType.NOT_FOR_RETURN;
          parameterInfos.add(new PhpExtractMethodParameterInfo(parameterType, type, name, parameter.isPassByRef()));
          addedVariables.add(name);
        }
        else {
          if (isInOutput) {
            final String type = PhpRefactoringUtil.getParameterTypeDeclarationString(parameter);
            parameterInfos.add(new PhpExtractMethodParameterInfo(PhpExtractMethodParameterInfo.ParameterType.RETURN_BY_REF, type, name, true));
            addedVariables.add(name);
          }
        }
      }
    }
    for (PhpPsiElement inputVariable : inputVariables) {
      String name = StringUtil.notNullize(inputVariable.getName());
      if (!addedVariables.contains(name)) {
        final PhpExtractMethodParameterInfo.ParameterType parameterType =
          outputVariablesNames.contains(name) ? PhpExtractMethodParameterInfo.ParameterType.RETURN_BY_REF_OR_VALUE :
          PhpExtractMethodParameterInfo.ParameterType.NOT_FOR_RETURN;
        parameterInfos.add(new PhpExtractMethodParameterInfo(parameterType, PhpAddMethodDeclarationQuickFix
                                    .createTypeHint(inputVariable, scopeHolder, false, false), name, false));
        addedVariables.add(name);
      }
    }
    for (PhpPsiElement outputVariable : outputVariables) {
      String name = StringUtil.notNullize(outputVariable.getName());
      if (!addedVariables.contains(name)) {
        parameterInfos.add(new PhpExtractMethodParameterInfo(PhpExtractMethodParameterInfo.ParameterType.RETURN_BY_REF, "", name, true));
      }
    }
    return parameterInfos;
  }

  /**
   * Method generated by IntelliJ IDEA GUI Designer
   * >>> IMPORTANT!! <<<
   * DO NOT edit this method OR call it in your code!
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    createUIComponents();
    final JPanel panel1 = new JPanel();
    panel1.setLayout(new GridLayoutManager(6, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myTopPanel = new JPanel();
    myTopPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel1.add(myTopPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                               GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                               GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    myNamePanel = new JPanel();
    myNamePanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myTopPanel.add(myNamePanel,
                   new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                       GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW |
                                       GridConstraints.SIZEPOLICY_WANT_GROW,
                                       GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0,
                                       false));
    final JBLabel jBLabel1 = new JBLabel();
    this.$$$loadLabelText$$$(jBLabel1,
                             ResourceBundle.getBundle("messages/PhpBundle").getString("PhpExtractMethodDialog.name"));
    myNamePanel.add(jBLabel1, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                  GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0,
                                                  false));
    myDeclareStaticCheckBox = new JCheckBox();
    this.$$$loadButtonText$$$(myDeclareStaticCheckBox,
                              ResourceBundle.getBundle("messages/PhpBundle").getString("PhpExtractMethodDialog.declare.static"));
    myNamePanel.add(myDeclareStaticCheckBox, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                                 GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                                 GridConstraints.SIZEPOLICY_FIXED, null,
                                                                 null, null, 0, false));
    myGeneratePhpDoc = new JCheckBox();
    myGeneratePhpDoc.setSelected(true);
    this.$$$loadButtonText$$$(myGeneratePhpDoc,
                              ResourceBundle.getBundle("messages/PhpBundle").getString("PhpExtractMethodDialog.generate.php.doc"));
    myNamePanel.add(myGeneratePhpDoc, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                          GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                          GridConstraints.SIZEPOLICY_FIXED, null, null,
                                                          null, 0, false));
    myNameTextFieldPanel = new JPanel();
    myNameTextFieldPanel.setLayout(new BorderLayout(0, 0));
    myNamePanel.add(myNameTextFieldPanel, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                              GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                              GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    myVisibilityPanel = new JPanel();
    myVisibilityPanel.setLayout(new GridLayoutManager(5, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myVisibilityPanel.putClientProperty("BorderFactoryClass", "");
    myTopPanel.add(myVisibilityPanel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                          GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null,
                                                          null, 0, false));
    final com.intellij.uiDesigner.core.Spacer spacer1 = new com.intellij.uiDesigner.core.Spacer();
    myVisibilityPanel.add(spacer1, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                       GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                                       GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null,
                                                       null, 0, false));
    final com.intellij.uiDesigner.core.Spacer spacer2 = new com.intellij.uiDesigner.core.Spacer();
    myVisibilityPanel.add(spacer2, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                                                       GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                       GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                                       null, null, null, 0, false));
    myPublicRadioButton = new JRadioButton();
    this.$$$loadButtonText$$$(myPublicRadioButton,
                              ResourceBundle.getBundle("messages/PhpBundle").getString("PhpExtractMethodDialog.public"));
    myVisibilityPanel.add(myPublicRadioButton, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                                   GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                                   GridConstraints.SIZEPOLICY_FIXED,
                                                                   null, null, null, 0, false));
    myProtectedRadioButton = new JRadioButton();
    this.$$$loadButtonText$$$(myProtectedRadioButton,
                              ResourceBundle.getBundle("messages/PhpBundle").getString("PhpExtractMethodDialog.protected"));
    myVisibilityPanel.add(myProtectedRadioButton, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                                      GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                                      GridConstraints.SIZEPOLICY_FIXED,
                                                                      null, null, null, 0, false));
    myPrivateRadioButton = new JRadioButton();
    this.$$$loadButtonText$$$(myPrivateRadioButton,
                              ResourceBundle.getBundle("messages/PhpBundle").getString("PhpExtractMethodDialog.private"));
    myVisibilityPanel.add(myPrivateRadioButton, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                                    GridConstraints.SIZEPOLICY_FIXED,
                                                                    null, null, null, 0, false));
    final JBLabel jBLabel2 = new JBLabel();
    this.$$$loadLabelText$$$(jBLabel2,
                             ResourceBundle.getBundle("messages/PhpBundle").getString("PhpExtractMethodDialog.visibility"));
    myVisibilityPanel.add(jBLabel2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
                                                        null, 0, false));
    mySignaturePreviewPanel = new JPanel();
    mySignaturePreviewPanel.setLayout(new BorderLayout(0, 0));
    mySignaturePreviewPanel.putClientProperty("BorderFactoryClass", "com.intellij.ui.IdeBorderFactory$PlainSmallWithoutIndent");
    panel1.add(mySignaturePreviewPanel, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW |
                                                            GridConstraints.SIZEPOLICY_WANT_GROW,
                                                            null, null, null, 0, false));
    mySignaturePreviewPanel.setBorder(com.intellij.ui.IdeBorderFactory.PlainSmallWithoutIndent
                                        .createTitledBorder(null,
                                                            ResourceBundle.getBundle("messages/PhpBundle")
                                                              .getString("PhpExtractMethodDialog.signature.preview"),
                                                            TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null,
                                                            null));
    final JPanel panel2 = new JPanel();
    panel2.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel2.setVisible(true);
    panel2.putClientProperty("BorderFactoryClass", "com.intellij.ui.IdeBorderFactory$PlainSmallWithoutIndent");
    panel1.add(panel2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                           GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                           GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0,
                                           false));
    panel2
      .setBorder(com.intellij.ui.IdeBorderFactory.PlainSmallWithoutIndent.createTitledBorder(null,
                                                  ResourceBundle.getBundle("messages/PhpBundle").getString("PhpExtractMethodDialog.parameters"),
                                                  TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    final JPanel panel3 = new JPanel();
    panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    panel2.add(panel3, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                           GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                           GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0,
                                           false));
    final JBScrollPane jBScrollPane1 = new JBScrollPane();
    panel3.add(jBScrollPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                  GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW |
                                                  GridConstraints.SIZEPOLICY_WANT_GROW,
                                                  GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW |
                                                  GridConstraints.SIZEPOLICY_WANT_GROW, null, null,
                                                  null, 0, false));
    myParametersTable.setShowVerticalLines(true);
    myParametersTable.setToolTipText(
      ResourceBundle.getBundle("messages/PhpBundle").getString("refactoring.extract.method.tooltip"));
    jBScrollPane1.setViewportView(myParametersTable);
    myTransformationOptionsPanel = new JPanel();
    myTransformationOptionsPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myTransformationOptionsPanel.putClientProperty("BorderFactoryClass", "com.intellij.ui.IdeBorderFactory$PlainSmallWithIndent");
    panel1.add(myTransformationOptionsPanel, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                                 GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                                 GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                                 null, null, null, 0, false));
    myTransformationOptionsPanel
      .setBorder(com.intellij.ui.IdeBorderFactory.PlainSmallWithIndent
                   .createTitledBorder(null,
                                       ResourceBundle.getBundle("messages/PhpBundle")
                                         .getString("PhpExtractMethodDialog.transformation.options"),
                                       TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    myReplaceBreakContinueWithReturnCheckBox = new JCheckBox();
    this.$$$loadButtonText$$$(myReplaceBreakContinueWithReturnCheckBox,
                              ResourceBundle.getBundle("messages/PhpBundle")
                                .getString("PhpExtractMethodDialog.replace.tail.break.continue.with.return"));
    myTransformationOptionsPanel.add(myReplaceBreakContinueWithReturnCheckBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                                                                                                   GridConstraints.FILL_NONE,
                                                                                                   GridConstraints.SIZEPOLICY_CAN_SHRINK |
                                                                                                   GridConstraints.SIZEPOLICY_CAN_GROW,
                                                                                                   GridConstraints.SIZEPOLICY_FIXED, null,
                                                                                                   null, null, 0, false));
    myOutputVariablesPanel = new JPanel();
    myOutputVariablesPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myOutputVariablesPanel.putClientProperty("BorderFactoryClass", "com.intellij.ui.IdeBorderFactory$PlainSmallWithIndent");
    panel1.add(myOutputVariablesPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                           GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                           GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null,
                                                           null, null, 0, false));
    myOutputVariablesPanel
      .setBorder(com.intellij.ui.IdeBorderFactory.PlainSmallWithIndent.createTitledBorder(null,
                                                  ResourceBundle.getBundle("messages/PhpBundle").getString("PhpExtractMethodDialog.output.variables"),
                                                  TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    final JBScrollPane jBScrollPane2 = new JBScrollPane();
    myOutputVariablesPanel.add(jBScrollPane2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                                  GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW |
                                                                  GridConstraints.SIZEPOLICY_WANT_GROW,
                                                                  GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW |
                                                                  GridConstraints.SIZEPOLICY_WANT_GROW,
                                                                  null, null, null, 0, false));
    myOutputVariablesArea = new JTextArea();
    myOutputVariablesArea.setColumns(10);
    myOutputVariablesArea.setEditable(false);
    myOutputVariablesArea.setRows(1);
    myOutputVariablesArea.setText("");
    myOutputVariablesArea.setWrapStyleWord(true);
    jBScrollPane2.setViewportView(myOutputVariablesArea);
    final Container container1 = new JPanel();
    container1.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myOutputVariablesPanel.add(container1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                               GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                               GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                               null, null, null, 0, false));
    final JLabel label1 = new JLabel();
    this.$$$loadLabelText$$$(label1,
                             ResourceBundle.getBundle("messages/PhpBundle").getString("PhpExtractMethodDialog.return.output.through"));
    container1.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                               GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0,
                                               false));
    final com.intellij.uiDesigner.core.Spacer spacer3 = new com.intellij.uiDesigner.core.Spacer();
    container1.add(spacer3, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                                                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                                                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0,
                                                false));
    myOutputByReturnRadioButton = new JRadioButton();
    this.$$$loadButtonText$$$(myOutputByReturnRadioButton,
                              ResourceBundle.getBundle("messages/PhpBundle").getString("PhpExtractMethodDialog.return.output.through.return"));
    container1.add(myOutputByReturnRadioButton, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                                    GridConstraints.SIZEPOLICY_FIXED,
                                                                    null, null, null, 1, false));
    myOutputByParametersRadioButton = new JRadioButton();
    this.$$$loadButtonText$$$(myOutputByParametersRadioButton,
                              ResourceBundle.getBundle("messages/PhpBundle")
                                .getString("PhpExtractMethodDialog.return.output.through.ref.parameters"));
    container1.add(myOutputByParametersRadioButton, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                                        GridConstraints.SIZEPOLICY_FIXED,
                                                                        null, null, null, 1, false));
    myDuplicatesPanel = new JPanel();
    myDuplicatesPanel.setLayout(new BorderLayout(0, 0));
    panel1.add(myDuplicatesPanel, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                      GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                                                      GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW |
                                                      GridConstraints.SIZEPOLICY_WANT_GROW, null,
                                                      null, null, 0, false));
    myDuplicatesCheckBox = new JBCheckBox();
    myDuplicatesCheckBox.setSelected(true);
    myDuplicatesPanel.add(myDuplicatesCheckBox, BorderLayout.CENTER);
    final ButtonGroup buttonGroup;
    buttonGroup = new ButtonGroup();
    buttonGroup.add(myPublicRadioButton);
    buttonGroup.add(myProtectedRadioButton);
    buttonGroup.add(myPrivateRadioButton);
    final ButtonGroup buttonGroup1;
    buttonGroup1 = new ButtonGroup();
    buttonGroup1.add(myOutputByReturnRadioButton);
    buttonGroup1.add(myOutputByParametersRadioButton);
  }

  /** @noinspection ALL */
  private void $$$loadLabelText$$$(JLabel component, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) break;
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    component.setText(result.toString());
    if (haveMnemonic) {
      component.setDisplayedMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  /** @noinspection ALL */
  private void $$$loadButtonText$$$(AbstractButton component, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) break;
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    component.setText(result.toString());
    if (haveMnemonic) {
      component.setMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  private static class ParameterColumnInfo extends ColumnInfo<PhpExtractMethodParameterInfo, String> {
    private ParameterColumnInfo() {
      super("Parameter");
    }

    @Override
    public String valueOf(PhpExtractMethodParameterInfo parameterInfo) {
      return parameterInfo.getParameterPreviewText();
    }

    @Override
    public boolean isCellEditable(PhpExtractMethodParameterInfo info) {
      return true;
    }

    @Override
    public void setValue(PhpExtractMethodParameterInfo info, String value) {
      info.setParameterText(value);
    }
  }

  private static class ParametersTableModel extends ListTableModel<PhpExtractMethodParameterInfo> {
    private final Map<Integer, PhpExtractMethodParameterInfo> rowNumToParameter = new THashMap<>();
    private int rowCount;

    private boolean myReturnByRefMode = true;

    ParametersTableModel() {
      super(new ParameterColumnInfo());

      rowCount = 0;
    }

    public void init(final @NotNull List<PhpExtractMethodParameterInfo> parameterInfos) {
      rowCount = parameterInfos.size();
      setItems(parameterInfos);
      setReturnByRefMode(false);
    }

    public void setReturnByRefMode(boolean returnByRefMode) {
      if (returnByRefMode != myReturnByRefMode) {
        List<PhpExtractMethodParameterInfo> currentItems = getItems();
        List<PhpExtractMethodParameterInfo> resultItems = new ArrayList<>(10);
        if (returnByRefMode) {
          int addedFromCurrent = 0;
          for (int i = 0; i < rowCount; i++) {
            if (rowNumToParameter.containsKey(i)) {
              resultItems.add(rowNumToParameter.remove(i));
            }
            else {
              resultItems.add(currentItems.get(addedFromCurrent));
              addedFromCurrent++;
            }
          }
          setItems(resultItems);
        }
        else {
          for (int i = 0; i < currentItems.size(); i++) {
            PhpExtractMethodParameterInfo item = currentItems.get(i);
            if (item.isEnabled(returnByRefMode)) {
              resultItems.add(item);
            }
            else {
              rowNumToParameter.put(i, item);
            }
          }
        }
        setItems(resultItems);
        myReturnByRefMode = returnByRefMode;
        fireTableDataChanged();
      }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      super.setValueAt(aValue, rowIndex, columnIndex);
      fireTableDataChanged();
    }
  }
}
