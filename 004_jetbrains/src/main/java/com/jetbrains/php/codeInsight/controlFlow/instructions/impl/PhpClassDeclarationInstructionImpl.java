/*
 * Represents a PHP class declaration as one linear step in a control flow graph. It holds the
 * declared class and passes itself to a processor's class-declaration callback, and toString adds
 * the class name to the base text for readable dumps.
 */
package com.jetbrains.php.codeInsight.controlFlow.instructions.impl;

import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpClassDeclarationInstruction;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import org.jetbrains.annotations.NotNull;

/**
 * Class declaration instruction.
 */
public class PhpClassDeclarationInstructionImpl extends PhpLinearInstructionImpl implements PhpClassDeclarationInstruction {
    @NotNull
    private final PhpClass myPhpClass;

    public PhpClassDeclarationInstructionImpl(@NotNull PhpClass phpClass) {
        myPhpClass = phpClass;
    }

    @Override
    @NotNull
    public PhpClass getClassDeclaration() {
        return myPhpClass;
    }

    @Override
    public boolean process(@NotNull PhpInstructionProcessor processor) {
        // Double dispatch: the processor picks the callback, and its boolean goes back unchanged
        // to whatever is driving the traversal.
        return processor.processClassDeclarationInstruction(this);
    }

    @Override
    public String toString() {
        return super.toString() + " CLASS DECLARATION " + myPhpClass.getName();
    }
}
