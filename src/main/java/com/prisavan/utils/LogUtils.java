/*
 * Writes tagged messages to logcat when verboseEnabled is set, and always appends warn and error
 * messages to a daily text file under the app's external files directory. Each warn or error call
 * builds a timestamped line, picks the log folder, appends the line to that day's yyyyMMdd.txt and
 * then prunes the oldest daily files. The date formats and logDirectory are static and shared;
 * writeToFile sets logDirectory before trimOldLogs reads it, both under one lock.
 */
package com.prisavan.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.xutils.x;

public class LogUtils {
    /**
     * Pruning keeps maxLogFiles * 3 files, which is 15 with this value.
     */
    private static int maxLogFiles = 5;
    /**
     * Suffix for new files; trimOldLogs matches the literal .txt, so the two must agree.
     */
    private static String fileSuffix = ".txt";
    @SuppressLint({"SdCardPath", "SimpleDateFormat"})
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    private static String logDirectory;
    /**
     * Public switch for logcat output only; the file logging in warn and error ignores it.
     */
    public static boolean verboseEnabled;

    /**
     * An empty or null message is replaced by placeholder text before it goes to logcat.
     */
    public static void verbose(String tag, String msg) {
        if (verboseEnabled) {
            Log.v(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (verboseEnabled) {
            Log.d(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
        }
    }

    public static void info(String tag, String msg) {
        if (verboseEnabled) {
            Log.i(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (verboseEnabled) {
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.w(tag, msg);
        }
        // Written even when verboseEnabled is false; in that case an empty msg is not replaced,
        // and a null msg is written as the text null through string concatenation.
        writeToFile("warn的日志", tag, msg);
    }

    public static void error(String tag, String msg) {
        if (verboseEnabled) {
            if (TextUtils.isEmpty(msg)) {
                msg = "msg is null";
            }
            Log.e(tag, msg);
        }
        writeToFile("error的日志", tag, msg);
    }

    /**
     * Appends one line to a file named yyyyMMdd.txt for the current day, then trims old files.
     * Synchronized, because the date formats and logDirectory are shared by all threads.
     */
    private static synchronized void writeToFile(String logType, String tag, String msg) {
        // One Date supplies both the file name and the line timestamp, so a line's time always
        // matches the day of the file it goes into.
        Date d = new Date();
        String fileName = dateFormat.format(d);
        String log = timeFormat.format(d) + " " + logType + " " + tag + " " + msg;
        // The switched value is a constant that matches no case, so logDirectory is always
        // /ytklog/.
        switch ("com.tfking_fund") {
            case "com.prisavan_fire":
                logDirectory = "/firelog/";
                break;
            case "com.prisavan_junioraccountant":
                logDirectory = "/junioraccountantlog/";
                break;
            case "com.prisavan_security":
                logDirectory = "/securitylog/";
                break;
            case "com.prisavan_abuilding":
                logDirectory = "/abuildinglog/";
                break;
            case "com.prisavan_registaccountant":
                logDirectory = "/registaccountantlog/";
                break;
            case "com.prisavan_erjian":
                logDirectory = "/erjianlog/";
                break;
            case "com.prisavan_teacher":
                logDirectory = "/teacherlog/";
                break;
            case "com.prisavan_institute":
                logDirectory = "/institutelog/";
                break;
            case "com.prisavan_meconomist":
                logDirectory = "/meconomistlog/";
                break;
            case "com.prisavan_maccounting":
                logDirectory = "/maccountinglog/";
                break;
            case "com.prisavan_bank":
                logDirectory = "/banklog/";
                break;
            case "com.prisavan_futures":
                logDirectory = "/futureslog/";
                break;
            case "com.prisavan_bankrecruit":
                logDirectory = "/bankrecruitlog/";
                break;
            case "bcom.prisavan_health":
                logDirectory = "/healthlog/";
                break;
            case "cn.manufacturing_cost":
                logDirectory = "/costlog/";
                break;
            case "bkw_fire_control":
                logDirectory = "/controllog/";
                break;
            case "com.bkquestionbank_abuilding":
                logDirectory = "/bktkabuilding/";
                break;
            case "cn.bkw_cpa":
                logDirectory = "/bktkcpa/";
                break;
            case "cn.bkw_fire_control":
                logDirectory = "/bkcontrol/";
                break;
            case "com.prisavan_abuildingtfw":
                logDirectory = "/abuildingtfw/";
                break;
            case "com.cqwgquestionbank_firetfw":
                logDirectory = "/firetfw/";
                break;
            case "com.prisavan_registaccountanttfw":
                logDirectory = "/registaccountanttfw/";
                break;
            default:
                logDirectory = "/ytklog/";
                break;
        }
        String dirPath = x.app().getExternalFilesDir("") + logDirectory;
        File dir = new File(dirPath);

        // The result of mkdirs is not checked; if the folder cannot be made, the write below
        // throws an IOException, which is only printed.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File f = new File(dirPath, fileName + fileSuffix);
        try {
            // FileWriter in append mode adds to the day's file, and try-with-resources closes it
            // even when the write fails.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(f, true))) {
                writer.write(log);
                writer.newLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after every write under the same lock, so it sees the logDirectory just set.
        trimOldLogs();
    }

    /**
     * Deletes the oldest .txt files until at most maxLogFiles * 3 remain.
     */
    private static void trimOldLogs() {
        String dirPath = x.app().getExternalFilesDir("") + logDirectory;
        File dir = new File(dirPath);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            List<String> list = new ArrayList<>();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    String fileName = files[i].getName();
                    if (fileName != null && fileName.length() > 0 && fileName.endsWith(".txt")) {
                        list.add(fileName);
                    }
                }
            }

            if (list.size() > 0) {
                // Names have the form yyyyMMdd.txt, so sorting them by name puts the oldest first.
                Collections.sort(list);

                // Deletes the first size minus 15 names; for example, 17 files lose the two oldest
                // days, and 15 or fewer lose none.
                for (int i = 0; i < list.size() - maxLogFiles * 3; i++) {
                    String fileName = list.get(i);
                    File f = new File(dir, fileName);
                    f.delete();
                }
            }
        }
    }


}
