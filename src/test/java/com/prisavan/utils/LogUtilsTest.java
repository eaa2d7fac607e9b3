/*
 * Checks that the app's file logger writes warn and error lines to a per-day file under the app's
 * external files directory, and trims old day files when it writes.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {
    /**
     * Day files live in the ytklog folder, one per day, named yyyyMMdd.txt.
     */
    private final File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "ytklog");

    @Test
    public void warnAndErrorAppendToTodaysFileEvenWhenVerboseIsOff() throws Exception {
        // With verbose logging off, warn and error are still written but info is not, leaving
        // exactly two lines.
        LogUtils.verboseEnabled = false;
        LogUtils.warn("Main", "slow answer");
        LogUtils.error("Main", "no answer");
        LogUtils.info("Main", "not written");
        File today = new File(dir, new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
        List<String> lines = Files.readAllLines(today.toPath());
        assertEquals(2, lines.size());
        // Each line ends with the level tag, the log tag and the message; what comes before is not
        // checked.
        assertTrue(lines.get(0).endsWith(" warn的日志 Main slow answer"));
        assertTrue(lines.get(1).endsWith(" error的日志 Main no answer"));
    }

    @Test
    public void onlyTheNewestFifteenLogFilesAreKept() throws Exception {
        dir.mkdirs();
        // Sixteen dated files from 2019 plus notes.log; the error call then adds today's file, 17
        // .txt files in all.
        for (int day = 1; day <= 16; day++) {
            new File(dir, String.format("201901%02d.txt", day)).createNewFile();
        }
        new File(dir, "notes.log").createNewFile();
        LogUtils.error("Main", "trim");
        String[] names = dir.list();
        Arrays.sort(names);
        // After trimming, 15 .txt files remain: 20190103 to 20190116 plus today's, which sorts
        // after them, and notes.log is kept, being no .txt file, and sorts last.
        assertEquals(16, names.length);
        assertEquals("20190103.txt", names[0]);
        assertEquals("notes.log", names[15]);
    }
}
