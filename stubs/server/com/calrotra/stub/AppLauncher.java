/*
 * The start command's launcher (not a test): starts the stub API server with its seed data and launches the
 * app as Android would, under Robolectric (the host here): HousekeeperApplication and the manifest's launcher
 * activity, with housekeeper.api pointing at the server. It runs until the first screen settles, then prints
 * which screen that is and what it shows. Run it with the README's start command.
 */
package com.calrotra.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        StubApiServer server = StubApiServer.start(0);
        System.setProperty("housekeeper.api", "http://127.0.0.1:" + server.port());
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
        Activity screen = launcher;
        String shown = "";
        // follow the screens the app starts, until one shows the same for three seconds
        for (int quiet = 0, i = 0; quiet < 30 && i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(30);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                quiet = 0;
                continue;
            }
            String now = texts(screen.getWindow().getDecorView(), new StringBuilder()).toString();
            quiet = now.equals(shown) ? quiet + 1 : 0;
            shown = now;
        }
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Shows: " + shown);
        server.stop();
    }

    private static StringBuilder texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}
