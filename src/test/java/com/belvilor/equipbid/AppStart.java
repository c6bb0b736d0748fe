/*
 * main sets system properties, runs the nested Launcher class through JUnit and exits by its
 * result, while Launcher's one test does the start-up inside Robolectric. The PNG path reaches the
 * test through the equipbid.start.png property, because JUnit passes the test no arguments.
 */
package com.belvilor.equipbid;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import equipbid.backend.BackendServer;

/**
 * Starts the app here (no test): the backend stand-in on a free port, then the app in Robolectric
 * through its manifest (BaseApplication, then the MAIN/LAUNCHER activity), and saves a PNG of the
 * first screen. Argument: the PNG's path (default target/start.png).
 */
public class AppStart {
    public static void main(String[] args) {
        System.setProperty("equipbid.start.png", new File(args.length > 0 ? args[0] : "target/start.png").getAbsolutePath());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Temporary files of the run go under target/tmp; the folder is created before the
        // property points there.
        new File("target/tmp").mkdirs();
        System.setProperty("java.io.tmpdir", new File("target/tmp").getAbsolutePath());
        org.junit.runner.Result result = JUnitCore.runClasses(Launcher.class);
        // JUnitCore.runClasses prints nothing by itself, so each failure's trace is written here.
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code lets a calling script tell success (0) from failure (1).
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launcher {
        @Test
        public void start() throws Exception {
            BackendServer server = BackendServer.start(0);
            AppTestBase.pointAppAt(server);
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("backend stand-in: " + server.baseUrl() + "; application: " + app.getClass().getName());
            // Taken from the manifest, so the activity started is whichever one declares
            // MAIN/LAUNCHER.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            View root = activity.getWindow().getDecorView();
            // Sized from the decor view that setup() has laid out; a zero width or height would
            // make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("equipbid.start.png"));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("started " + launcher.getName() + "; first screen saved to " + png);
            server.stop();
        }
    }
}
