/*
 * Reads files into byte arrays in three ways, and deletes file trees. readFileBytes sizes one
 * buffer from the file length and returns an empty array on failure. readFileBytesLimit caps how
 * much is read and returns null on failure. readFileFully streams the whole file and lets
 * exceptions reach the caller. closeQuietly is the cleanup step the stream readers share, so a
 * failing close never replaces their result.
 */
package com.tencent.turingfd.sdk.ams.gt;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils {

    /**
     * Does nothing for null, and swallows anything close throws, Errors included.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    // Reads the whole file; returns an empty array on any failure.
    public static byte[] readFileBytes(String path) {
        byte[] bytes;
        File file = new File(path);
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            long length = randomAccessFile.length();
            // The cast keeps only the low 32 bits. A 3,000,000,000-byte file gives a negative int
            // that differs from length, so the throw turns oversized files into the empty result
            // instead of a failed allocation.
            int size = (int) length;
            if (size != length) {
                throw new IOException("");
            }
            bytes = new byte[size];
            // If the file shrank after length was taken, readFully throws EOFException and the
            // result becomes empty.
            randomAccessFile.readFully(bytes);
        } catch (Throwable ignored) {
            bytes = new byte[0];
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    // Reads at most limit bytes; returns null if the file is missing, empty or unreadable.
    public static byte[] readFileBytesLimit(String path, int limit) {
        File file = new File(path);
        byte[] bytes = null;
        if (file.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                try {
                    // The whole limit is allocated up front; a negative limit throws here and
                    // yields null.
                    byte[] buffer = new byte[limit];
                    int count = 0;
                    while (true) {
                        // Each read asks only for the space left, so count never passes limit. A
                        // limit of 10 on a 4-byte file reads 4, then gets -1.
                        int read = fileInputStream.read(buffer, count, limit - count);
                        if (read == -1) {
                            break;
                        }
                        count += read;
                        if (count >= limit) {
                            break;
                        }
                    }
                    if (count != 0) {
                        // A short read is copied into an array of exactly count bytes.
                        if (count < limit) {
                            byte[] trimmed = new byte[count];
                            System.arraycopy(buffer, 0, trimmed, 0, count);
                            buffer = trimmed;
                        }
                        bytes = buffer;
                        closeQuietly(fileInputStream);
                    } else {
                        closeQuietly(fileInputStream);
                    }
                } catch (Throwable ignored) {
                    closeQuietly(fileInputStream);
                    return bytes;
                }
            } catch (Throwable ignored) {
                closeQuietly(fileInputStream);
                return bytes;
            }
        }
        return bytes;
    }

    public static byte[] readFileFully(String path) throws Throwable {
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            // available() only sets the starting capacity; the loop still reads to end of stream.
            byteArrayOutputStream = new ByteArrayOutputStream(fileInputStream.available());
            byte[] buffer = new byte[4096];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (-1 == read) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            if (byteArray == null) {
                return "".getBytes();
            }
            return byteArray;
        } finally {
            closeQuietly(fileInputStream);
            closeQuietly(byteArrayOutputStream);
        }
    }

    /**
     * A missing path counts as deleted and returns true. A directory's children are removed
     * depth-first so it is empty when its own delete runs. The children's results are ignored, so
     * the return reports only the top-level entry.
     */
    public static boolean deleteRecursively(File f) {
        boolean deleted = false;
        if (f.exists()) {
            if (!f.isDirectory()) {
                try {
                    deleted = f.delete();
                } catch (Throwable ignored) {
                }
                return deleted;
            }
            // listFiles gives null when listing fails; the delete below is still attempted.
            File[] listFiles = f.listFiles();
            if (listFiles != null) {
                for (File child : listFiles) {
                    deleteRecursively(child);
                }
            }
            try {
                deleted = f.delete();
            } catch (Throwable ignored) {
            }
        } else {
            deleted = true;
        }
        return deleted;
    }
}
