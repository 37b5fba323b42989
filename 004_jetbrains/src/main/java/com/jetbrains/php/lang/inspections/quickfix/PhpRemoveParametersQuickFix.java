/*
 * Finds the parameter under the problem element and its enclosing function, then rebuilds the
 * function's parameter list without the deleted parameters. A PhpChangeSignatureProcessor receives
 * that list with the function's current visibility, name and return type. startInWriteAction
 * returns false, so applyFix, and with it the processor run, is not wrapped in a write action by
 * the fix.
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.refactoring.changeSignature.PhpChangeSignatureProcessor;
import com.jetbrains.php.refactoring.changeSignature.PhpMethodDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Removes the given parameters from the function via the change signature refactoring
 */
public class PhpRemoveParametersQuickFix implements LocalQuickFix {

    @Nls
    @NotNull
    @Override
    public String getName() {
        return "Remove unused parameter";
    }

    @Nls
    @NotNull
    @Override
    public String getFamilyName() {
        return getName();
    }

    @Override
    public void applyFix(@NotNull final Project project, @NotNull final ProblemDescriptor descriptor) {
        // The problem element may sit inside the parameter, so the nearest enclosing Parameter is
        // searched; a null parameter also gives a null function, which ends the fix.
        Parameter parameter = PsiTreeUtil.getParentOfType(descriptor.getPsiElement(), Parameter.class);
        Function function = PsiTreeUtil.getParentOfType(parameter, Function.class);
        if (parameter == null || function == null) {
            return;
        }

        removeParameters(function, ContainerUtil.set(parameter));
    }

    /**
     * Subclasses may pass several parameters at once; entries not among the function's parameters
     * have no effect.
     */
    protected void removeParameters(@NotNull Function function, @NotNull Set<Parameter> parametersToDelete) {
        Parameter[] oldParameters = function.getParameters();
        List<com.jetbrains.php.refactoring.changeSignature.PhpParameterInfo> infos = new ArrayList<>(oldParameters.length - 1);
        // Each kept parameter keeps its original index i. Deleting the second of ($a, $b, $c)
        // gives infos with indexes 0 and 2.
        for (int i = 0; i < oldParameters.length; i++) {
            if (!parametersToDelete.contains(oldParameters[i])) {
                infos.add(new com.jetbrains.php.refactoring.changeSignature.PhpParameterInfo(i, oldParameters[i]));
            }
        }

        // The visibility is read from a second descriptor of the same function, and name and
        // return type are passed unchanged, so only the parameter list differs.
        final PhpChangeSignatureProcessor processor = new PhpChangeSignatureProcessor(
                function.getProject(),
                new PhpMethodDescriptor(function),
                new PhpMethodDescriptor(function).getVisibility(),
                function.getName(),
                getReturnType(function),
                ContainerUtil.toArray(infos, com.jetbrains.php.refactoring.changeSignature.PhpParameterInfo[]::new),
                Collections.emptySet(),
                false
        );
        processor.run();
    }

    @Nullable
    private static String getReturnType(@NotNull Function function) {
        PsiElement returnType = function.getReturnType();
        // The return type is passed as its source text, or null when the function declares none.
        return returnType != null ? returnType.getText() : null;
    }

    @Override
    public boolean startInWriteAction() {
        return false;
    }

}
