/*
 * Waits on language-service futures in small polling slices within a timeout, and turns a language
 * service that failed to start into an ExecutionException. It also maps service-reported line and
 * column positions to document offsets and PSI elements. The remaining helpers find the plugin
 * directory, build Gson instances that convert LocalFilePath values between local and interpreter
 * paths, and add extra Node process arguments. The timeout used by every awaitFuture overload
 * without an explicit value comes from getTimeout, which a static override set through setTimeout
 * can change for as long as a Disposable lives.
 */
package com.intellij.lang.javascript.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.javascript.nodejs.interpreter.NodeInterpreterUtil;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.lang.javascript.integration.JSAnnotationRangeError;
import com.intellij.lang.javascript.linter.LinterLanguageServiceClient;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceNodeStdProtocolBase;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PathUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLDecoder;
import java.util.MissingResourceException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLanguageServiceUtil {
  /**
   * Fallback wait of 20 seconds (20000 ms), used when neither the system property nor an explicit
   * override applies.
   */
  private static final long DEFAULT_TIMEOUT = TimeUnit.SECONDS.toMillis(20);

  /**
   * Length of one polling slice: 5 ms. awaitFuture checks for cancellation between slices, and on
   * the EDT it is also the longest timeout allowed.
   */
  public static final long QUOTA_MILLS = TimeUnit.MILLISECONDS.toMillis(5);

  /**
   * Any non-empty value of this system property makes getTimeout return -1, which awaitFuture
   * treats as waiting without limit.
   */
  public static final boolean TIMEOUT_DISABLED =
    StringUtil.isNotEmpty(System.getProperty("idea.javascript.language.service.disable.timeout"));

  /**
   * A value of -1 means no override; getTimeout uses this field whenever it is zero or more.
   */
  private static long EXPLICIT_TIMEOUT = -1L;

  private JSLanguageServiceUtil() {
  }

  /**
   * The override stays in force until the disposable is disposed, and disposal restores the value
   * seen at call time. Nested overrides therefore unwind correctly only if they are disposed in
   * reverse order.
   */
  public static void setTimeout(long timeout, @NotNull Disposable disposable) {
    long old_timeout = EXPLICIT_TIMEOUT;
    EXPLICIT_TIMEOUT = timeout;
    Disposer.register(disposable, () -> {
      EXPLICIT_TIMEOUT = old_timeout;
    });
  }

  public static long getTimeout() {
    return getTimeout(DEFAULT_TIMEOUT);
  }

  /**
   * Order of precedence: the disabling property gives -1, then a non-negative override, then the
   * default. For example, after setTimeout(500, d) this returns 500 unless the property is set.
   */
  public static long getTimeout(long def_timeout) {
    if (TIMEOUT_DISABLED) return -1;
    if (EXPLICIT_TIMEOUT >= 0) {
      return EXPLICIT_TIMEOUT;
    }
    return def_timeout;
  }

  public static String getTimeoutMessage(@NotNull String fileName) {
    long timout = getTimeout();
    String time = StringUtil.formatDuration(timout, "");
    return String.format("No results for %s after %s", fileName, time);
  }

  @Nullable
  public static <T> T awaitFuture(@Nullable Future<T> future) {
    return awaitFuture(future, getTimeout());
  }

  @Nullable
  public static <T> T awaitFuture(@Nullable Future<T> future, long timeout_mills) {
    return awaitFuture(future, timeout_mills, QUOTA_MILLS, null);
  }

  @Nullable
  public static <T> T awaitFuture(@Nullable Future<T> future, long timeout_mills, long quota_mills, @Nullable ProgressIndicator indicator) {
    return awaitFuture(future, timeout_mills, quota_mills, indicator, true, null);
  }

  /**
   * @param timeout_mills -1 means indefinite TO
   */
  @Nullable
  public static <T> T awaitFuture(@Nullable Future<T> future,
                                  long timeout_mills,
                                  long quota_mills,
                                  @Nullable ProgressIndicator indicator,
                                  boolean cancel,
                                  @Nullable Computable<Boolean> stopFuturePredicate) {
    return awaitFuture(future, timeout_mills, quota_mills, indicator, cancel, stopFuturePredicate, false);
  }

  /**
   * @param timeout_mills -1 means indefinite TO
   */
  @Nullable
  public static <T> T awaitFuture(@Nullable Future<T> future,
                                  long timeout_mills,
                                  long quota_mills,
                                  @Nullable ProgressIndicator indicator,
                                  boolean cancel,
                                  @Nullable Computable<Boolean> stopFuturePredicate, boolean inEDT) {
    // A null future gives null without waiting, so callers cannot tell it apart from a null
    // result.
    if (future == null) {
      return null;
    }

    // Outside unit tests, blocking the dispatch thread is refused unless the caller opts in with
    // inEDT and asks for no more than one quota slice; either failure is logged as an error and
    // gives null.
    if (ApplicationManager.getApplication().isDispatchThread() && !ApplicationManager.getApplication().isUnitTestMode()) {
      if (!inEDT) {
        JSLanguageServiceQueue.LOGGER.error("Await future on EDT may cause a deadlock");
        return null;
      }
      if (timeout_mills > QUOTA_MILLS) {
        JSLanguageServiceQueue.LOGGER.error("Timeout is too long for EDT");
        return null;
      }
    }

    try {
      // A finished future is read at once, even when the timeout is zero.
      if (future.isDone()) {
        return future.get();
      }

      long total_timeout = timeout_mills;

      // Each timed-out slice subtracts quota_mills from the budget; with 20000 ms and 5 ms slices
      // that is at most 4000 polls. A negative timeout_mills keeps polling until a result, the
      // stop predicate, or cancellation.
      while (total_timeout > 0 || timeout_mills < 0) {

        // The predicate is checked before every slice, and a true result ends the wait early; the
        // future is then cancelled below like a timeout.
        if (stopFuturePredicate != null && Boolean.TRUE.equals(stopFuturePredicate.compute())) break;

        try {
          return future.get(quota_mills, TimeUnit.MILLISECONDS);
        }
        catch (TimeoutException e) {
          total_timeout -= quota_mills;
          // Between slices, progress cancellation is checked, which may throw
          // ProcessCanceledException to abort the wait.
          if (indicator == null) {
            ProgressManager.checkCanceled();
          }
          else {
            indicator.checkCanceled();
          }
        }
        catch (CancellationException | InterruptedException e) {
          return null;
        }
      }

      // The future may have finished during the last slice or while the predicate was being
      // checked.
      if (future.isDone()) {
        return future.get();
      }

      // Only finite waits cancel the future, and without interrupting it. Callers such as
      // awaitLanguageService detect this through isCancelled.
      if (cancel && timeout_mills >= 0) {
        future.cancel(false);
      }
    }
    catch (ProcessCanceledException e) {
      throw e;
    }
    catch (Exception e) {
      return null;
    }
    return null;
  }

  @Nullable
  public static <Result> Result awaitLanguageService(@Nullable Future<? extends Result> future,
                                                     @NotNull LinterLanguageServiceClient languageService,
                                                     @NotNull VirtualFile file) throws ExecutionException {

    // With no future, a service that never started or that reported a creation error is an
    // exception; otherwise the answer is simply no result.
    if (future == null) {
      if (languageServiceHasError(languageService)) {
        throw new ExecutionException(getLanguageServiceCreationError(languageService));
      }
      return null;
    }

    // The predicate ends the wait as soon as the service reports a creation error, so the caller
    // does not wait out the full timeout.
    Result object = awaitFuture(future, getTimeout(), QUOTA_MILLS, null, true,
                                () -> languageService.getServiceCreationError() != null);

    // A cancelled future is reported with the creation error when the service has one, and
    // otherwise as a timeout naming the file.
    if (future.isCancelled()) {
      if (languageServiceHasError(languageService)) {
        throw new ExecutionException(getLanguageServiceCreationError(languageService));
      }
      throw new ExecutionException(getTimeoutMessage(StringUtil.notNullize(file.getName())));
    }
    else if (object == null) {
      if (languageServiceHasError(languageService)) {
        throw new ExecutionException(getLanguageServiceCreationError(languageService));
      }
      return null;
    }
    return object;
  }

  private static boolean languageServiceHasError(@NotNull LinterLanguageServiceClient languageService) {
    // A service counts as failed when it was never created, even if it recorded no error message.
    return !languageService.isServiceCreated() || languageService.getServiceCreationError() != null;
  }

  @NotNull
  public static String getLanguageServiceCreationError(@NotNull LinterLanguageServiceClient languageService) {
    // A stored error message wins; otherwise a generic message is used.
    return ObjectUtils.coalesce(languageService.getServiceCreationError(), "Cannot start language service process");
  }

  @Nullable
  public static PsiElementInfo getElementInfo(@Nullable PsiFile file, @NotNull Document document, @NotNull JSAnnotationError result) {

    // Only range errors carry an end position; -1 selects point mode in the overload below.
    int errorEndLine = result instanceof JSAnnotationRangeError ? ((JSAnnotationRangeError)result).getEndLine() : -1;
    int errorEndColumn = result instanceof JSAnnotationRangeError ? ((JSAnnotationRangeError)result).getEndColumn() : -1;
    return getElementInfo(file, document, result.getLine(), result.getColumn(), errorEndLine, errorEndColumn);
  }

  @Nullable
  public static PsiElementInfo getElementInfo(@Nullable PsiFile file, @NotNull Document document,
                                              int errorLine, int errorColumn, int endLine, int endColumn) {
    try {
      // Line and column are zero-based, as Document expects. Any line outside the document gives
      // null.
      if (errorLine < 0 || errorLine >= document.getLineCount()) {
        return null;
      }
      final int lineStartOffset = document.getLineStartOffset(errorLine);
      int errorOffset = lineStartOffset;
      final int lineEndOffset = document.getLineEndOffset(errorLine);

      // Worked example: a line starting at offset 100, column 7, gives offset 107; if that line
      // ends at 105, the result is null.
      errorOffset += errorColumn;

      if (errorOffset > lineEndOffset) {
        return null;
      }

      TextRange textRange = null;
      PsiElement element = null;
      // Point mode takes the leaf element at the offset. If there is none, for instance at the
      // very end of the text, it retries one character back, but never before the start of the
      // line. Without a file, point mode falls through to the final else and gives null.
      if (endLine < 0 && file != null) {
        element = file.findElementAt(errorOffset);
        if (element == null && lineStartOffset < errorOffset) {
          element = file.findElementAt(errorOffset - 1);
        }
      }
      else if (endLine >= 0 && endLine < document.getLineCount()) {
        final int endLineStartOffset = document.getLineStartOffset(endLine);
        int endOffset = endLineStartOffset;
        final int endLineEndOffset = document.getLineEndOffset(endLine);

        endOffset += endColumn;

        // An end past its line's end is accepted only when it equals the document length, so a
        // range may end at end of text.
        if (endOffset > endLineEndOffset && endOffset != document.getTextLength()) return null;

        textRange = new TextRange(errorOffset, endOffset);
        if (file != null) {
          // In range mode the element is looked up by the whole range and may be null; the range
          // itself is still returned.
          element = TypeScriptPsiUtil.getPsiElementByRange(file, textRange);
        }
      }
      else return null;

      return new PsiElementInfo(element, textRange);
    }
    catch (ProcessCanceledException e) {
      throw e;
    }
    catch (Exception e) {
      JSLanguageServiceQueue.LOGGER.error(e.getMessage(), e);
      return null;
    }
  }

  @Deprecated
  @Nullable
  public static String getInterpreterPathIfValid(@Nullable NodeJsInterpreter interpreter) {
    // Only local interpreters that pass isValid yield a path; other interpreter types give null.
    final NodeJsLocalInterpreter localInterpreter = NodeJsLocalInterpreter.tryCast(interpreter);
    if (localInterpreter != null && localInterpreter.isValid()) {
      return localInterpreter.getInterpreterSystemDependentPath();
    }
    return null;
  }

  @Nullable
  public static NodeJsInterpreter getInterpreterIfValid(@Nullable NodeJsInterpreter interpreter) {
    // The interpreter is kept only when validate(null) returns null; otherwise, or for null input,
    // the result is null.
    return interpreter != null && interpreter.validate(null) == null ? interpreter : null;
  }

  @Nullable
  public static String normalizePathDoNotFollowSymlinks(@Nullable VirtualFile file) {
    // Files outside the local file system give null. The path is taken as VirtualFile reports it,
    // with only its separators changed for the current OS.
    if (file != null && file.isInLocalFileSystem()) {
      return FileUtil.toSystemDependentName(file.getPath());
    }
    return null;
  }

  @Nullable
  public static String normalizeNameAndPath(@NotNull VirtualFile file) {
    return normalizePathDoNotFollowSymlinks(file);
  }

  @Contract("!null -> !null")
  public static String normalizeNameAndPath(@Nullable String path) {
    // A null path stays null; any other path only gets system-dependent separators.
    return null == path ? null : FileUtil.toSystemDependentName(path);
  }

  /**
   * Result of getElementInfo: in point mode the range is null, and the element is null when none
   * was found or when no file was given.
   */
  public static class PsiElementInfo {
    @Nullable
    private final PsiElement myElement;
    @Nullable
    private final TextRange myRange;

    public PsiElementInfo(@Nullable PsiElement element, @Nullable TextRange range) {
      myElement = element;
      myRange = range;
    }

    @Nullable
    public PsiElement getElement() {
      return myElement;
    }

    @Nullable
    public TextRange getRange() {
      return myRange;
    }
  }

  @NotNull
  public static File getPluginStarterDirectory() {
    return getPluginDirectory(TypeScriptUtil.class, "jsLanguageServicesImpl");
  }

  /**
   * When the class is not loaded from a jar, the resource is found through the class loader and
   * its URL path is decoded as UTF-8. From a jar, the directory two levels up is used, so
   * plugin/lib/x.jar gives plugin/resourceName. Every failure, including the resource-not-found
   * case, is rethrown as a RuntimeException, so null is never returned.
   */
  public static File getPluginDirectory(@NotNull Class<?> pluginClass, @NotNull String resourceName) {
    try {
      String jar_path = PathUtil.getJarPathForClass(pluginClass);
      if (!jar_path.endsWith(".jar")) {
        final URL resource = pluginClass.getClassLoader().getResource(resourceName);
        if (resource != null) {
          return new File(URLDecoder.decode(resource.getPath(), "UTF-8"));
        }
        throw new RuntimeException("Cannot find resource by name " + resourceName);
      }
      final File jarFile = new File(jar_path);
      if (!jarFile.isFile()) throw new RuntimeException("jar file cannot be null");
      final File plugin_dir = jarFile.getParentFile().getParentFile();
      return new File(plugin_dir, resourceName);
    }
    catch (Exception e) {
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  @NotNull
  public static Gson createGson(@Nullable final NodeJsInterpreter interpreter) {
    // LocalFilePath is written as a plain JSON string converted into the interpreter's view of the
    // path, and read back by the reverse conversion, so paths stay valid when Node runs under a
    // remote interpreter.
    final Gson gson = new GsonBuilder().registerTypeAdapter(LocalFilePath.class, new JsonSerializer<LocalFilePath>() {
      @Override
      public JsonElement serialize(LocalFilePath src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) return context.serialize(null);
        String path = NodeInterpreterUtil.convertLocalPathToRemote(src.getPath(), interpreter);
        return context.serialize(path);
      }
    }).registerTypeAdapter(LocalFilePath.class, new JsonDeserializer<LocalFilePath>() {
      @Override
      public LocalFilePath deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String remotePath = context.deserialize(json, String.class);
        // A JSON null gives a null LocalFilePath instead of a failed conversion.
        if (remotePath == null) return null;
        return LocalFilePath.create(NodeInterpreterUtil.convertRemotePathToLocal(remotePath, interpreter));
      }
    }).create();
    return gson;
  }

  @NotNull
  public static Gson getGson(@NotNull JSLanguageServiceBase serviceBase) {
    JSLanguageServiceQueue process = serviceBase.getProcess();
    // Only a JSLanguageServiceQueueImpl exposes a protocol. In every other case the shared GSON is
    // used, and that instance has none of the path conversion set up by createGson.
    if (process == null || !(process instanceof JSLanguageServiceQueueImpl)) {
      return JSLanguageServiceQueue.GSON;
    }
    final JSLanguageServiceNodeStdProtocolBase protocolBase = ObjectUtils.tryCast(((JSLanguageServiceQueueImpl)process).getProtocol(),
                                                                                  JSLanguageServiceNodeStdProtocolBase.class);
    if (protocolBase != null) {
      return protocolBase.getGson();
    }
    return JSLanguageServiceQueue.GSON;
  }

  public static void addNodeProcessArgumentsFromRegistry(@NotNull GeneralCommandLine commandLine,
                                                         @NotNull String serviceName,
                                                         @Nullable Supplier<String> getter) {
     String key = null;
    try {
       // A missing resource for the key is logged at info level and leaves key null, so no
       // arguments are added and the process still starts.
       key = getter != null ? getter.get() : null;
    }
    catch (MissingResourceException e) {
      JSLanguageServiceQueue.LOGGER.info(e.getMessage(), e);
    }
    addNodeProcessArguments(commandLine, serviceName, key);
  }

  public static void addNodeProcessArguments(@NotNull GeneralCommandLine commandLine,
                                             @NotNull String serviceName,
                                             @Nullable String args) {
    // Null or blank input adds nothing. Otherwise each newline-separated line becomes one
    // parameter, so "--a\n--b" adds two parameters. The warning records that the service started
    // with non-default arguments.
    if (!StringUtil.isEmptyOrSpaces(args)) {
      commandLine.addParameters(args.split("\n"));
      JSLanguageServiceQueue.LOGGER.warn(
        String.format("Language service %s started with arguments '%s'", serviceName, StringUtil.join(new String[]{args, " "})));
    }
  }
}
