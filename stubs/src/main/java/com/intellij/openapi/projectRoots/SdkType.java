// Stand-in for the host platform's SdkType: only the members this code base calls.
package com.intellij.openapi.projectRoots;

public abstract class SdkType {
  public static final com.intellij.openapi.extensions.ExtensionPointName<SdkType> EP_NAME = com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.sdkType");

  private final String myName;

  protected SdkType(@org.jetbrains.annotations.NotNull String name) {
    myName = name;
  }

  /** The registered SDK type of the class. */
  public static <T extends SdkType> T findInstance(@org.jetbrains.annotations.NotNull Class<T> sdkTypeClass) {
    return EP_NAME.findExtension(sdkTypeClass);
  }

  public String getName() {
    return myName;
  }

  public abstract String suggestHomePath();

  /**
   * Always empty in this stub, unlike the platform, whose default gives the answer of
   * suggestHomePath() when that is not null.
   */
  public java.util.Collection<String> suggestHomePaths() {
    return java.util.Collections.emptyList();
  }

  public boolean supportsCustomCreateUI() {
    return false;
  }

  public void showCustomCreateUI(@org.jetbrains.annotations.NotNull SdkModel sdkModel, @org.jetbrains.annotations.NotNull javax.swing.JComponent parentComponent,
                                 @org.jetbrains.annotations.NotNull com.intellij.util.Consumer<Sdk> sdkCreatedCallback) {
  }

  public abstract AdditionalDataConfigurable createAdditionalDataConfigurable(@org.jetbrains.annotations.NotNull SdkModel sdkModel,
                                                                             @org.jetbrains.annotations.NotNull SdkModificator sdkModificator);

  public abstract void saveAdditionalData(@org.jetbrains.annotations.NotNull SdkAdditionalData additionalData, @org.jetbrains.annotations.NotNull org.jdom.Element additional);

  public SdkAdditionalData loadAdditionalData(@org.jetbrains.annotations.NotNull Sdk currentSdk, @org.jetbrains.annotations.NotNull org.jdom.Element additional) {
    return null;
  }

  public abstract String getPresentableName();
}
