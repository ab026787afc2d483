/*
 * Checks that QdLog sends each of its four levels to logcat under the channel_sdk tag, in call
 * order, and also into files under the app's channel_logs folder, and that printStackTrace logs
 * its caller's stack. The file check polls, since logFiles only sees what is on disk when it runs.
 */
package com.obvifen.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.obvifen.x3dgame.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogTest extends AppTestBase {
    /** Everything in the log files so far. */
    private static String logFiles() throws Exception {
        File[] files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "channel_logs").listFiles();
        StringBuilder text = new StringBuilder();
        // listFiles gives null while the folder does not exist yet; that case reads as no files,
        // so the result is an empty string and the wait below keeps polling.
        for (File file : files == null ? new File[0] : files) {
            text.append(new String(Files.readAllBytes(file.toPath())));
        }
        return text.toString();
    }

    @Test
    public void qdLogWritesToLogcatAndToTheLogFolder() throws Exception {
        QdLog.d("debug line");
        QdLog.i("info line");
        QdLog.w("warn line");
        QdLog.e("error line");

        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("channel_sdk")) {
            lines.add(item.type + " " + item.msg);
        }
        // ShadowLog keeps the priority as its Log constant, so the expected lines read 3 debug
        // line, 4 info line, 5 warn line and 6 error line.
        assertEquals(Arrays.asList(Log.DEBUG + " debug line", Log.INFO + " info line", Log.WARN + " warn line",
                Log.ERROR + " error line"), lines);
        // Waits for the last line written: 100 tries of 100 ms give about ten seconds before the
        // assertion reports the file text.
        for (int i = 0; i < 100 && !logFiles().contains("error line"); i++) {
            Thread.sleep(100);
        }
        String files = logFiles();
        assertTrue(files, files.contains("debug line") && files.contains("error line"));
    }

    @Test
    public void printStackTraceWritesTheCallersStack() {
        QdLog.printStackTrace();
        // The test method's name appears only if the trace was taken from the caller's stack.
        assertTrue(logs("channel_sdk").get(0).contains("printStackTraceWritesTheCallersStack"));
    }
}
