// Stand-in for the host platform's CachedValuesManager: only the members this code base calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CachedValuesManager {
  /** The stand-in host never changes PSI behind the code's back, so the value is computed on each call. */
  public static <T> T getCachedValue(PsiElement element, CachedValueProvider<T> provider) {
    CachedValueProvider.Result<T> result = provider.compute();
    return result == null ? null : result.getValue();
  }

  private static final CachedValuesManager INSTANCE = new CachedValuesManager();

  public static CachedValuesManager getManager(com.intellij.openapi.project.Project project) {
    return INSTANCE;
  }

  /** Computed on each call, as above. */
  public <T> T getCachedValue(com.intellij.openapi.util.UserDataHolder dataHolder, CachedValueProvider<T> provider) {
    CachedValueProvider.Result<T> result = provider.compute();
    return result == null ? null : result.getValue();
  }

  public <T> T getCachedValue(com.intellij.openapi.util.UserDataHolder dataHolder, com.intellij.openapi.util.Key<CachedValue<T>> key,
                              CachedValueProvider<T> provider, boolean trackValue) {
    return getCachedValue(dataHolder, provider);
  }

  /** Kept under the key in the element's user data, where the element keeps any, until its file changes; else computed on each call, as above. */
  public static <T> T getCachedValue(PsiElement element, com.intellij.openapi.util.Key<CachedValue<T>> key, CachedValueProvider<T> provider) {
    PsiFile file = element instanceof PsiFile ? (PsiFile)element : element.getContainingFile();
    String fileText = file == null ? null : file.getText();
    CachedValue<T> cached = element.getUserData(key);
    if (cached == null || !java.util.Objects.equals(cached.getFileText(), fileText)) {
      cached = new CachedValue<>(getCachedValue(element, provider), fileText);
      element.putUserData(key, cached);
    }
    return cached.getValue();
  }
}
