package com.fenritra.app.loan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import loanserver.LoanServer;

/**
 * The start command (see README): plays the host's part under Robolectric. It starts the backend
 * stand-in on a copy of its sample data, Robolectric creates LoanApplication from the manifest, and
 * this opens the screen named by -Dscreen (a class of
 * com.fenritra.app.loan.ui) with the extras of -Dextras ("key=value;key=value"), prints the texts
 * the screen shows and saves a PNG of it under target/screenshots.
 * Not a test: it runs only when named with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        LoanServer server = TestSupport.startServer(TestSupport.sampleData());
        String screen = System.getProperty("screen", "LoanMainActivity");
        Class<? extends Activity> cls = Class.forName("com.fenritra.app.loan.ui." + screen).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        String extras = System.getProperty("extras", "");
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (value.matches("-?\\d{1,9}")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        TestSupport.idle(3000);
        System.out.println("== " + application() + " / " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screenshots");
            dir.mkdirs();
            File png = new File(dir, screen + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        }
        server.stop();
    }

    private static String application() {
        return RuntimeEnvironment.getApplication().getClass().getName();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
