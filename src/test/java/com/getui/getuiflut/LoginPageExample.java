/*
 * Runs one whole session as a runnable example. Dart opens the screen with Sina hidden and empty
 * logo paths, and the started intent is built into the activity. It prints the masked number and
 * slogan that GYManager fills in, plus the agreement text. It then ticks the box and taps login,
 * which DartSide prints as a gyLoginSuccess call. Finally it closes the screen from Dart and
 * prints whether it is finishing.
 */
package com.getui.getuiflut;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The start (mvn test -Dtest=LoginPageExample): plays the Flutter host and Dart under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPageExample {
    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        DartSide dart = new DartSide(app);
        dart.call("gyOpenLoginPage", Map.of("showQQ", "1", "showWechat", "1", "showSina", "0",
                "themeColor", "#1e88e5", "app_icon", "", "logoPath", "", "serviceName", "服务协议",
                "serviceUrl", "https://example.com/service", "privacyName", "隐私政策", "privacyUrl", "https://example.com/privacy"));
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        System.out.println("Screen shows " + ((TextView) screen.findViewById(R.id.number_textview)).getText()
                + ", " + ((TextView) screen.findViewById(R.id.slogan_textview)).getText());
        System.out.println("Agreement: " + ((TextView) screen.findViewById(R.id.privacy_textview)).getText());
        // Without this tick, the login tap would only show a toast.
        screen.findViewById(R.id.privacy_checkbox).performClick();
        screen.findViewById(R.id.login_text).performClick();
        dart.call("gyCloseLoginPage", null);
        System.out.println("Screen closed: " + screen.isFinishing());
    }
}
