// Stand-in for the one-tap login SDK (a sign-in service): the screen's views handed to the SDK.
package com.g.gysdk;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public class EloginActivityParam {
    TextView numberTextview;
    TextView sloganTextview;
    TextView loginButton;
    UIErrorListener uiErrorListener;
    View.OnClickListener loginOnClickListener;

    public EloginActivityParam setActivity(Activity activity) {
        return this;
    }

    public EloginActivityParam setNumberTextview(TextView numberTextview) {
        this.numberTextview = numberTextview;
        return this;
    }

    public EloginActivityParam setSloganTextview(TextView sloganTextview) {
        this.sloganTextview = sloganTextview;
        return this;
    }

    public EloginActivityParam setLoginButton(TextView loginButton) {
        this.loginButton = loginButton;
        return this;
    }

    public EloginActivityParam setPrivacyCheckbox(CheckBox privacyCheckbox) {
        return this;
    }

    public EloginActivityParam setPrivacyTextview(TextView privacyTextview) {
        return this;
    }

    public EloginActivityParam setUiErrorListener(UIErrorListener uiErrorListener) {
        this.uiErrorListener = uiErrorListener;
        return this;
    }

    public EloginActivityParam setLoginOnClickListener(View.OnClickListener loginOnClickListener) {
        this.loginOnClickListener = loginOnClickListener;
        return this;
    }

    public interface UIErrorListener {
        void onError(String msg);
    }
}
