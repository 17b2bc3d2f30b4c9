/*
 * Reads a whole file into memory and decodes all its bytes as one string with the given charset.
 */
package stdlib.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

final class TextFiles {
    private TextFiles() {
    }

    static String read(File file, Charset charset) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), charset);
    }
}
