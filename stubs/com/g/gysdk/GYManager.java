// Stand-in for the one-tap login SDK (a sign-in service): no network and no operator. It shows its
// own masked number, runs the screen's login listener on a tap and answers the callback.
package com.g.gysdk;

import java.util.UUID;

public class GYManager {
    private static final GYManager INSTANCE = new GYManager();
    private boolean failNextLogin;

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public GyPreloginResult getPreLoginResult() {
        return new GyPreloginResult("运营商服务条款", "https://example.com/operator-terms");
    }

    /** Makes the next login answer onFailed; only tests call this. */
    public void failNextLogin() {
        failNextLogin = true;
    }

    public void eAccountLogin(EloginActivityParam param, int timeout, GyCallBack callBack) {
        param.numberTextview.setText("138****0000");
        param.sloganTextview.setText("认证服务由运营商提供");
        param.loginButton.setOnClickListener(v -> {
            try {
                param.loginOnClickListener.onClick(v);
            } catch (RuntimeException e) {
                param.uiErrorListener.onError(e.getMessage());
                return;
            }
            boolean fail = failNextLogin;
            failNextLogin = false;
            if (fail) {
                callBack.onFailed(new GYResponse(false, null, "登录失败", -1));
            } else {
                callBack.onSuccess(new GYResponse(true, UUID.randomUUID().toString(), "登录成功", 0));
            }
        });
    }
}
