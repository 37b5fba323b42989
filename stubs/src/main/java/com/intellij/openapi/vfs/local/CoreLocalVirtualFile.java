// Stand-in for the host platform's local file: a VirtualFile over a file of this machine's file system.
package com.intellij.openapi.vfs.local;

import java.util.stream.Stream;
import java.nio.file.Path;
import java.nio.file.Files;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypes;
import com.jetbrains.php.blade.BladeFileType;
import com.jetbrains.php.lang.PhpFileType;
import java.util.Locale;
/**
 * A file of the disk kept as its absolute, normalized path; unlike the platform, which looks a
 * type up among its registered file types, this stub types a file by its name's ending alone, so
 * anything but .blade.php, .php, .html or .htm is plain text.
 */
public class CoreLocalVirtualFile extends com.intellij.openapi.vfs.VirtualFile {
  private final Path myPath;

  public CoreLocalVirtualFile(@NotNull Path path) {
    myPath = path.toAbsolutePath().normalize();
  }

  @NotNull
  @Override
  public String getName() {
    Path name = myPath.getFileName();
    return name == null ? "" : name.toString();
  }

  @NotNull
  @Override
  public String getPath() {
    return myPath.toString().replace('\\', '/');
  }

  /** The type by the file's name: Blade templates, PHP and HTML files; anything else is plain text. */
  @Override
  public FileType getFileType() {
    String name = getName().toLowerCase(Locale.ROOT);
    if (name.endsWith(".blade.php")) return BladeFileType.INSTANCE;
    if (name.endsWith(".php")) return PhpFileType.INSTANCE;
    if (name.endsWith(".html") || name.endsWith(".htm")) return HtmlFileType.INSTANCE;
    return FileTypes.PLAIN_TEXT;
  }

  @Override
  public VirtualFile getParent() {
    Path parent = myPath.getParent();
    return parent == null ? null : new CoreLocalVirtualFile(parent);
  }

  @Override
  public boolean isDirectory() {
    return Files.isDirectory(myPath);
  }

  @Override
  public VirtualFile[] getChildren() {
    if (!isDirectory()) return new VirtualFile[0];
    try (Stream<Path> children = Files.list(myPath)) {
      return children.sorted().map(CoreLocalVirtualFile::new).toArray(VirtualFile[]::new);
    }
    catch (IOException e) {
      return new VirtualFile[0];
    }
  }

  @Override
  public byte[] contentsToByteArray() throws IOException {
    return Files.readAllBytes(myPath);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof CoreLocalVirtualFile && myPath.equals(((CoreLocalVirtualFile)o).myPath);
  }

  @Override
  public int hashCode() {
    return myPath.hashCode();
  }
}
