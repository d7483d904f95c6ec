/*
 * Static logging helper that forwards a message to android.util.Log at the level named by a
 * one-character type and can also append it as a timestamped line to a dated file. The enabled and
 * writeToFile switches come from build configuration, and a minimum-level filter compares LogType
 * ranks, with errors always printed. The public entry points, debug and debugObject, both log at
 * the d level.
 */
package com.tencent.gamehelper.utils;

import android.util.Log;

import com.tencent.gamehelper.BuildConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {

    /**
     * Ranks levels from 0 for verbose to 4 for error; a message prints when the configured level's
     * rank is at or below its own.
     */
    public enum LogType {

        v(0), d(1), i(2), w(3), e(4);

        private int level;

        LogType(int level) {
            this.level = level;
        }

        public int getType() {
            return level;
        }

    }

    private static Boolean enabled = BuildConfig.LogUtil_ON;
    private static Boolean writeToFile = BuildConfig.LogUtil_WriteToFile;


    public static void debug(String tag, String msg) {
        log(tag, msg, 'd');
    }

    public static void debugObject(String tag, Object object) {
        // toString is called before enabled is checked, so a null object throws
        // NullPointerException even with logging off.
        log(tag, object.toString(), 'd');
    }

    private static void log(String tag, String msg, char type) {

        if (enabled) {

            // Errors bypass the level filter, and with the default level v every other type passes
            // too; a type character outside v, d, i, w and e prints nothing to the console but is
            // still written to the file when that is on.
            if ('e' == type) {
                Log.e(tag, msg);
            } else if (('w' == type) && (level.getType() <= LogType.w.getType())) {
                Log.w(tag, msg);
            } else if (('i' == type) && (level.getType() <= LogType.i.getType())) {
                Log.i(tag, msg);
            } else if (('d' == type) && (level.getType() <= LogType.d.getType())) {
                Log.d(tag, msg);
            } else if (('v' == type) && (level.getType() <= LogType.v.getType())) {
                Log.v(tag, msg);
            }

            // The static fileWriter is passed in; while it is null a new appending writer is
            // opened for each message.
            if(writeToFile) {
                writeToFile(fileWriter, String.valueOf(type), tag, msg);
            }

        }


    }

    /**
     * Minimum console level; v lets every type through.
     */
    private static LogType level = LogType.v;

    /**
     * Each day's messages go to a file in this directory named yyyy-MM-dd--logUtil.log, so a new
     * day starts a new file.
     */
    private static String logDir = "/sdcard/";

    private static int fileIndex = 0;
    private static String logFileName = "logUtil.log";

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static FileWriter fileWriter = null;

    private static void writeToFile(FileWriter fWriter, String level, String tag, String msg) {

        FileWriter fileWriter = fWriter;
        BufferedWriter bufferedWriter = null;

        try {

            Date now = new Date();
            String logDate = dateFormat.format(now);
            String logTime = timeFormat.format(now);

            // Line layout: time, level character, tag and message separated by four spaces.
            String logMsg = logTime + "    " + level + "    " + tag + "    " + msg;

            if(fileWriter == null) {
                File logFile = new File(logDir, logDate + "--" + logFileName);
                // Append mode keeps earlier lines of the same day.
                fileWriter = new FileWriter(logFile, true);
            }

            bufferedWriter = new BufferedWriter(fileWriter);

            bufferedWriter.write(logMsg);
            bufferedWriter.newLine();
            // push the buffered line to the file before the underlying writer is closed
            bufferedWriter.flush();

            fileWriter.close();

        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // Runs even when formatting or writing throws; an IOException while closing is only
            // printed.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

}
