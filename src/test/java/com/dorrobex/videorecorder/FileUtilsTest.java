/*
 * Checks FileUtils against Robolectric's fake storage: the recording folder's path, the storage
 * sizes while mounted and unmounted, and which recordings deleteOldFile removes.
 */
package com.dorrobex.videorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void recordingFolderAndStorageSizes() {
        assertTrue(FileUtils.getSDCardPath().endsWith(File.separator + "videorecord" + File.separator));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The arguments are block count, free blocks and available blocks. The expected sizes use
        // 100 and 10, so total counts all blocks and available counts the available blocks, not
        // the free ones.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
        assertEquals(100L * ShadowStatFs.BLOCK_SIZE, FileUtils.getTotalExternalMemorySize());
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, FileUtils.getAvailableExternalMemorySize());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Unmounted storage reports -1 for both sizes.
        assertEquals(-1, FileUtils.getTotalExternalMemorySize());
        assertEquals(-1, FileUtils.getAvailableExternalMemorySize());
    }

    private static File file(File dir, String name, long modified) throws Exception {
        File file = new File(dir, name);
        // mkdirs makes the day subfolder for the nested file, and setLastModified sets the age
        // order deleteOldFile is expected to follow.
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void deleteOldFileDeletesTheOldestRecordingsFirst() throws Exception {
        File dir = new File(FileUtils.getSDCardPath());
        File newest = file(dir, "d.mp4", 4000000);
        File oldest = file(dir, "a.mp4", 1000000);
        File third = file(dir, "c.mp4", 3000000);
        File nested = file(dir, "day/b.mp4", 2000000);
        FileUtils.deleteOldFile(0);
        assertTrue(oldest.exists());
        // Of the four recordings, the two oldest go: a.mp4 at 1000000 and day/b.mp4 at 2000000.
        // c.mp4 and d.mp4 stay, and the file in the subfolder counts too. The earlier
        // deleteOldFile(0) removes nothing.
        FileUtils.deleteOldFile(2);
        assertFalse(oldest.exists());
        assertFalse(nested.exists());
        assertTrue(third.exists());
        assertTrue(newest.exists());
    }
}
