/*
 * Holds the settings of an unused-symbol inspection and builds a Swing panel that edits them. Six
 * public boolean flags choose which kinds of PHP element are reported, and three visibility
 * strings set a per-kind threshold. isAccepted and getAcceptedVisibility read these settings for
 * either a PSI element or its reference-graph counterpart. The visibilities are kept as strings,
 * converted to Access values when read, and saved as XML attributes only when they differ from
 * public. The inner OptionsPanel writes each user change straight into the enclosing inspection's
 * fields, so the panel and the inspection share one state.
 */
package com.jetbrains.php.lang.inspections.reference;

import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ex.UnfairLocalInspectionTool;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefClass;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefConstant;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefField;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefFunction;
import com.jetbrains.php.lang.inspections.reference.elements.PhpRefMethod;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifier.Access;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureUsageProcessor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import one.util.streamex.StreamEx;

import org.intellij.lang.annotations.Pattern;
import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpMembersToReportOptionsPanel extends LocalInspectionTool implements UnfairLocalInspectionTool {
    @NotNull
    @NonNls
    public static final String DISPLAY_NAME = HighlightInfoType.UNUSED_SYMBOL_DISPLAY_NAME;
    /**
     * String form of PUBLIC, used in three places: as the start value of the three visibility
     * fields, as the value readVisibility returns for a missing attribute, and as the value
     * writeVisibility leaves out. A default setting therefore never shows up in the saved node.
     */
    @NotNull
    @NonNls
    public static final String DEFAULT_VISIBILITY = PhpModifier.Access.PUBLIC.toString();
    /**
     * Fallback the panel uses when a visibility getter yields null.
     */
    @NotNull
    public static final Access DEFAULT_ACCESS = PhpModifier.Access.PUBLIC;
    /**
     * Per-kind report switches. isAccepted maps each element to one of them, and the panel's check
     * boxes rewrite them on every click. FIELD, METHOD and CONST also decide whether the matching
     * visibility combo box is shown.
     */
    public boolean FIELD = true;
    public boolean CONST = true;
    public boolean METHOD = true;
    public boolean CLASS = true;
    public boolean FUNCTION = true;
    public boolean MAGIC_METHOD = true;
    /**
     * Kept as raw strings so they can be saved and loaded unchanged. The getters convert them with
     * accessFromString, and the setters store any string without checking it.
     */
    protected String myConstVisibility = DEFAULT_VISIBILITY;
    protected String myFieldVisibility = DEFAULT_VISIBILITY;
    protected String myMethodVisibility = DEFAULT_VISIBILITY;

    /**
     * The kinds are tested in a fixed order: class, method, function, field, constant. Because
     * methods are tested before functions, an element that matches both checks is judged by the
     * method or magic-method flag.
     */
    public boolean isAccepted(@NotNull UserDataHolder element) {
        if (element instanceof PhpClass || element instanceof PhpRefClass) {
            return CLASS;
        }
        if (element instanceof Method || element instanceof PhpRefMethod) {
            // Magic method names are routed to MAGIC_METHOD instead of METHOD. With METHOD false
            // and MAGIC_METHOD true, a magic method is still accepted while ordinary methods are
            // not.
            String name = element instanceof Method ? ((Method)element).getName() : ((PhpRefMethod)element).getName();
            return PhpLangUtil.isMagicMethod(name) ? MAGIC_METHOD : METHOD;
        }
        if (element instanceof Function || element instanceof PhpRefFunction) {
            return FUNCTION;
        }
        if (element instanceof Field || element instanceof PhpRefField) {
            // Fields marked as constants fall under CONST, so turning CONST off also hides class
            // constants, not just standalone constants.
            boolean isConstant = element instanceof Field ? ((Field)element).isConstant() : ((PhpRefField)element).isConstant();
            return isConstant ? CONST : FIELD;
        }
        // Any element kind not matched above is accepted. A Constant or PhpRefConstant follows
        // CONST: with CONST false it gives false, and any other type gives true.
        return (!(element instanceof Constant) && !(element instanceof PhpRefConstant)) || CONST;
    }

    /**
     * Only function and field kinds, in PSI or ref form, qualify. A null element gives false
     * because every instanceof test fails.
     */
    public boolean isComparableByVisibility(@Nullable UserDataHolder element) {
        return element instanceof Function || element instanceof PhpRefFunction
                || element instanceof Field || element instanceof PhpRefField;
    }

    @NotNull
    public Access getAcceptedVisibility(@Nullable UserDataHolder element) {
        // Field constants get the const threshold and other fields get the field threshold.
        // Methods get the method threshold, and classes, plain functions, unknown kinds and null
        // all fall back to PUBLIC.
        if (element instanceof Field || element instanceof PhpRefField) {
            boolean isConstant = element instanceof Field ? ((Field)element).isConstant() : ((PhpRefField)element).isConstant();
            return isConstant ? getConstVisibility() : getFieldVisibility();
        }
        return element instanceof Method || element instanceof PhpRefMethod ? getMethodVisibility() : PhpModifier.Access.PUBLIC;
    }

    @NotNull
    public Access getFieldVisibility() {
        // Converts whatever string is stored, including one read unchanged from the settings node.
        return PhpChangeSignatureUsageProcessor.accessFromString(myFieldVisibility);
    }

    /**
     * Called by the field combo box's consumer on each selection, so the value is whatever string
     * the combo lists.
     */
    public void setFieldVisibility(@NotNull String fieldVisibility) {
        myFieldVisibility = fieldVisibility;
    }

    @NotNull
    public Access getMethodVisibility() {
        return PhpChangeSignatureUsageProcessor.accessFromString(myMethodVisibility);
    }

    public void setMethodVisibility(@NotNull String methodVisibility) {
        myMethodVisibility = methodVisibility;
    }

    @NotNull
    public Access getConstVisibility() {
        return PhpChangeSignatureUsageProcessor.accessFromString(myConstVisibility);
    }

    public void setConstVisibility(@NotNull String constVisibility) {
        myConstVisibility = constVisibility;
    }

    @Nullable
    public JComponent createOptionsPanel() {
        // A new OptionsPanel is built on each call, and it copies the current flag and visibility
        // values at construction time.
        return new OptionsPanel().getPanel();
    }

    @Override
    @NotNull
    @NonNls
    public String getShortName() {
        return "PhpUnused";
    }

    @Override
    @Pattern("[a-zA-Z_0-9.-]+")
    @NotNull
    public String getID() {
        return "PhpUnused";
    }

    public boolean isEnabledByDefault() {
        return true;
    }

    @Override
    public void writeSettings(@NotNull Element node) throws WriteExternalException {
        // Only non-public visibilities become attributes. The attributes are added before
        // super.writeSettings handles the rest of the node.
        writeVisibility(node, myFieldVisibility, "field_visibility");
        writeVisibility(node, myMethodVisibility, "method_visibility");
        writeVisibility(node, myConstVisibility, "const_visibility");
        super.writeSettings(node);
    }

    @Override
    public void readSettings(@NotNull Element node) throws InvalidDataException {
        // super.readSettings runs first, then the three attributes are read. A missing attribute
        // resets its field to public rather than keeping the old value. For example, a node with
        // only method_visibility="private" yields private methods and public fields and constants.
        super.readSettings(node);
        myFieldVisibility = readVisibility(node, "field_visibility");
        myMethodVisibility = readVisibility(node, "method_visibility");
        myConstVisibility = readVisibility(node, "const_visibility");
    }

    /**
     * Leaves out the attribute when the value equals DEFAULT_VISIBILITY, which is why
     * readVisibility must treat absence as public.
     */
    private static void writeVisibility(Element node, String visibility, String type) {
        if (!DEFAULT_VISIBILITY.equals(visibility)) {
            node.setAttribute(type, visibility);
        }
    }

    /**
     * Returns the attribute text without validating it, so any stored string reaches
     * accessFromString later.
     */
    private static String readVisibility(@NotNull Element node, String type) {
        String visibility = node.getAttributeValue(type);
        if (visibility == null) {
            return DEFAULT_VISIBILITY;
        }
        return visibility;
    }

    /**
     * Lists every Access value in enum order as strings, with public preselected. Each action
     * event passes the chosen string to the consumer.
     */
    public static class ModifierComboBox extends ComboBox<String> {
        ModifierComboBox(Consumer<? super String> stringConsumer) {
            StreamEx.of(PhpModifier.Access.values()).map(Access::toString).forEach(this::addItem);
            // Public is selected before the listener is attached, so building the combo never
            // calls the consumer.
            setSelectedItem(PhpModifier.Access.PUBLIC.toString());
            // consumeIfCast calls the consumer only when the item is a String. With no selection,
            // getItemAt(-1) returns null and nothing is passed on.
            addActionListener((c) -> ObjectUtils.consumeIfCast(getItemAt(getSelectedIndex()), String.class, stringConsumer));
        }
    }

    /**
     * A non-static inner class that edits the enclosing inspection's fields directly, with no
     * separate apply or reset step.
     */
    public class OptionsPanel {
        private JCheckBox myCheckFieldsCheckBox;
        private JCheckBox myCheckMethodsCheckBox;
        private JCheckBox myCheckConstCheckBox;
        private JPanel myPanel;
        private ComboBox myFieldVisibilityCb;
        private ComboBox myMethodVisibilityCb;
        private ComboBox myConstVisibilityCb;
        private JCheckBox myClassCheckBox;
        private JCheckBox myFunctionCheckBox;
        private JCheckBox myMagicMethodCheckBox;

        public OptionsPanel() {
            // setupUI has to run first because it creates every check box and lays out the combo
            // boxes. The check boxes start selected there and are then overwritten with the
            // current flags.
            setupUI();
            myClassCheckBox.setSelected(CLASS);
            myFunctionCheckBox.setSelected(FUNCTION);
            myMagicMethodCheckBox.setSelected(MAGIC_METHOD);
            myCheckFieldsCheckBox.setSelected(FIELD);
            myCheckMethodsCheckBox.setSelected(METHOD);
            myCheckConstCheckBox.setSelected(CONST);
            // Hides the visibility combo of each member kind that is switched off, matching the
            // state the listeners keep afterwards.
            updateVisibleState();
            // One listener is shared by the three member boxes. On any click it re-reads all three
            // boxes and updates the combos; for example, unchecking fields sets FIELD to false and
            // hides the field combo.
            addListenerToCheckboxes(
                    new ActionListener() {
                        @Override
                        public void actionPerformed(final ActionEvent e) {
                            FIELD = myCheckFieldsCheckBox.isSelected();
                            METHOD = myCheckMethodsCheckBox.isSelected();
                            CONST = myCheckConstCheckBox.isSelected();
                            updateVisibleState();
                        }
                    },
                    myCheckFieldsCheckBox, myCheckMethodsCheckBox, myCheckConstCheckBox
            );
            // The second listener covers the kinds without a visibility combo, so it only copies
            // the three flags.
            addListenerToCheckboxes(
                    new ActionListener() {
                        @Override
                        public void actionPerformed(final ActionEvent e) {
                            CLASS = myClassCheckBox.isSelected();
                            FUNCTION = myFunctionCheckBox.isSelected();
                            MAGIC_METHOD = myMagicMethodCheckBox.isSelected();
                        }
                    },
                    myClassCheckBox, myFunctionCheckBox, myMagicMethodCheckBox
            );
        }

        private void addListenerToCheckboxes(@NotNull ActionListener actionListener, @NotNull JCheckBox... checkBoxes) {
            // The same listener instance is added to each box, so a click on any one of them
            // updates the whole group.
            StreamEx.of(checkBoxes).forEach((box) -> box.addActionListener(actionListener));
        }

        private void updateVisibleState() {
            myFieldVisibilityCb.setVisible(FIELD);
            myMethodVisibilityCb.setVisible(METHOD);
            myConstVisibilityCb.setVisible(CONST);
        }

        public JComponent getPanel() {
            return this.myPanel;
        }

        private void createUIComponents() {
            // Each combo's consumer forwards the chosen string to the matching setter of the
            // enclosing inspection.
            myFieldVisibilityCb = new ModifierComboBox((value) -> setFieldVisibility(value));
            myConstVisibilityCb = new ModifierComboBox((value) -> setConstVisibility(value));
            myMethodVisibilityCb = new ModifierComboBox((value) -> setMethodVisibility(value));
            // Preselects the stored visibility, with notNull falling back to DEFAULT_ACCESS.
            // Because each combo's listener is already attached, this selection can call the
            // setter, which stores the same value it was read from.
            myFieldVisibilityCb.setSelectedItem(ObjectUtils.notNull(PhpMembersToReportOptionsPanel.this.getFieldVisibility(), DEFAULT_ACCESS).toString());
            myConstVisibilityCb.setSelectedItem(ObjectUtils.notNull(PhpMembersToReportOptionsPanel.this.getConstVisibility(), DEFAULT_ACCESS).toString());
            myMethodVisibilityCb.setSelectedItem(ObjectUtils.notNull(PhpMembersToReportOptionsPanel.this.getMethodVisibility(), DEFAULT_ACCESS).toString());
        }

        private void setupUI() {
            // createUIComponents must come first because the three combo boxes are not created
            // anywhere else in setupUI. Without it, the sizing calls below would run on null.
            this.createUIComponents();
            this.myPanel = new JPanel();
            // A grid of seven rows and one column with a 2-pixel vertical gap. Rows 0 to 2 hold
            // the member rows with combos, rows 3 to 5 hold single check boxes, and row 6 holds a
            // spacer fixed at 30 pixels high.
            this.myPanel.setLayout(new GridLayoutManager(7, 1, new Insets(0, 0, 0, 0), -1, 2, false, false));
            this.myPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, 0, 0, null, null));
            Spacer spacer1 = new Spacer();
            this.myPanel.add(spacer1, new GridConstraints(6, 0, 1, 1, 0, 2, 1, 6, new Dimension(-1, 30), new Dimension(-1, 30), new Dimension(-1, 30)));
            JPanel panel1 = new JPanel();
            panel1.setLayout(new GridBagLayout());
            panel1.setAlignmentX(0.5F);
            // Each member row is its own GridBagLayout panel: the check box sits in column 0 with
            // weight 0.1 and the combo in column 1 with weight 0.9. Most extra width therefore
            // goes to the combo's cell, and anchor 17 is GridBagConstraints.WEST, which keeps both
            // left-aligned.
            this.myPanel.add(panel1, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, new Dimension(-1, 30), new Dimension(-1, 30), new Dimension(-1, 30)));
            this.myCheckFieldsCheckBox = new JCheckBox();
            this.myCheckFieldsCheckBox.setMaximumSize(new Dimension(95, 18));
            this.myCheckFieldsCheckBox.setMinimumSize(new Dimension(95, 18));
            this.myCheckFieldsCheckBox.setPreferredSize(new Dimension(95, 18));
            this.myCheckFieldsCheckBox.setSelected(true);
            // The label comes from PhpBundle and passes through loadButtonText, which strips the
            // '&' mnemonic marker before setting the text.
            this.loadButtonText(this.myCheckFieldsCheckBox, ResourceBundle.getBundle("messages/PhpBundle").getString("inspection.unused.symbol.check.fields"));
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 0.1D;
            gbc.weighty = 1.0D;
            gbc.anchor = 17;
            panel1.add(this.myCheckFieldsCheckBox, gbc);
            this.myFieldVisibilityCb.setMaximumSize(new Dimension(105, 30));
            this.myFieldVisibilityCb.setMinimumSize(new Dimension(105, 30));
            this.myFieldVisibilityCb.setOpaque(false);
            this.myFieldVisibilityCb.setPreferredSize(new Dimension(105, 30));
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.weightx = 0.9D;
            gbc.weighty = 1.0D;
            gbc.anchor = 17;
            panel1.add(this.myFieldVisibilityCb, gbc);
            JPanel panel2 = new JPanel();
            panel2.setLayout(new GridBagLayout());
            this.myPanel.add(panel2, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, new Dimension(-1, 30), new Dimension(-1, 30), new Dimension(-1, 30)));
            this.myCheckMethodsCheckBox = new JCheckBox();
            this.myCheckMethodsCheckBox.setMaximumSize(new Dimension(95, 18));
            this.myCheckMethodsCheckBox.setMinimumSize(new Dimension(95, 18));
            this.myCheckMethodsCheckBox.setPreferredSize(new Dimension(95, 18));
            this.myCheckMethodsCheckBox.setSelected(true);
            this.loadButtonText(this.myCheckMethodsCheckBox, ResourceBundle.getBundle("messages/PhpBundle").getString("inspection.unused.symbol.check.methods"));
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 0.1D;
            gbc.weighty = 1.0D;
            gbc.anchor = 17;
            panel2.add(this.myCheckMethodsCheckBox, gbc);
            this.myMethodVisibilityCb.setMaximumSize(new Dimension(105, 30));
            this.myMethodVisibilityCb.setMinimumSize(new Dimension(105, 30));
            this.myMethodVisibilityCb.setOpaque(false);
            this.myMethodVisibilityCb.setPreferredSize(new Dimension(105, 30));
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.weightx = 0.9D;
            gbc.weighty = 1.0D;
            gbc.anchor = 17;
            panel2.add(this.myMethodVisibilityCb, gbc);
            JPanel panel3 = new JPanel();
            panel3.setLayout(new GridBagLayout());
            this.myPanel.add(panel3, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, new Dimension(-1, 30), new Dimension(-1, 30), new Dimension(-1, 30)));
            this.myCheckConstCheckBox = new JCheckBox();
            this.myCheckConstCheckBox.setMaximumSize(new Dimension(95, 18));
            this.myCheckConstCheckBox.setMinimumSize(new Dimension(95, 18));
            this.myCheckConstCheckBox.setPreferredSize(new Dimension(95, 18));
            this.myCheckConstCheckBox.setSelected(true);
            this.loadButtonText(this.myCheckConstCheckBox, ResourceBundle.getBundle("messages/PhpBundle").getString("inspection.unused.symbol.check.constants"));
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 0.1D;
            gbc.weighty = 1.0D;
            gbc.anchor = 17;
            panel3.add(this.myCheckConstCheckBox, gbc);
            this.myConstVisibilityCb.setMaximumSize(new Dimension(105, 30));
            this.myConstVisibilityCb.setMinimumSize(new Dimension(105, 30));
            this.myConstVisibilityCb.setOpaque(false);
            this.myConstVisibilityCb.setPreferredSize(new Dimension(105, 30));
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.weightx = 0.9D;
            gbc.weighty = 1.0D;
            gbc.anchor = 17;
            panel3.add(this.myConstVisibilityCb, gbc);
            JPanel panel4 = new JPanel();
            panel4.setLayout(new GridBagLayout());
            // Rows 3 to 5 pass null sizes, so these panels size to their content, unlike the
            // member rows fixed at 30 pixels.
            this.myPanel.add(panel4, new GridConstraints(3, 0, 1, 1, 0, 3, 3, 3, null, null, null));
            // These three boxes have no fixed size and take the whole row width with weight 1.0.
            this.myClassCheckBox = new JBCheckBox();
            this.myClassCheckBox.setSelected(true);
            this.loadButtonText(this.myClassCheckBox, ResourceBundle.getBundle("messages/PhpBundle").getString("inspection.unused.symbol.check.classes"));
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 1.0D;
            gbc.weighty = 1.0D;
            gbc.anchor = 17;
            panel4.add(this.myClassCheckBox, gbc);
            JPanel panel5 = new JPanel();
            panel5.setLayout(new GridBagLayout());
            this.myPanel.add(panel5, new GridConstraints(4, 0, 1, 1, 0, 3, 3, 3, null, null, null));
            this.myFunctionCheckBox = new JBCheckBox();
            this.myFunctionCheckBox.setSelected(true);
            this.loadButtonText(this.myFunctionCheckBox, ResourceBundle.getBundle("messages/PhpBundle").getString("inspection.unused.symbol.check.functions"));
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 1.0D;
            gbc.weighty = 1.0D;
            gbc.anchor = 17;
            panel5.add(this.myFunctionCheckBox, gbc);
            JPanel panel6 = new JPanel();
            panel6.setLayout(new GridBagLayout());
            this.myPanel.add(panel6, new GridConstraints(5, 0, 1, 1, 0, 3, 3, 3, null, null, null));
            this.myMagicMethodCheckBox = new JBCheckBox();
            this.myMagicMethodCheckBox.setSelected(true);
            this.loadButtonText(this.myMagicMethodCheckBox, ResourceBundle.getBundle("messages/PhpBundle").getString("inspection.unused.symbol.check.magic_method"));
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 1.0D;
            gbc.weighty = 1.0D;
            gbc.anchor = 17;
            panel6.add(this.myMagicMethodCheckBox, gbc);
        }

        /**
         * Returns the same panel as getPanel.
         */
        public JComponent $$$getRootComponent$$$() {
            return this.myPanel;
        }

        // Sets the button text; the first '&' not followed by another '&' marks the mnemonic character.
        private void loadButtonText(AbstractButton component, String text) {
            // Trace: "Save &As" becomes "Save As" with mnemonic 'A' at index 5; "A&&B" becomes
            // "A&B" with no mnemonic; a trailing '&' is dropped.
            StringBuffer result = new StringBuffer();
            boolean haveMnemonic = false;
            char mnemonic = 0;
            int mnemonicIndex = -1;

            for(int i = 0; i < text.length(); ++i) {
                if (text.charAt(i) == '&') {
                    // Steps past the '&' so that the next character is appended on its own. A
                    // doubled '&' therefore leaves one literal '&' in the text.
                    ++i;
                    if (i == text.length()) {
                        break;
                    }

                    if (!haveMnemonic && text.charAt(i) != '&') {
                        haveMnemonic = true;
                        mnemonic = text.charAt(i);
                        // The index is measured in the result, which already excludes the stripped
                        // '&' characters, so it points at the right displayed character.
                        mnemonicIndex = result.length();
                    }
                }

                result.append(text.charAt(i));
            }

            component.setText(result.toString());
            // A text with no marker keeps the button's existing mnemonic settings.
            if (haveMnemonic) {
                component.setMnemonic(mnemonic);
                component.setDisplayedMnemonicIndex(mnemonicIndex);
            }

        }
    }
}
