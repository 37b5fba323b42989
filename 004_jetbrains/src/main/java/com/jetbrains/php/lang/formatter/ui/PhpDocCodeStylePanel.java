package com.jetbrains.php.lang.formatter.ui;

import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.EditorHighlighterFactory;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.PopupChooserBuilder;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.ui.AnActionButton;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.ListSpeedSearch;
import com.intellij.ui.ListUtil;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.fields.IntegerField;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.PhpFileType;
import com.jetbrains.php.lang.formatter.PhpCodeStyleSettings;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.BiConsumer;
import java.util.function.ToIntFunction;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.NotNull;

/**
 * Settings manager for the PHPDoc formatter options.
 */
public class PhpDocCodeStylePanel extends CodeStyleAbstractPanel
{
    public static final String UNEXPECTED = "unexpected ";
    private static final int PHPDOC_PARAM_MIN_SPACES = 1;
    private static final int PHPDOC_PARAM_MAX_SPACES = 8;
    private final CodeStyleSettings mySettings;
    private JPanel myMainPanel;
    private JPanel myPreviewPanel;
    private JCheckBox myAlignPhpDocParamsBox;
    private JCheckBox myAlignCommentsBox;
    private JCheckBox myKeepBlankLines;
    private JCheckBox myBlankLinesAroundParamTags;
    private JCheckBox myBlankLineBeforeTags;
    private JCheckBox myWrapLongLinesBox;
    private JCheckBox myUseFQCNCheckBox;
    private JPanel myGeneratedPhpDocPanel;
    private JCheckBox myForceNullPositionCheckBox;
    private JRadioButton myNullInTheFrontRadioButton;
    private JRadioButton myNullAtTheEndRadioButton;
    private JPanel myPhpDocElementsOrderPanel;
    private JBCheckBox mySortPHPDocBlocksJBCheckBox;
    private JPanel myPhpDocOrderPanel;
    private PhpDocMemberOrderList myPhpDocMemberOrderList;
    private JPanel myPhpDocParamSpacesPanel;
    private IntegerField myPhpDocParamSpacesBetweenTagAndTypeField;
    private IntegerField myPhpDocParamSpacesBetweenTypeAndNameField;
    private IntegerField myPhpDocParamSpacesBetweenNameAndDescriptionField;


    protected PhpDocCodeStylePanel(CodeStyleSettings settings)
    {
        super(settings);
        mySettings = settings;
        $$$setupUI$$$();
        installPreviewPanel(myPreviewPanel);
        ItemListener itemListener = new ItemListener() {
            public void itemStateChanged(final ItemEvent e)
            {
                somethingChanged();
            }
        };
        myAlignPhpDocParamsBox.addItemListener(itemListener);
        myAlignCommentsBox.addItemListener(itemListener);
        myBlankLineBeforeTags.addItemListener(itemListener);
        myKeepBlankLines.addItemListener(itemListener);
        myBlankLinesAroundParamTags.addItemListener(itemListener);
        myWrapLongLinesBox.addItemListener(itemListener);
        myGeneratedPhpDocPanel.setBorder(IdeBorderFactory.createTitledBorder(PhpBundle.message("phpdoc.code.style.generated.doc.blocks")));
        myPhpDocOrderPanel.setBorder(IdeBorderFactory.createTitledBorder(PhpBundle.message("phpdoc.code.style.sort.doc.blocks")));
        myPhpDocParamSpacesPanel.setBorder(IdeBorderFactory.createTitledBorder(PhpBundle.message("phpdoc.code.style.param.spaces.panel")));
        myForceNullPositionCheckBox.addActionListener(event -> {
            myNullInTheFrontRadioButton.setEnabled(myForceNullPositionCheckBox.isSelected());
            myNullAtTheEndRadioButton.setEnabled(myForceNullPositionCheckBox.isSelected());
        });
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(myNullInTheFrontRadioButton);
        buttonGroup.add(myNullAtTheEndRadioButton);
        mySortPHPDocBlocksJBCheckBox.addItemListener(e -> myPhpDocMemberOrderList.setEnabled(mySortPHPDocBlocksJBCheckBox.isSelected()));
    }

    @Override
    protected int getRightMargin()
    {
        return 60;
    }

    @Override
    protected EditorHighlighter createHighlighter(EditorColorsScheme scheme)
    {
        return EditorHighlighterFactory.getInstance().createEditorHighlighter(new LightVirtualFile("a.php"), scheme, null);
    }

    @Override
    @NotNull
    protected FileType getFileType()
    {
        return PhpFileType.INSTANCE;
    }

    @Override
    protected String getPreviewText()
    {
        return "<?php\n\n/**\n * This is a sample function to illustrate additional PHP formatter\n * " +
                "options.\n * @param $one The first parameter\n * @param int $two The second parameter\n * @param string " +
                "$three The third parameter with a longer comment to illustrate wrapping.\n * @return void\n " +
                "* @author J.S.\n *\n *\n * @license GPL\n */\nfunction " +
                "foo($one, $two = 0, $three = \"String\")\n{\n}\n\n?>";
    }

    @Override
    public void apply(CodeStyleSettings settings)
    {
        PhpCodeStyleSettings phpSettings = settings.getCustomSettings(PhpCodeStyleSettings.class);
        phpSettings.ALIGN_PHPDOC_PARAM_NAMES = myAlignPhpDocParamsBox.isSelected();
        phpSettings.ALIGN_PHPDOC_COMMENTS = myAlignCommentsBox.isSelected();
        phpSettings.PHPDOC_BLANK_LINE_BEFORE_TAGS = myBlankLineBeforeTags.isSelected();
        phpSettings.PHPDOC_KEEP_BLANK_LINES = myKeepBlankLines.isSelected();
        phpSettings.PHPDOC_BLANK_LINES_AROUND_PARAMETERS = myBlankLinesAroundParamTags.isSelected();
        phpSettings.PHPDOC_WRAP_LONG_LINES = myWrapLongLinesBox.isSelected();
        phpSettings.PHPDOC_USE_FQCN = myUseFQCNCheckBox.isSelected();
        phpSettings.NULL_TYPE_POSITION = myForceNullPositionCheckBox.isSelected()
                ? (myNullAtTheEndRadioButton.isSelected() ? PhpCodeStyleSettings.PhpDocNullPosition.IN_THE_END
                : PhpCodeStyleSettings.PhpDocNullPosition.IN_THE_BEGINNING)
                : PhpCodeStyleSettings.PhpDocNullPosition.DONT_FORCE;
        myPhpDocMemberOrderList.apply(phpSettings);
        phpSettings.SORT_PHPDOC_ELEMENTS = mySortPHPDocBlocksJBCheckBox.isSelected();
        phpSettings.PHPDOC_PARAM_SPACES_BETWEEN_TAG_AND_TYPE = myPhpDocParamSpacesBetweenTagAndTypeField.getValue();
        phpSettings.PHPDOC_PARAM_SPACES_BETWEEN_TYPE_AND_NAME = myPhpDocParamSpacesBetweenTypeAndNameField.getValue();
        phpSettings.PHPDOC_PARAM_SPACES_BETWEEN_NAME_AND_DESCRIPTION =
                myPhpDocParamSpacesBetweenNameAndDescriptionField.getValue();
    }

    /**
     * Returns true if anything on this panel is different from the given settings.
     *
     * @param settings the settings to compare with
     * @return <code>boolean</code>
     */
    @Override
    public boolean isModified(CodeStyleSettings settings)
    {
        boolean isModified = false;
        PhpCodeStyleSettings optionsFormatter = settings.getCustomSettings(PhpCodeStyleSettings.class);
        isModified = isModified || (optionsFormatter.ALIGN_PHPDOC_PARAM_NAMES != myAlignPhpDocParamsBox.isSelected());
        isModified = isModified || myPhpDocMemberOrderList.isModified(optionsFormatter);
        isModified = isModified || (optionsFormatter.SORT_PHPDOC_ELEMENTS != mySortPHPDocBlocksJBCheckBox.isSelected());
        isModified = isModified || (optionsFormatter.ALIGN_PHPDOC_COMMENTS != myAlignCommentsBox.isSelected());
        isModified = isModified || (optionsFormatter.PHPDOC_BLANK_LINE_BEFORE_TAGS != myBlankLineBeforeTags.isSelected());
        isModified = isModified || (optionsFormatter.PHPDOC_KEEP_BLANK_LINES != myKeepBlankLines.isSelected());
        isModified = isModified || (optionsFormatter.PHPDOC_BLANK_LINES_AROUND_PARAMETERS != myBlankLinesAroundParamTags.isSelected());
        isModified = isModified || (optionsFormatter.PHPDOC_WRAP_LONG_LINES != myWrapLongLinesBox.isSelected());
        isModified = isModified || (optionsFormatter.PHPDOC_USE_FQCN != myUseFQCNCheckBox.isSelected());
        isModified = isModified || (optionsFormatter.NULL_TYPE_POSITION != (myForceNullPositionCheckBox.isSelected()
                ? (myNullAtTheEndRadioButton.isSelected() ? PhpCodeStyleSettings.PhpDocNullPosition.IN_THE_END
                : PhpCodeStyleSettings.PhpDocNullPosition.IN_THE_BEGINNING)
                : PhpCodeStyleSettings.PhpDocNullPosition.DONT_FORCE));
        isModified = isModified ||
                (optionsFormatter.PHPDOC_PARAM_SPACES_BETWEEN_TAG_AND_TYPE != myPhpDocParamSpacesBetweenTagAndTypeField.getValue());
        isModified = isModified ||
                (optionsFormatter.PHPDOC_PARAM_SPACES_BETWEEN_TYPE_AND_NAME != myPhpDocParamSpacesBetweenTypeAndNameField.getValue());
        isModified = isModified ||
                (optionsFormatter.PHPDOC_PARAM_SPACES_BETWEEN_NAME_AND_DESCRIPTION != myPhpDocParamSpacesBetweenNameAndDescriptionField.getValue());

        return isModified;
    }

    @Override
    public JComponent getPanel()
    {
        return myMainPanel;
    }

    /**
     * Sets all the fields to their state in the given settings.
     */
    @Override
    protected void resetImpl(CodeStyleSettings settings)
    {
        PhpCodeStyleSettings optionsFormatter = settings.getCustomSettings(PhpCodeStyleSettings.class);
        myAlignPhpDocParamsBox.setSelected(optionsFormatter.ALIGN_PHPDOC_PARAM_NAMES);
        myAlignCommentsBox.setSelected(optionsFormatter.ALIGN_PHPDOC_COMMENTS);
        myBlankLineBeforeTags.setSelected(optionsFormatter.PHPDOC_BLANK_LINE_BEFORE_TAGS);
        myKeepBlankLines.setSelected(optionsFormatter.PHPDOC_KEEP_BLANK_LINES);
        myBlankLinesAroundParamTags.setSelected(optionsFormatter.PHPDOC_BLANK_LINES_AROUND_PARAMETERS);
        myWrapLongLinesBox.setSelected(optionsFormatter.PHPDOC_WRAP_LONG_LINES);
        myUseFQCNCheckBox.setSelected(optionsFormatter.PHPDOC_USE_FQCN);
        myForceNullPositionCheckBox.setSelected(optionsFormatter.NULL_TYPE_POSITION != PhpCodeStyleSettings.PhpDocNullPosition.DONT_FORCE);
        if (optionsFormatter.NULL_TYPE_POSITION == PhpCodeStyleSettings.PhpDocNullPosition.IN_THE_BEGINNING) {
            myNullInTheFrontRadioButton.setSelected(true);
        } else {
            myNullAtTheEndRadioButton.setSelected(true);
        }
        myNullInTheFrontRadioButton.setEnabled(optionsFormatter.NULL_TYPE_POSITION != PhpCodeStyleSettings.PhpDocNullPosition.DONT_FORCE);
        myNullAtTheEndRadioButton.setEnabled(optionsFormatter.NULL_TYPE_POSITION != PhpCodeStyleSettings.PhpDocNullPosition.DONT_FORCE);
        myPhpDocMemberOrderList.reset(optionsFormatter);
        mySortPHPDocBlocksJBCheckBox.setSelected(optionsFormatter.SORT_PHPDOC_ELEMENTS);
        myPhpDocMemberOrderList.setEnabled(optionsFormatter.SORT_PHPDOC_ELEMENTS);
        myPhpDocParamSpacesBetweenTagAndTypeField.setValue(optionsFormatter.PHPDOC_PARAM_SPACES_BETWEEN_TAG_AND_TYPE);
        myPhpDocParamSpacesBetweenTypeAndNameField.setValue(optionsFormatter.PHPDOC_PARAM_SPACES_BETWEEN_TYPE_AND_NAME);
        myPhpDocParamSpacesBetweenNameAndDescriptionField.setValue(optionsFormatter.PHPDOC_PARAM_SPACES_BETWEEN_NAME_AND_DESCRIPTION);
    }

    protected String getTabTitle()
    {
        return PhpBundle.message("phpdoc.code.style.title");
    }

    private void createUIComponents()
    {
        myPhpDocMemberOrderList = new PhpDocMemberOrderList();
        new ListSpeedSearch(myPhpDocMemberOrderList);
        final PhpCodeStyleSettings settings = mySettings.getCustomSettings(PhpCodeStyleSettings.class);
        myPhpDocElementsOrderPanel = ToolbarDecorator.createDecorator(myPhpDocMemberOrderList)
                .setAddAction(p -> myPhpDocMemberOrderList.addDocTag(p, settings))
                .setRemoveAction(p -> ListUtil.removeSelectedItems(myPhpDocMemberOrderList))
                .createPanel();
        myPhpDocParamSpacesBetweenTagAndTypeField = new IntegerField(null,
                PHPDOC_PARAM_MIN_SPACES, PHPDOC_PARAM_MAX_SPACES);
        myPhpDocParamSpacesBetweenTagAndTypeField.setValue(settings.PHPDOC_PARAM_SPACES_BETWEEN_TAG_AND_TYPE);
        myPhpDocParamSpacesBetweenTypeAndNameField = new IntegerField(null,
                PHPDOC_PARAM_MIN_SPACES, PHPDOC_PARAM_MAX_SPACES);
        myPhpDocParamSpacesBetweenTypeAndNameField.setValue(settings.PHPDOC_PARAM_SPACES_BETWEEN_TYPE_AND_NAME);
        myPhpDocParamSpacesBetweenNameAndDescriptionField = new IntegerField(null,
                PHPDOC_PARAM_MIN_SPACES, PHPDOC_PARAM_MAX_SPACES);
        myPhpDocParamSpacesBetweenNameAndDescriptionField.setValue(
                settings.PHPDOC_PARAM_SPACES_BETWEEN_NAME_AND_DESCRIPTION);
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$()
    {
        createUIComponents();
        myMainPanel = new JPanel();
        myMainPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1));
        myPreviewPanel = new JPanel();
        myPreviewPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        myMainPanel.add(myPreviewPanel, new GridConstraints(0, 1, 3, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, null, null));
        final Spacer spacer1 = new Spacer();
        myPreviewPanel.add(spacer1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final Spacer spacer2 = new Spacer();
        myPreviewPanel.add(spacer2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JScrollPane scrollPane1 = new JBScrollPane();
        myMainPanel.add(scrollPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(9, 1, new Insets(10, 10, 10, 10), -1, -1));
        scrollPane1.setViewportView(panel1);
        myKeepBlankLines = new JCheckBox();
        myKeepBlankLines.setText("Keep blank lines");
        panel1.add(myKeepBlankLines, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        myBlankLineBeforeTags = new JCheckBox();
        myBlankLineBeforeTags.setText("Blank line before the first tag");
        panel1.add(myBlankLineBeforeTags, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        myBlankLinesAroundParamTags = new JCheckBox();
        myBlankLinesAroundParamTags.setText("Blank lines around parameters");
        panel1.add(myBlankLinesAroundParamTags, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myWrapLongLinesBox = new JCheckBox();
        myWrapLongLinesBox.setText("Wrap long lines");
        panel1.add(myWrapLongLinesBox, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        myAlignPhpDocParamsBox = new JCheckBox();
        myAlignPhpDocParamsBox.setText("Align parameter/property names");
        panel1.add(myAlignPhpDocParamsBox, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myAlignCommentsBox = new JCheckBox();
        myAlignCommentsBox.setText("Align tag comments");
        panel1.add(myAlignCommentsBox, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        myPhpDocParamSpacesPanel = new JPanel();
        myPhpDocParamSpacesPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(myPhpDocParamSpacesPanel, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        loadLabelText(label1, ResourceBundle.getBundle("messages/PhpBundle")
                .getString("phpdoc.code.style.param.spaces.between.tag.and.type"));
        myPhpDocParamSpacesPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        myPhpDocParamSpacesPanel.add(myPhpDocParamSpacesBetweenTagAndTypeField, new GridConstraints(0, 1, 1, 1,
                GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK |
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK |
                GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label2 = new JLabel();
        loadLabelText(label2, ResourceBundle.getBundle("messages/PhpBundle")
                .getString("phpdoc.code.style.param.spaces.between.type.and.name"));
        myPhpDocParamSpacesPanel.add(label2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        final JLabel label3 = new JLabel();
        loadLabelText(label3, ResourceBundle.getBundle("messages/PhpBundle")
                .getString("phpdoc.code.style.param.spaces.between.name.and.description"));
        myPhpDocParamSpacesPanel.add(label3, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
        myPhpDocParamSpacesPanel.add(myPhpDocParamSpacesBetweenNameAndDescriptionField, new GridConstraints(2, 1, 1, 1,
                GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK |
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK |
                GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        myPhpDocParamSpacesPanel.add(myPhpDocParamSpacesBetweenTypeAndNameField, new GridConstraints(1, 1, 1, 1,
                GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK |
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK |
                GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        myGeneratedPhpDocPanel = new JPanel();
        myGeneratedPhpDocPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(myGeneratedPhpDocPanel, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_NORTH,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        myGeneratedPhpDocPanel.setBorder(IdeBorderFactory.PlainSmallWithIndent.createTitledBorder(null,
                ResourceBundle.getBundle("messages/PhpBundle").getString("phpdoc.code.style.generated.doc.blocks"), TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, null, null));
        myUseFQCNCheckBox = new JCheckBox();
        myUseFQCNCheckBox.setText("Use fully-qualified class names");
        myGeneratedPhpDocPanel.add(myUseFQCNCheckBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myForceNullPositionCheckBox = new JCheckBox();
        loadButtonText(myForceNullPositionCheckBox,
                ResourceBundle.getBundle("messages/PhpBundle").getString("phpdoc.code.style.force.null.position"));
        myGeneratedPhpDocPanel.add(myForceNullPositionCheckBox, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1));
        myGeneratedPhpDocPanel.add(panel2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                null, null, null, 1));
        myNullAtTheEndRadioButton = new JRadioButton();
        loadButtonText(myNullAtTheEndRadioButton,
                ResourceBundle.getBundle("messages/PhpBundle").getString("phpdoc.code.style.in.end.position"));
        panel2.add(myNullAtTheEndRadioButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myNullInTheFrontRadioButton = new JRadioButton();
        myNullInTheFrontRadioButton.setSelected(false);
        loadButtonText(myNullInTheFrontRadioButton,
                ResourceBundle.getBundle("messages/PhpBundle").getString("phpdoc.code.style.in.beginning.position"));
        panel2.add(myNullInTheFrontRadioButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer3 = new Spacer();
        panel2.add(spacer3, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        myPhpDocOrderPanel = new JPanel();
        myPhpDocOrderPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
        panel1.add(myPhpDocOrderPanel, new GridConstraints(8, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, null, null));
        myPhpDocOrderPanel.add(myPhpDocElementsOrderPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, null, null, 1));
        mySortPHPDocBlocksJBCheckBox = new JBCheckBox();
        mySortPHPDocBlocksJBCheckBox.setText("Sort PHPDoc tags");
        myPhpDocOrderPanel.add(mySortPHPDocBlocksJBCheckBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTHWEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$()
    {
        return myMainPanel;
    }

    private void loadLabelText(final JLabel component, final String text)
    {
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) {
                    break;
                }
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

    private void loadButtonText(final AbstractButton component, final String text)
    {
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) {
                    break;
                }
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

    public static class PhpDocMemberOrderList extends JBList<String>
    {
        public static final Map<String, Pair<ToIntFunction<PhpCodeStyleSettings>,
                BiConsumer<Integer, PhpCodeStyleSettings>>>
                PROPERTIES = new HashMap<>();

        static {
            PROPERTIES.put("@return", Pair.create(settings -> settings.RETURN_WEIGHT, (Integer local, PhpCodeStyleSettings settings) -> settings.RETURN_WEIGHT = local));
            PROPERTIES.put("@param", Pair.create(settings -> settings.PARAM_WEIGHT, (Integer local, PhpCodeStyleSettings settings) -> settings.PARAM_WEIGHT = local));
            PROPERTIES.put("@throws", Pair.create(settings -> settings.THROWS_WEIGHT, (Integer local, PhpCodeStyleSettings settings) -> settings.THROWS_WEIGHT = local));
            PROPERTIES.put("@link", Pair.create(settings -> settings.LINK_WEIGHT, (Integer local, PhpCodeStyleSettings settings) -> settings.LINK_WEIGHT = local));
            PROPERTIES.put("@internal", Pair.create(
                    settings -> settings.INTERNAL_WEIGHT,
                    (Integer local, PhpCodeStyleSettings settings) -> settings.INTERNAL_WEIGHT = local));
            PROPERTIES.put("@uses", Pair.create(settings -> settings.USES_WEIGHT, (Integer local, PhpCodeStyleSettings settings) -> settings.USES_WEIGHT = local));
            PROPERTIES.put("@author", Pair.create(settings -> settings.AUTHOR_WEIGHT, (Integer local, PhpCodeStyleSettings settings) -> settings.AUTHOR_WEIGHT = local));
            PROPERTIES.put("@version", Pair.create(settings -> settings.VERSION_WEIGHT, (Integer local, PhpCodeStyleSettings settings) -> settings.VERSION_WEIGHT = local));
            PROPERTIES.put("@api", Pair.create(settings -> settings.API_WEIGHT, (Integer local, PhpCodeStyleSettings settings) -> settings.API_WEIGHT = local));
            PROPERTIES.put("@category", Pair.create(
                    settings -> settings.CATEGORY_WEIGHT,
                    (Integer local, PhpCodeStyleSettings settings) -> settings.CATEGORY_WEIGHT = local));
            PROPERTIES.put("@copyright", Pair.create(
                    settings -> settings.COPYRIGHT_WEIGHT,
                    (Integer local, PhpCodeStyleSettings settings) -> settings.COPYRIGHT_WEIGHT = local));
            PROPERTIES.put("@deprecated", Pair.create(
                    settings -> settings.DEPRECATED_WEIGHT,
                    (Integer local, PhpCodeStyleSettings settings) -> settings.DEPRECATED_WEIGHT = local));
            PROPERTIES.put("@example", Pair.create(
                    settings -> settings.EXAMPLE_WEIGHT,
                    (Integer local, PhpCodeStyleSettings settings) -> settings.EXAMPLE_WEIGHT = local));
            PROPERTIES.put("@filesource", Pair.create(settings -> settings.FILESOURCE_WEIGHT, (Integer local, PhpCodeStyleSettings settings) -> settings.FILESOURCE_WEIGHT = local));
            PROPERTIES.put("@global", Pair.create(settings -> settings.GLOBAL_WEIGHT, (Integer local, PhpCodeStyleSettings settings) -> settings.GLOBAL_WEIGHT = local));
            PROPERTIES.put("@ignore", Pair.create(settings -> settings.IGNORE_WEIGHT, (Integer local, PhpCodeStyleSettings settings) -> settings.IGNORE_WEIGHT = local));
            PROPERTIES.put("@license", Pair.create(settings -> settings.LICENSE_WEIGHT, (Integer local, PhpCodeStyleSettings settings) -> settings.LICENSE_WEIGHT = local));
            PROPERTIES.put("@method", Pair.create(
                    settings -> settings.METHOD_WEIGHT,
                    (Integer local, PhpCodeStyleSettings settings) -> settings.METHOD_WEIGHT = local));
            PROPERTIES.put("@package", Pair.create(
                    settings -> settings.PACKAGE_WEIGHT,
                    (Integer local, PhpCodeStyleSettings settings) -> settings.PACKAGE_WEIGHT = local));
            PROPERTIES.put("@property", Pair.create(settings -> settings.PROPERTY_WEIGHT, (Integer local, PhpCodeStyleSettings settings) -> settings.PROPERTY_WEIGHT = local));
            PROPERTIES.put("@property-read", Pair.create(settings -> settings.PROPERTY_READ_WEIGHT, (Integer local, PhpCodeStyleSettings settings) -> settings.PROPERTY_READ_WEIGHT = local));
            PROPERTIES.put("@property-write", Pair.create(
                    settings -> settings.PROPERTY_WRITE_WEIGHT,
                    (Integer local, PhpCodeStyleSettings settings) -> settings.PROPERTY_WRITE_WEIGHT = local));
            PROPERTIES.put("@see", Pair.create(settings -> settings.SEE_WEIGHT, (Integer local, PhpCodeStyleSettings settings) -> settings.SEE_WEIGHT = local));
            PROPERTIES.put("@since", Pair.create(settings -> settings.SINCE_WEIGHT, (Integer local, PhpCodeStyleSettings settings) -> settings.SINCE_WEIGHT = local));
            PROPERTIES.put("@subpackage", Pair.create(settings -> settings.SUBPACKAGE_WEIGHT, (Integer local, PhpCodeStyleSettings settings) -> settings.SUBPACKAGE_WEIGHT = local));
            PROPERTIES.put("@todo", Pair.create(
                    settings -> settings.TODO_WEIGHT,
                    (Integer local, PhpCodeStyleSettings settings) -> settings.TODO_WEIGHT = local));
            PROPERTIES.put("@var", Pair.create(settings -> settings.VAR_WEIGHT, (Integer local, PhpCodeStyleSettings settings) -> settings.VAR_WEIGHT = local));
        }

        private final DefaultListModel<String> myModel = new DefaultListModel<>();

        public PhpDocMemberOrderList()
        {
            setModel(myModel);
            setVisibleRowCount(PROPERTIES.size());
        }

        public void reset(PhpCodeStyleSettings supplier)
        {
            myModel.removeAllElements();
            for (String name : getPropertyNames(supplier)) {
                if (PROPERTIES.get(name).first.applyAsInt(supplier) != supplier.UNKNOWN_TAG_WEIGHT) {
                    myModel.addElement(name);
                }
            }

            setSelectedIndex(0);
        }

        private static Collection<String> getPropertyNames(PhpCodeStyleSettings settings)
        {
            List<String> result = new ArrayList<>(PROPERTIES.keySet());
            Collections.sort(result, new Comparator<String>() {
                @Override
                public int compare(String propertyName1, String propertyName2)
                {
                    return getWeight(propertyName1) - getWeight(propertyName2);
                }

                private int getWeight(String propertyName)
                {
                    Pair<ToIntFunction<PhpCodeStyleSettings>,
                            BiConsumer<Integer, PhpCodeStyleSettings>> propertyManager =
                            PROPERTIES.get(propertyName);
                    if (propertyManager == null) {
                        throw new IllegalArgumentException(UNEXPECTED + propertyName);
                    }
                    return propertyManager.first.applyAsInt(settings);
                }
            });
            return result;
        }

        public void apply(PhpCodeStyleSettings settings)
        {
            for (String propertyName : PROPERTIES.keySet()) {
                if (!myModel.contains(propertyName)) {
                    PROPERTIES.get(propertyName).second.accept(settings.UNKNOWN_TAG_WEIGHT, settings);
                } else {
                    Pair<ToIntFunction<PhpCodeStyleSettings>,
                            BiConsumer<Integer, PhpCodeStyleSettings>> propertyManager =
                            PROPERTIES.get(propertyName);
                    if (propertyManager == null) {
                        throw new IllegalArgumentException(UNEXPECTED + propertyName);
                    }
                    propertyManager.second.accept(myModel.indexOf(propertyName), settings);
                }
            }
        }

        public boolean isModified(final PhpCodeStyleSettings settings)
        {
            Collection<String> properties = ContainerUtil.filter(getPropertyNames(settings), new Condition<String>() {
                @Override
                public boolean value(String s)
                {
                    return PROPERTIES.get(s).first.applyAsInt(settings) != settings.UNKNOWN_TAG_WEIGHT;
                }
            });
            if (myModel.size() != properties.size()) {
                return true;
            }
            int index = 0;
            if (myModel.size() == 0) {
                return false;
            }
            for (String property : properties) {
                if ((index >= myModel.size()) || !property.equals(myModel.getElementAt(index))) {
                    return true;
                }
                index++;
            }
            return false;
        }

        void addDocTag(AnActionButton event, final PhpCodeStyleSettings settings)
        {
            Collection<String> propertyNames = ContainerUtil.filter(getPropertyNames(settings), new Condition<String>() {
                @Override
                public boolean value(String s)
                {
                    return !myModel.contains(s);
                }
            });
            List<String> list = ContainerUtil.sorted(propertyNames);
            PopupChooserBuilder<String> popupBuilder =
                    (PopupChooserBuilder<String>) JBPopupFactory.getInstance().createPopupChooserBuilder(list);
            ObjectUtils.doIfCast(
                    popupBuilder.getChooserComponent(),
                    JBList.class,
                    chooserList -> new ListSpeedSearch(chooserList));
            JBPopup popup = popupBuilder.setItemChosenCallback(myModel::addElement).createPopup();
            popup.show(event.getPreferredPopupPoint());
        }
    }
}
