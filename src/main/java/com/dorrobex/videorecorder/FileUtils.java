/*
 * Static helpers for device storage: free and total sizes of external and internal storage, a
 * recursive delete, and a list of every file under a folder sorted oldest first. deleteOldFile
 * joins these: it lists the files under the recording folder given by getSDCardPath in order of
 * modification time and deletes the first num of them. SD_PATH is read once, when the class loads.
 */
package com.dorrobex.videorecorder;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtils {
    //sd卡路径
    private static final String SD_PATH = Environment.getExternalStorageDirectory().getPath();
    public static final String NAME = "videorecord";

    //录制多媒体文件保存文件夹名
    public static String getSDCardPath() {
        // The result ends with a separator, as in "<external root>/videorecord/", so callers can
        // append a file name directly.
        return SD_PATH + File.separator + NAME + File.separator;
    }

    //sd卡是否可用
    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    //可用的sd卡空间
    public static long getAvailableExternalMemorySize() {
        if (isExternalStorageAvailable()) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // Block count times block size, both longs, so sizes of several gigabytes fit; -1
            // means external storage is not mounted.
            return availCount * blockSize;
        }
        return -1;
    }

    //总共的sd卡空间
    public static long getTotalExternalMemorySize() {
        if (isExternalStorageAvailable()) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long bockCount = sf.getBlockCount();
            return bockCount * blockSize;
        }
        return -1;
    }

    //可用的手机存储空间
    public static long getAvailableInternalMemorySize() {
        // Internal data partition; unlike the external methods there is no availability check and
        // no -1 result.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availBlocks = stat.getAvailableBlocks();
        return availBlocks * blockSize;
    }

    //总共的手机存储空间
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    //递归删除文件
    public static void deleteFile(String path) {
        // Works depth first: children are deleted before their directory, because File.delete does
        // not remove a non-empty directory. A path that does not exist is left alone.
        File file = new File(path);
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else {
                String[] files = file.list();
                for (String child : files) {
                    deleteFile(path + File.separator + child);
                }
                file.delete();
            }
        }
    }

    //删除旧文件
    public static void deleteOldFile(int num) {
        // The list runs oldest first, so this deletes the num oldest files. For example, 5 files
        // and num 2 deletes the two oldest; num 0 or less deletes nothing, and a num larger than
        // the list deletes every file.
        int i = 0;
        List<File> files = listFileSortByModifyTime(FileUtils.getSDCardPath());
        for (File file : files) {
            i++;
            if (i > num) {
                break;
            }
            Log.i("删除旧文件", i + ":" + file.getName() + " " + file.lastModified());
            deleteFile(file.getAbsolutePath());
        }
    }

    //获取排序后的文件
    public static List<File> listFileSortByModifyTime(String path) {
        List<File> list = getFiles(path, new ArrayList<File>());
        if (list != null && list.size() > 0) {
            // Ascending modification time: files stamped 300, 100, 200 come out as 100, 200, 300.
            Collections.sort(list, new Comparator<File>() {
                @Override
                public int compare(File file, File newFile) {
                    //由小到大排序
                    return Long.compare(file.lastModified(), newFile.lastModified());
                }
            });
        }
        return list;
    }

    /**
     * Appends only regular files, going into every subdirectory, and returns the same list it was
     * given; a path that is not a directory leaves the list unchanged.
     */
    public static List<File> getFiles(String realPath, List<File> files) {
        File realFile = new File(realPath);
        if (realFile.isDirectory()) {
            File[] subfiles = realFile.listFiles();
            for (File file : subfiles) {
                if (file.isDirectory()) {
                    getFiles(file.getAbsolutePath(), files);
                } else {
                    files.add(file);
                }
            }
        }
        return files;
    }
}
