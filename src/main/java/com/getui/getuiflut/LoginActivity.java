/*
 * Runs a one-tap phone-number login screen on top of the GY SDK and reports user choices and login
 * results over the plugin's method channel. onCreate reads options from intent extras, wires the
 * social-login buttons and the privacy checkbox, tints backgrounds in the theme colour, loads a
 * logo with a fallback, builds the agreement text, and finally calls gyFastLogin. gyFastLogin
 * hands the views to eAccountLogin, which fills the number and drives the login button. A progress
 * dialog shown on login click lives in mMyDialog until dimissMdDialog clears it, and results go
 * back as "gyLoginSuccess" or "gyLoginFailed".
 */
package com.getui.getuiflut;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.g.gysdk.EloginActivityParam;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.GyPreloginResult;

import java.util.HashMap;

public class LoginActivity extends Activity {
    static LoginActivity intance;
    /**
     * Created lazily by showMdDialog and reset to null by dimissMdDialog, so its null state tells
     * whether a dialog is currently owned.
     */
    private Dialog mMyDialog;
    private ProgressBar progressBar;
    //提示区域
    private TextView tv_tip;
    /**
     * Created with the activity, so it posts to the looper of the thread that built the screen;
     * the logo fallback below is queued through it.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, which is why it precedes the layout
        // inflation here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The static field holds the latest created screen so code elsewhere can reach it, for
        // example to close it.
        // onDestroy clears it again.
        intance = this;
        // Each show* extra is compared against "0" after trimming; the code needs all four extras
        // present, since trim is called on each without a null check.
        String showQQ = getIntent().getStringExtra("showQQ");
        String showWechat = getIntent().getStringExtra("showWechat");
        String showSina = getIntent().getStringExtra("showSina");
        String themeColor = getIntent().getStringExtra("themeColor");
        // A blank or whitespace-only colour becomes the red fallback before any Color.parseColor
        // call below uses it.
        if(themeColor.trim().equals("")){
            themeColor = "#ff0000";
            // The agreement box and the links read the colour from the intent, so they get the
            // fallback too.
            getIntent().putExtra("themeColor", themeColor);
        }
        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dimissMdDialog();
                finish();
            }
        });
        TextView tv_number = findViewById(R.id.number_textview);
        TextView tv_slogan = findViewById(R.id.slogan_textview);
        TextView tv_login = findViewById(R.id.login_text);
        LinearLayout fastLogin_View = findViewById(R.id.fast_login_View);
        CheckBox cb_privacy = findViewById(R.id.privacy_checkbox);
        TextView tv_privacy = findViewById(R.id.privacy_textview);
        LinearLayout otherlogin_view = findViewById(R.id.otherlogin_view);
        TextView tv_otherlogin = findViewById(R.id.otherlogin_text);
        LinearLayout wechat_view = findViewById(R.id.wechat);
        LinearLayout sina_view = findViewById(R.id.sina);
        LinearLayout qq_view = findViewById(R.id.qq);
        wechat_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each social button only forwards its choice when the agreement box is ticked;
                // otherwise it shows the toast and nothing is sent.
                if(!cb_privacy.isChecked()){
                    Toast.makeText(LoginActivity.this,"请同意服务条款",Toast.LENGTH_SHORT).show();
                }else {
                    HashMap<String, Object> arguments = new HashMap<>();
                    // The channel call carries only the method name, here "WECHAT", with an empty
                    // argument map.
                    GetuiflutPlugin.instance.channel.invokeMethod("WECHAT",arguments);
                }
            }
        });
        sina_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cb_privacy.isChecked()){
                    Toast.makeText(LoginActivity.this,"请同意服务条款",Toast.LENGTH_SHORT).show();
                }else {
                    HashMap<String, Object> arguments = new HashMap<>();
                    GetuiflutPlugin.instance.channel.invokeMethod("SINA",arguments);
                }
            }
        });
        qq_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cb_privacy.isChecked()){
                    Toast.makeText(LoginActivity.this,"请同意服务条款",Toast.LENGTH_SHORT).show();
                }else {
                    HashMap<String, Object> arguments = new HashMap<>();
                    GetuiflutPlugin.instance.channel.invokeMethod("QQ",arguments);
                }
            }
        });
        // Example: "0" or " 0 " hides the QQ button; "1", "" or any other text shows it.
        if(showQQ.trim().equals("0")){
            qq_view.setVisibility(View.GONE);
        }else {
            qq_view.setVisibility(View.VISIBLE);
        }
        if(showWechat.trim().equals("0")){
            wechat_view.setVisibility(View.GONE);
        }else {
            wechat_view.setVisibility(View.VISIBLE);
        }
        if(showSina.trim().equals("0")){
            sina_view.setVisibility(View.GONE);
        }else {
            sina_view.setVisibility(View.VISIBLE);
        }
        tv_login.setTextColor(Color.WHITE);
        tv_otherlogin.setTextColor(Color.parseColor(themeColor));
        Drawable loginBg = getResources().getDrawable(R.drawable.login_bg);
        // SRC_IN keeps the drawable's shape and alpha but replaces its colour with the theme
        // colour.
        loginBg.setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_IN);
        fastLogin_View.setBackgroundDrawable(loginBg);
        Drawable otherloginBg = getResources().getDrawable(R.drawable.login_bg);
        otherloginBg.setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_IN);
        otherlogin_view.setBackgroundDrawable(otherloginBg);
        // Alpha 50 of 255 makes the secondary button background roughly a 20% tint of the theme
        // colour behind full-strength theme-coloured text.
        otherlogin_view.getBackground().setAlpha(50);
        tv_otherlogin.setTextColor(Color.parseColor(themeColor));
        // Unlike the social buttons, this link forwards "gyOtherLogin" without checking the
        // agreement box.
        tv_otherlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> arguments = new HashMap<>();
                GetuiflutPlugin.instance.channel.invokeMethod("gyOtherLogin",arguments);
            }
        });
        cb_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click listener runs after the box has toggled, so isChecked already reports
                // the new state; checked draws the theme-tinted tick, unchecked the plain image.
                if(cb_privacy.isChecked()) {
                    Drawable drawable = getResources().getDrawable(R.drawable.img_checked);
                    drawable.setColorFilter(Color.parseColor(getIntent().getStringExtra("themeColor")), PorterDuff.Mode.SRC_IN);
                    cb_privacy.setBackground(drawable);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.img_unchecked);
                    cb_privacy.setBackground(drawable);
                }


            }
        });
        final ImageView imageView = findViewById(R.id.logo_imageview);
        // First tries the app_icon extra; the listener below swaps in the logoPath extra only if
        // that load fails.
        Glide.with(this)
                .load(getIntent().getStringExtra("app_icon"))
                //加载失败后改用logoPath图片
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(LoginActivity.this)
                                        .load(getIntent().getStringExtra("logoPath"))
                                        .transform(new FitCenter(), new RoundedCorners(30))
                                        .placeholder(R.drawable.ic_launcher)
                                        .error(R.drawable.ic_launcher)
                                        .into(imageView);
                            }
                        });
                        // Returning true marks the failure as handled, so this request does not
                        // apply its own error drawable over the fallback load queued above.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        // Returning false lets Glide put the loaded icon into the view as usual.
                        return false;
                    }
                })
                .transform(new FitCenter(), new RoundedCorners(30))
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .into(imageView);
        initPrivacyTv(tv_privacy);
        gyFastLogin(tv_number, tv_slogan, tv_login, cb_privacy, tv_privacy);
    }

    /**
     * Rounds by adding 0.5 before truncating: 5dp at density 1.5 gives 7.5 + 0.5 = 8.0, so 8 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(0.5F + dpValue * density);
    }

    /**
     * Only the first call builds and shows the dialog; later calls while it exists just replace
     * the tip text.
     */
    private void showMdDialog(String tips) {
        if (mMyDialog == null) {
            View dialogContent = getLayoutInflater().inflate(R.layout.layout_commit_dialog, null);
            tv_tip = dialogContent.findViewById(R.id.tv_commit_tips);
            mMyDialog = new MyCustomDialog(this, dialogContent, R.style.DialogTheme);
            // Not cancelable, so the back key does not close it while login is in progress.
            mMyDialog.setCancelable(false);
            mMyDialog.show();
        }
        if (tv_tip != null)
            tv_tip.setText(tips);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so destroying an older screen
        // does not erase a newer one set in its onCreate.
        if (intance == this) intance = null;
        super.onDestroy();
    }

    public void dimissMdDialog() {
        if (mMyDialog != null && mMyDialog.isShowing()) {
            mMyDialog.dismiss();
            // Dropping the reference lets the next showMdDialog build a fresh dialog; a dialog
            // that exists but is hidden is left as it is.
            mMyDialog = null;
        }
    }

    private void initPrivacyTv(TextView tvPrivacy) {
        tvPrivacy.setLineSpacing(8, 1);
        // Without LinkMovementMethod the ClickableSpans appended below would not receive taps.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        // The first agreement comes from the SDK's pre-login result; the service and privacy
        // agreements come from intent extras.
        GyPreloginResult result = GYManager.getInstance().getPreLoginResult();
        // Starts from empty so the appended pieces make up the entire text.
        tvPrivacy.setText("");
        tvPrivacy.append("我已阅读并同意");
        tvPrivacy.append(generateSpan("《" + result.getPrivacyName() + "》", result.getPrivacyUrl()));
        tvPrivacy.append("、");
        tvPrivacy.append(generateSpan("《" + getIntent().getStringExtra("serviceName") + "》", getIntent().getStringExtra("serviceUrl")));
        tvPrivacy.append("和");
        tvPrivacy.append(generateSpan("《" + getIntent().getStringExtra("privacyName") + "》", getIntent().getStringExtra("privacyUrl")));
        tvPrivacy.append("");
    }

    private SpannableString generateSpan(final String name, final String url) {
        // The span covers the whole string, including the 《》 brackets, so the brackets are
        // clickable and coloured too.
        SpannableString spannableString = new SpannableString(name);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                // NEW_TASK lets the web page start even when the click context is not treated as
                // an activity task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", url);
                intent.putExtra("title", name);
                startActivity(intent);


            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // A missing or malformed themeColor makes parseColor throw; catching it leaves the
                // link with the default paint instead of failing the draw.
                try {
                    ds.setColor(Color.parseColor(getIntent().getStringExtra("themeColor")));
                    ds.setUnderlineText(false);

                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public void gyFastLogin(final TextView tv_number, final TextView tv_slogan, final TextView tv_login, final CheckBox cb_privacy, final TextView tv_privacy) {

        // The SDK receives the number, slogan, login button and agreement views so it can fill and
        // control them itself.
        EloginActivityParam eloginActivityParam = new EloginActivityParam()
                .setActivity(this)
                .setNumberTextview(tv_number)
                .setSloganTextview(tv_slogan)
                .setLoginButton(tv_login)
                .setPrivacyCheckbox(cb_privacy)
                .setPrivacyTextview(tv_privacy)
                .setUiErrorListener(new EloginActivityParam.UIErrorListener() {
                    @Override
                    public void onError(String s) {

                    }
                })
                .setLoginOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the box is unchecked the listener shows a toast and then throws, so
                        // showMdDialog is never reached for that click.
                        if (!cb_privacy.isChecked()) {

                            Toast.makeText(LoginActivity.this,"请同意服务条款",Toast.LENGTH_SHORT).show();
                            throw new IllegalStateException("请先仔细阅读协议并勾选，然后再点击登录");
                        }
                        // The dialog stays up until dimissMdDialog runs, which the back button
                        // calls.
                        showMdDialog("正在登录");
                    }
                });


        // 5000 is passed as the SDK's timeout argument for this login attempt.
        GYManager.getInstance().eAccountLogin(eloginActivityParam, 5000, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse gyResponse) {
                // Both callbacks send the same four keys, success, gyuid, msg and code, and differ
                // only in the channel method name; any exception while building or sending is
                // printed rather than passed back to the SDK.
                try {
                    HashMap<String, Object> arguments = new HashMap<>();
                    arguments.put("success", gyResponse.isSuccess());
                    arguments.put("gyuid", gyResponse.getGyuid());
                    arguments.put("msg", gyResponse.getMsg());
                    arguments.put("code", gyResponse.getCode());
                    GetuiflutPlugin.instance.channel.invokeMethod("gyLoginSuccess",arguments);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(GYResponse gyResponse) {
                try {
                    HashMap<String, Object> arguments = new HashMap<>();
                    arguments.put("success", gyResponse.isSuccess());
                    arguments.put("gyuid", gyResponse.getGyuid());
                    arguments.put("msg", gyResponse.getMsg());
                    arguments.put("code", gyResponse.getCode());
                    GetuiflutPlugin.instance.channel.invokeMethod("gyLoginFailed",arguments);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
