package com.fenritra.app.loan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.fenritra.base.constants.DirConstants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Pattern;

import loanserver.LoanServer;

import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start command share: the backend stand-in on a data folder, login, host data. */
public final class TestSupport {

    public static final int PORT = 18765;

    private TestSupport() {
    }

    /**
     * A fresh copy of the sample data folder, for a test to change before the server starts. The home
     * screen's catalogue cache of an earlier test is dropped too (its folder is fixed once per JVM).
     */
    public static File sampleData() throws IOException {
        new File(DirConstants.APP_HIDE_DIR_PATH, "mainPageData.json").delete();
        File data = Files.createTempDirectory("loan-data").toFile();
        for (File f : new File("../stubs/loanserver/sample-data").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return data;
    }

    public static LoanServer startServer(File data) throws IOException {
        return LoanServer.start(PORT, data);
    }

    public static void write(File data, String name, String json) throws IOException {
        Files.write(new File(data, name).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The requests the server recorded (posted.log), or "" when none. */
    public static String posted(File data) throws IOException {
        File log = new File(data, "posted.log");
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** Logs a user in the only way a run can: by storing a user id where PreferencesUtils keeps it. */
    public static void login(String userId) {
        prefs("fenritra_preferences").edit().putString("currentUserId", userId).commit();
    }

    /** The host stand-in's data (see HostStandIn for the keys). */
    public static SharedPreferences host() {
        return prefs("host_standin");
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The messages logged under tag (e.g. "HostStandIn"), each followed by '\n'. */
    public static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /** How often part occurs in text. */
    public static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    /** Lets background work (network, Rx io threads, timers) finish and runs what it posts to the main thread. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end);
    }
}
