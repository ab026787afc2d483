package com.obvifen.platform;

import android.content.Context;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.file.FilePrinter;

import java.io.File;

/**
 * Sets up XLog, which QdLog writes through: every level, to logcat and to files in a folder of the
 * app's files directory.
 */
public class XLogHandler {
    private static final XLogHandler sInstance = new XLogHandler();

    public static XLogHandler getInstance() {
        return sInstance;
    }

    public void init(Context context, String tag, String folder) {
        // LogLevel.ALL keeps every level, debug included.
        LogConfiguration config = new LogConfiguration.Builder().logLevel(LogLevel.ALL).tag(tag).build();
        String folderPath = new File(context.getFilesDir(), folder).getPath();
        // Each entry goes to logcat and to files under the files directory, e.g. folder "log"
        // gives files/log.
        XLog.init(config, new AndroidPrinter(), new FilePrinter.Builder(folderPath).build());
    }
}
