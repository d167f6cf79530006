/*
 * Drives the login screen end to end under Robolectric. Each test opens it through DartSide as
 * Dart would, then clicks its views and checks tints, toasts, dialogs and what DartSide records as
 * sent to Dart. open must run first in each test, because it creates the DartSide that dart refers
 * to. GYManager answers a login tap at once, so only the logo image needs waiting for.
 */
package com.getui.getuiflut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.g.gysdk.GYManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Native graphics mode makes bitmaps hold real pixels, which image and logoCentre need to write
 * and read colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DartSide dart;

    /**
     * Extras come as key, value pairs that override the defaults, so "showQQ", " 0 " replaces "1".
     * The defaults are copied into a HashMap because Map.of is immutable.
     */
    private LoginActivity open(String themeColor, String... extras) {
        dart = new DartSide(RuntimeEnvironment.getApplication());
        Map<String, Object> arguments = new HashMap<>(Map.of("showQQ", "1", "showWechat", "1", "showSina", "1",
                "themeColor", themeColor, "serviceName", "服务协议", "serviceUrl", "https://example.com/service",
                "privacyName", "隐私政策", "privacyUrl", "https://example.com/privacy"));
        for (int i = 0; i < extras.length; i += 2) {
            arguments.put(extras[i], extras[i + 1]);
        }
        dart.call("gyOpenLoginPage", arguments);
        // The plug-in starts the screen from the application context, so the intent is taken from
        // the application's shadow. setup runs create, start and resume.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * The agreement box is ticked first because a login tap without it only shows a toast.
     */
    private Dialog logIn(LoginActivity activity) {
        activity.findViewById(R.id.privacy_checkbox).performClick();
        activity.findViewById(R.id.login_text).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * assertEquals works on these because PorterDuffColorFilter compares colour and mode.
     */
    private static PorterDuffColorFilter tint(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Test
    public void dartOpensTheLoginPageWithItsArgumentsAsExtras() {
        LoginActivity activity = open("#0000ff", "logoPath", "/logo.png");
        assertEquals("success", dart.answer);
        assertEquals("/logo.png", activity.getIntent().getStringExtra("logoPath"));
        dart.call("gyUnknown", null);
        assertEquals("notImplemented", dart.answer);
    }

    @Test
    public void themeColourAndSocialButtonsFollowTheExtras() {
        // Only a value that is 0 after trimming hides a button: " 0 " hides QQ and "0" hides
        // WeChat, while "00" leaves Sina shown.
        LoginActivity activity = open("#0000ff", "showQQ", " 0 ", "showWechat", "0", "showSina", "00");
        assertEquals(View.GONE, activity.findViewById(R.id.qq).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.wechat).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sina).getVisibility());
        assertEquals(Color.BLUE, ((TextView) activity.findViewById(R.id.otherlogin_text)).getCurrentTextColor());
        Drawable fast = activity.findViewById(R.id.fast_login_View).getBackground();
        Drawable other = activity.findViewById(R.id.otherlogin_view).getBackground();
        assertEquals(tint(Color.BLUE), fast.getColorFilter());
        assertEquals(tint(Color.BLUE), other.getColorFilter());
        // Both backgrounds take the theme tint, but only the quick-login one is fully opaque; the
        // other-login one has alpha 50 of 255.
        assertEquals(255, fast.getAlpha());
        assertEquals(50, other.getAlpha());
    }

    @Test
    public void emptyThemeColourFallsBackToRedEverywhere() {
        // An empty themeColor must give red for the text, the ticked box's tint and the link
        // colour alike.
        LoginActivity activity = open("");
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.otherlogin_text)).getCurrentTextColor());
        View box = activity.findViewById(R.id.privacy_checkbox);
        box.performClick();
        assertEquals(tint(Color.RED), box.getBackground().getColorFilter());
        TextView privacy = activity.findViewById(R.id.privacy_textview);
        TextPaint paint = new TextPaint();
        ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class)[0].updateDrawState(paint);
        assertEquals(Color.RED, paint.getColor());
    }

    @Test
    public void logoLoadsAppIconAndFallsBackToLogoPath() throws Exception {
        // A red image as app_icon must win over a blue logoPath, and an app_icon path with no file
        // must fall back to the blue one.
        String red = image(Color.RED), blue = image(Color.BLUE), missing = folder.getRoot() + "/missing.png";
        assertEquals(Color.RED, logoCentre(open("#0000ff", "app_icon", red, "logoPath", blue)));
        assertEquals(Color.BLUE, logoCentre(open("#0000ff", "app_icon", missing, "logoPath", blue)));
    }

    private String image(int color) throws Exception {
        File file = folder.newFile();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private int logoCentre(LoginActivity activity) throws InterruptedException {
        ImageView logo = activity.findViewById(R.id.logo_imageview);
        // The logo shows a placeholder colour until its image arrives, so this polls up to 200
        // times at 20 ms, about four seconds. Each pass runs the main looper's pending tasks so a
        // posted result is applied. After that it returns whatever colour is there.
        int placeholder = Color.rgb(0x3f, 0x51, 0xb5), colour = placeholder;
        for (int i = 0; i < 200 && colour == placeholder; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap bitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
            colour = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
        return colour;
    }

    @Test
    public void agreementLinksOpenTheirPagesUnderTheirTitles() {
        LoginActivity activity = open("#0000ff");
        TextView privacy = activity.findViewById(R.id.privacy_textview);
        // The first name comes from the SDK's pre-login result, the other two from serviceName and
        // privacyName, each in 《》 brackets.
        assertEquals("我已阅读并同意《运营商服务条款》、《服务协议》和《隐私政策》", privacy.getText().toString());
        ClickableSpan[] links = ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class);
        assertEquals(3, links.length);
        TextPaint paint = new TextPaint();
        links[2].updateDrawState(paint);
        assertEquals(Color.BLUE, paint.getColor());
        // Clicking starts WebViewActivity from the login screen, so the intent is read from the
        // activity's shadow, not the application's.
        links[2].onClick(privacy);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("《隐私政策》", page.getTitle());
        // The WebView is the whole content view, so it is the content frame's first child.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/privacy", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void agreementBoxSwapsItsIconOnEachTap() {
        LoginActivity activity = open("#0000ff");
        View box = activity.findViewById(R.id.privacy_checkbox);
        box.performClick();
        // Each getDrawable call gives a new Drawable, so the check compares the shared constant
        // state instead.
        assertSame(activity.getDrawable(R.drawable.img_checked).getConstantState(), box.getBackground().getConstantState());
        assertEquals(tint(Color.BLUE), box.getBackground().getColorFilter());
        box.performClick();
        assertSame(activity.getDrawable(R.drawable.img_unchecked).getConstantState(), box.getBackground().getConstantState());
        assertNull(box.getBackground().getColorFilter());
    }

    @Test
    public void loginNeedsTheAgreementAndSendsTheSdkAnswer() {
        LoginActivity activity = open("#0000ff");
        TextView login = activity.findViewById(R.id.login_text);
        // Without the ticked box, a tap gives a toast, no dialog and nothing sent to Dart.
        login.performClick();
        assertEquals("请同意服务条款", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(dart.sent.isEmpty());
        Dialog dialog = logIn(activity);
        assertTrue(dialog.isShowing());
        assertEquals("正在登录", ((TextView) dialog.findViewById(R.id.tv_commit_tips)).getText().toString());
        assertEquals(List.of("getuiflut.gyLoginSuccess"), dart.sent);
        assertEquals(Set.of("success", "gyuid", "msg", "code"), dart.lastArguments.keySet());
        assertEquals(true, dart.lastArguments.get("success"));
        // The box is still ticked from logIn, so this tap reaches the SDK, which now answers
        // onFailed.
        GYManager.getInstance().failNextLogin();
        login.performClick();
        assertEquals("getuiflut.gyLoginFailed", dart.sent.get(1));
        assertEquals(false, dart.lastArguments.get("success"));
    }

    @Test
    public void socialLoginsNeedTheAgreementButOtherLoginDoesNot() {
        LoginActivity activity = open("#0000ff");
        int[] buttons = {R.id.wechat, R.id.sina, R.id.qq, R.id.otherlogin_text};
        for (int button : buttons) {
            activity.findViewById(button).performClick();
        }
        assertEquals(List.of("getuiflut.gyOtherLogin"), dart.sent);
        // Before ticking, each of the three social buttons only shows a toast, while other login
        // still reaches Dart.
        assertEquals(3, ShadowToast.shownToastCount());
        activity.findViewById(R.id.privacy_checkbox).performClick();
        for (int button : buttons) {
            activity.findViewById(button).performClick();
        }
        assertEquals(List.of("getuiflut.gyOtherLogin", "getuiflut.WECHAT", "getuiflut.SINA", "getuiflut.QQ",
                "getuiflut.gyOtherLogin"), dart.sent);
    }

    @Test
    public void backButtonClosesTheScreenAndItsDialog() {
        LoginActivity activity = open("#0000ff");
        Dialog dialog = logIn(activity);
        activity.findViewById(R.id.bt_back).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dartClosesTheLoginPageAndItsDialog() {
        LoginActivity activity = open("#0000ff");
        Dialog dialog = logIn(activity);
        // The plug-in closes whichever screen LoginActivity.intance holds, here the one just
        // opened, and dismisses its dialog too.
        dart.call("gyCloseLoginPage", null);
        assertEquals("success", dart.answer);
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dip2pxRoundsToTheNearestPixel() {
        assertEquals(21, LoginActivity.dip2px(RuntimeEnvironment.getApplication(), 10.3f));
        assertEquals(20, LoginActivity.dip2px(RuntimeEnvironment.getApplication(), 10.2f));
    }
}
