/*
 * File helpers that copy one file with an overwrite switch, test whether a path exists, and delete
 * a directory tree. The copy reports I/O failures as a false return plus a log entry.
 */
package com.galrotor.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileUtils {
    private static final String LOGTAG = "FileUtils";

    /**
     * 复制文件,目标文件夹不存在时先创建
     *
     * @param srcPath  源文件
     * @param destPath 目标文件
     * @param cover    目标文件已存在时是否覆盖
     * @return 是否复制成功
     */
    public static boolean copyFileCover(String srcPath, String destPath, boolean cover) {
        File src = new File(srcPath);
        File dest = new File(destPath);
        // A missing source or a directory is rejected before anything is created at the
        // destination.
        if (!src.isFile())
            return false;
        if (dest.exists() && !cover)
            return false;
        File parent = dest.getParentFile();
        // If the folders cannot be made, opening the output stream throws and the copy returns
        // false.
        if (parent != null && !parent.exists())
            parent.mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB blocks. read returns -1 only at end of file, and a short read writes
            // only len bytes.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The finally block still closes both streams before this value is returned.
            return true;
        } catch (IOException e) {
            Log.e(LOGTAG, "copy " + srcPath + " failed:" + e.getMessage());
            return false;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                Log.e(LOGTAG, e.getMessage());
            }
        }
    }

    /**
     * 文件或文件夹是否存在
     */
    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * 删除文件夹及其中的全部内容
     *
     * @return 是否全部删除
     */
    public static boolean deleteDirectory(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        boolean ok = true;
        // listFiles returns null for a plain file or for an unreadable or missing path, so those
        // are deleted directly. A missing path makes the result false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // The recursive call comes first so it always runs; with ok first, short-circuit
                // evaluation would skip the remaining children after one failure.
                ok = delete(child) && ok;
            }
        }
        // The parent is removed after its children, since File.delete fails on a non-empty
        // directory.
        return file.delete() && ok;
    }
}
