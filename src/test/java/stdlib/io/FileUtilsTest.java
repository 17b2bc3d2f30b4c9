/*
 * Tests a file helper that reads text in a given charset, and its copy entry point with
 * Kotlin-style defaults, which creates missing parent folders, returns the target, and refuses an
 * existing target unless overwrite is really passed.
 */
package stdlib.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void readTextDecodesWithTheCharset() throws IOException {
    File file = tmp.newFile();
    Charset big5 = Charset.forName("Big5");
    // The bytes are written in Big5, so the assertion holds only if readText decodes with the
    // charset it is given and not UTF-8.
    Files.write(file.toPath(), "繁體".getBytes(big5));
    assertEquals("繁體", FileUtils.readText(file, big5));
  }

  @Test
  public void copyWithDefaultsCopiesIntoNewFoldersAndRefusesAnExistingTarget() throws IOException {
    File source = tmp.newFile();
    Files.write(source.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
    // Neither a nor b exists yet, so the first copy has to create both folders.
    File target = new File(tmp.getRoot(), "a/b/copy.txt");

    // mask 0x6: overwrite and bufferSize left out.
    assertEquals(target, FileUtils.copyTo$default(source, target, true, 0, 0x6, null));
    assertEquals("abc", FileUtils.readText(target, StandardCharsets.UTF_8));

    Files.write(source.toPath(), "xyz".getBytes(StandardCharsets.UTF_8));
    // The mask's overwrite bit makes the passed true be ignored in favour of the default, so the
    // now existing target makes this copy throw.
    assertThrows(FileAlreadyExistsException.class, () -> FileUtils.copyTo$default(source, target, true, 0, 0x6, null));
    // Mask 0 uses every argument as given, overwrite true and a buffer size of 2, so the target is
    // replaced.
    FileUtils.copyTo$default(source, target, true, 2, 0, null);
    assertEquals("xyz", FileUtils.readText(target, StandardCharsets.UTF_8));
  }
}
