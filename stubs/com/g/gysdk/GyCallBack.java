// Stand-in for the one-tap login SDK (a sign-in service): the answer to a login.
package com.g.gysdk;

public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
