/*
 * Static helpers that check phone numbers and passwords, unpack zip files and delete files. unzip
 * streams each entry through the private copy helper using one shared buffer, and the recursive
 * delete empties a folder before removing it.
 */
package com.lz.activity.langfang.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件与输入校验工具类
 */
public class IOUtils {
    private static final String TAG = "IOUtils";

    /**
     * 验证 11 位手机号码
     */
    public static boolean isMobile(String str) {
        // Accepts exactly eleven digits: a 1, then a digit from 3 to 9, then nine more digits;
        // null is rejected.
        return str != null && Pattern.matches("^[1][3-9][0-9]{9}$", str);
    }

    /**
     * 数字、字母、符号 6-20 位，必须包含其中至少两种
     */
    public static boolean validatePasswd(String passwd) {
        // The three lookaheads reject a password made only of digits, only of letters or only of
        // symbols, and every character must be printable ASCII without spaces. For example,
        // "abc123" passes and "abcdef" fails.
        return passwd != null
                && Pattern.matches("^(?![0-9]+$)(?![a-zA-Z]+$)(?![^0-9a-zA-Z]+$)[\\x21-\\x7e]{6,20}$", passwd);
    }

    /**
     * Unpacks a zip file into the folder that holds it; the zip itself is kept. Entries whose
     * path would land outside that folder are skipped.
     */
    public static void unzip(String zipPath) {
        File zipFile = new File(zipPath);
        File destDir = zipFile.getParentFile();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            // The trailing separator makes the prefix check exact, so a sibling folder whose name
            // merely begins with the target folder's name does not pass.
            String base = destDir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[4096];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // An entry can arrive without its folder entries, so the parent folders are
                // created here.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(zis, os, buffer);
                }
            }
        } catch (IOException e) {
            // Failures are only logged, and any files already written stay in place.
            LogUtils.e(TAG, "unzip failed: " + zipPath + " " + e);
        }
    }

    /**
     * 判断目录中是否存在该文件
     */
    public static boolean isFileExists(String dir, String fileName) {
        return new File(dir, fileName).exists();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void delFileOrFolder(String path) {
        delFileOrFolder(new File(path));
    }

    private static void delFileOrFolder(File file) {
        // listFiles gives null for a plain file, which ends the recursion; the children are
        // deleted first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delFileOrFolder(child);
            }
        }
        file.delete();
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int count;
        // On a ZipInputStream, -1 marks the end of the current entry, so each call copies exactly
        // one entry.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
