// Stand-in for the PHP plug-in's Extract Interface dialog: in this headless host it answers as a user who accepts what it was given (OK).
package com.jetbrains.php.refactoring.extract.extractInterface;

import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.refactoring.PhpFileCreationInfo;
import com.jetbrains.php.refactoring.PhpMemberInfo;

import java.util.List;

public class PhpExtractInterfaceDialog {
  private final String myInterfaceName;
  private final String myNamespaceName;
  private final PhpFileCreationInfo myFileConfiguration;
  private final List<PhpMemberInfo> myMembers;
  private final PhpExtractInterfaceProcessor.PhpDocRefactoringType myPhpDocRefactoring;
  private final boolean myReplaceClassReferences;

  /**
   * Drops phpClass; each getter returns its constructor argument as given, so a null or empty
   * member list passes through unchanged.
   */
  public PhpExtractInterfaceDialog(PhpClass phpClass, String interfaceName, String namespaceName, PhpFileCreationInfo fileConfiguration,
                                   List<PhpMemberInfo> members, PhpExtractInterfaceProcessor.PhpDocRefactoringType phpDocRefactoring,
                                   boolean replaceClassReferences) {
    myInterfaceName = interfaceName;
    myNamespaceName = namespaceName;
    myFileConfiguration = fileConfiguration;
    myMembers = members;
    myPhpDocRefactoring = phpDocRefactoring;
    myReplaceClassReferences = replaceClassReferences;
  }

  public boolean showAndGet() {
    return true;
  }

  public String getInterfaceName() {
    return myInterfaceName;
  }

  public String getNamespaceName() {
    return myNamespaceName;
  }

  public PhpFileCreationInfo getFileConfiguration() {
    return myFileConfiguration;
  }

  public List<PhpMemberInfo> getSelectedMembers() {
    return myMembers;
  }

  public PhpExtractInterfaceProcessor.PhpDocRefactoringType getPhpDocRefactoring() {
    return myPhpDocRefactoring;
  }

  public boolean isReplaceClassReferences() {
    return myReplaceClassReferences;
  }
}
