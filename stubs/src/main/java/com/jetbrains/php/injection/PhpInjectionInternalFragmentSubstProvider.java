// Stand-in for the PHP plug-in's PhpInjectionInternalFragmentSubstProvider: only the members this code base calls.
package com.jetbrains.php.injection;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.Trinity;

import java.util.Collection;

public interface PhpInjectionInternalFragmentSubstProvider {
  ExtensionPointName<PhpInjectionInternalFragmentSubstProvider> EP_NAME =
    ExtensionPointName.create("com.jetbrains.php.injectionInternalFragmentSubstProvider");

  Collection<Trinity<String, String, TextRange>> getInternalFragmentsSubstitutions(Project project, ASTNode fragment,
                                                                                    Trinity<String, String, TextRange> place, Language language);
}
