package com.tencent.turingfd.sdk.ams.gt;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils {

    /**
     * Catches Throwable, not only IOException, so nothing thrown by close() ever reaches the
     * caller.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable unused) {
            }
        }
    }

    // Reads the whole file; returns an empty array on any failure.
    public static byte[] readFileBytes(String str) {
        byte[] bArr;
        File file = new File(str);
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            long length = randomAccessFile.length();
            // Java arrays hold at most Integer.MAX_VALUE bytes. For a 3,000,000,000-byte file the
            // cast gives a negative int, so the check throws and the caller gets an empty array.
            int i = (int) length;
            if (((long) i) != length) {
                throw new IOException("");
            }
            bArr = new byte[i];
            randomAccessFile.readFully(bArr);
        } catch (Throwable th) {
            bArr = new byte[0];
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bArr;
    }

    // Reads at most i bytes; returns null if the file is missing, empty or unreadable.
    public static byte[] readFileBytesLimit(String str, int i) {
        File file = new File(str);
        byte[] bArr = null;
        if (file.exists()) {
            FileInputStream fileInputStream = null;
            try {
                FileInputStream fileInputStream2 = new FileInputStream(file);
                try {
                    // A negative limit fails here and the method returns null. With a limit of 0
                    // the loop reads nothing, so the result is also null.
                    byte[] bArr2 = new byte[i];
                    int i2 = 0;
                    while (true) {
                        int read = fileInputStream2.read(bArr2, i2, i - i2);
                        if (read == -1) {
                            break;
                        }
                        i2 += read;
                        if (i2 >= i) {
                            break;
                        }
                    }
                    if (i2 != 0) {
                        // The result is trimmed to the bytes actually read. With a limit of 1024
                        // and a 300-byte file, this returns a 300-byte array.
                        if (i2 < i) {
                            byte[] bArr3 = new byte[i2];
                            System.arraycopy(bArr2, 0, bArr3, 0, i2);
                            bArr2 = bArr3;
                        }
                        bArr = bArr2;
                        closeQuietly(fileInputStream2);
                    } else {
                        closeQuietly(fileInputStream2);
                    }
                } catch (Throwable unused) {
                    fileInputStream = fileInputStream2;
                    closeQuietly(fileInputStream);
                    return bArr;
                }
            } catch (Throwable unused2) {
                closeQuietly(fileInputStream);
                return bArr;
            }
        }
        return bArr;
    }

    /**
     * Unlike the other readers, this one lets open and read failures propagate to the caller.
     */
    public static byte[] readFileFully(String str) throws Throwable {
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            fileInputStream = new FileInputStream(str);
            // available() only sizes the initial buffer. The loop below still reads to end of
            // file.
            byteArrayOutputStream = new ByteArrayOutputStream(fileInputStream.available());
            byte[] bArr = new byte[4096];
            while (true) {
                int read = fileInputStream.read(bArr);
                if (-1 == read) {
                    break;
                }
                byteArrayOutputStream.write(bArr, 0, read);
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

    public static boolean deleteRecursively(File f) {
        boolean z = false;
        if (f.exists()) {
            if (!f.isDirectory()) {
                try {
                    z = f.delete();
                } catch (Throwable unused) {
                }
                return z;
            }
            // listFiles() returns null if the directory cannot be listed. Children go first
            // because a non-empty directory cannot be deleted.
            File[] listFiles = f.listFiles();
            if (listFiles != null) {
                for (File f2 : listFiles) {
                    // Failures on children are ignored. The result reflects only the final delete
                    // of f.
                    deleteRecursively(f2);
                }
            }
            try {
                z = f.delete();
            } catch (Throwable unused2) {
            }
        } else {
            // A path that does not exist counts as already deleted.
            z = true;
        }
        return z;
    }
}
