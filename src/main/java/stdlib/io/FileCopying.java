/*
 * Copies one file to a target path, or makes a directory there when the source is a directory, and
 * returns the target. The mask fills in defaults for the parameters it marks as left out. The
 * method then checks that the source exists and whether the target may be replaced, and only after
 * that does it copy the bytes.
 */
package stdlib.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.NoSuchFileException;

public class FileCopying {
    static final int DEFAULT_BUFFER_SIZE = 8 * 1024;

    /**
     * Copies file to target and returns target. Mask bits (file is the receiver): 0x2 leaves out
     * overwrite (false), 0x4 leaves out bufferSize (8 KiB).
     */
    static File copyWithDefaults(File file, File target, boolean overwrite, int bufferSize, int mask, Object marker) throws IOException {
        // With a mask of 0x6, both defaults apply: no overwrite and an 8 KiB buffer.
        if ((mask & 0x2) != 0) overwrite = false;
        if ((mask & 0x4) != 0) bufferSize = DEFAULT_BUFFER_SIZE;
        if (!file.exists()) throw new NoSuchFileException(file.getPath());
        // An existing target is replaced only when overwrite is set and delete succeeds.
        // File.delete fails on a directory that is not empty, so that case also throws.
        if (target.exists() && !(overwrite && target.delete())) {
            throw new FileAlreadyExistsException(target.getPath());
        }
        // For a directory source, only the target directory and its missing parents are created.
        if (file.isDirectory()) {
            target.mkdirs();
            return target;
        }
        File parent = target.getParentFile();
        // getParentFile returns null for a bare relative name, and then there is nothing to
        // create.
        if (parent != null) parent.mkdirs();
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[bufferSize];
            // read returns -1 at the end of the stream. Each pass writes exactly the n bytes that
            // were read.
            for (int n; (n = in.read(buffer)) >= 0; ) out.write(buffer, 0, n);
        }
        return target;
    }
}
