/*
 * Exercises the file helpers on a JUnit temporary folder: reading a whole file, reading up to a
 * byte limit, deleting recursively, and how each reader handles a missing or empty file.
 */
package com.tencent.turingfd.sdk.ams.gt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsAndDeletesFiles() throws Throwable {
        File dir = tmp.newFolder("d");
        // The file sits one directory below dir, so deleteRecursively has a nested tree to remove.
        File file = new File(new File(dir, "sub"), "f");
        assertTrue(file.getParentFile().mkdir());
        byte[] data = "hello world".getBytes();
        Files.write(file.toPath(), data);
        String path = file.getPath();

        assertArrayEquals(data, FileUtils.readFileBytes(path));
        // With limit 5 only the first five bytes of the 11-byte "hello world" come back; a limit
        // of 1024 returns the whole file.
        assertArrayEquals("hello".getBytes(), FileUtils.readFileBytesLimit(path, 5));
        assertArrayEquals(data, FileUtils.readFileBytesLimit(path, 1024));
        assertArrayEquals(data, FileUtils.readFileFully(path));

        assertTrue(FileUtils.deleteRecursively(dir));
        assertFalse(dir.exists());
        // Deleting a directory that no longer exists still returns true.
        assertTrue(FileUtils.deleteRecursively(dir));
    }

    @Test
    public void missingOrEmptyFiles() throws Exception {
        String missing = new File(tmp.getRoot(), "none").getPath();
        // For a missing path, readFileBytes gives an empty array, readFileBytesLimit gives null
        // and readFileFully throws; an empty file also gives null from the limited reader.
        assertEquals(0, FileUtils.readFileBytes(missing).length);
        assertNull(FileUtils.readFileBytesLimit(missing, 10));
        assertNull(FileUtils.readFileBytesLimit(tmp.newFile("empty").getPath(), 10));
        assertThrows(Throwable.class, () -> FileUtils.readFileFully(missing));
    }
}
