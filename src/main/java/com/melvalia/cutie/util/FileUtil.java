package com.melvalia.cutie.util;

import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * File names, text files, folders and the rotation a photo's EXIF asks for.
 */
public class FileUtil {
    private static final FileUtil fileUtil = new FileUtil();

    public static FileUtil getFileUtil() {
        return fileUtil;
    }

    /** true when fileName is a plain file name, with no folder in it, so a file of that name stays in its folder */
    public static boolean isPlainFileName(String fileName) {
        return new File(fileName).getName().equals(fileName);
    }

    /** the file name without its extension */
    public static String getFileNameNoEx(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** the rotation in degrees (0, 90, 180 or 270) that the photo's EXIF orientation asks for */
    public static int readPicDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** the whole text file, or null when it cannot be read */
    public String readTxtFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** deletes the folder with everything in it */
    public void deleteDirectory(String path) {
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file.getPath());
                } else {
                    file.delete();
                }
            }
        }
        new File(path).delete();
    }

    /** adds to files the paths of the files in dir whose names end with suffix */
    public List<String> getSuffixFile(List<String> files, String dir, String suffix) {
        File[] list = new File(dir).listFiles();
        if (list != null) {
            for (File file : list) {
                if (file.isFile() && file.getName().endsWith(suffix)) {
                    files.add(file.getPath());
                }
            }
        }
        return files;
    }
}
