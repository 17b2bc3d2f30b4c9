/*
 * Static file helpers built on FileCopying: readText reads a whole file in the given charset
 * through TextFiles, and copyTo$default forwards its mask and marker to FileCopying's
 * defaults-aware copy.
 */
package stdlib.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

public final class FileUtils extends FileCopying {
    public static String readText(File file, Charset charset) throws IOException {
        return TextFiles.read(file, charset);
    }

    public static File copyTo$default(File file, File target, boolean overwrite, int bufferSize, int mask, Object marker) throws IOException {
        return FileCopying.copyWithDefaults(file, target, overwrite, bufferSize, mask, marker);
    }
}
