package com.getui.getuiflut;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The plug-in that the Flutter host attaches. Dart opens and closes LoginActivity through its
 * channel "getuiflut", and the screen sends its results back to Dart on the same channel.
 */
public class GetuiflutPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Set on each attach, so after several attaches it refers to the most recently attached
     * plug-in.
     */
    static GetuiflutPlugin instance;
    MethodChannel channel;
    private Context context;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        instance = this;
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "getuiflut");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Only the handler is removed here; instance and channel keep their values.
        channel.setMethodCallHandler(null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("gyOpenLoginPage")) {
            // Each argument becomes an extra of the same name. The screen starts from the
            // application context, so it needs a new task.
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The arguments must be a map whose values are all strings. A null map or a non-string
            // value throws before the screen is started.
            for (Map.Entry<String, Object> argument : ((Map<String, Object>) call.arguments).entrySet()) {
                intent.putExtra(argument.getKey(), (String) argument.getValue());
            }
            context.startActivity(intent);
            // Answers as soon as the start is requested, without waiting for the screen to appear.
            result.success(null);
        } else if (call.method.equals("gyCloseLoginPage")) {
            // When no login screen is open, this call still answers success.
            if (LoginActivity.intance != null) {
                // The progress dialog is closed along with the screen; the tests check both.
                LoginActivity.intance.dimissMdDialog();
                LoginActivity.intance.finish();
            }
            result.success(null);
        } else {
            result.notImplemented();
        }
    }
}
