/*
 * Plays both the Flutter engine and Dart for one plug-in. The constructor attaches a new
 * GetuiflutPlugin with this object as its messenger, so the plug-in's channel passes its handler
 * back through setMethodCallHandler. call then runs that handler with this object as the Result
 * and prints the answer. Calls the plug-in sends toward Dart arrive in send, which prints and
 * records them.
 */
package com.getui.getuiflut;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The host and Dart side for the example and the tests: attaches the plug-in as the host does, calls
 * it as Dart does, and prints and records what reaches Dart.
 */
class DartSide implements BinaryMessenger, MethodChannel.Result {
    /**
     * One "channel.method" entry per call sent, in arrival order, so tests can compare it with a
     * list.
     */
    final List<String> sent = new ArrayList<>();
    Map<String, Object> lastArguments;
    String answer;
    private MethodChannel.MethodCallHandler plugin;

    DartSide(Context context) {
        new GetuiflutPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, this));
    }

    void call(String method, Object arguments) {
        plugin.onMethodCall(new MethodCall(method, arguments), this);
        System.out.println("Plug-in answered " + method + ": " + answer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void send(String channel, String method, Object arguments) {
        System.out.println("Dart received " + channel + "." + method + " " + arguments);
        sent.add(channel + "." + method);
        lastArguments = (Map<String, Object>) arguments;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        plugin = handler;
    }

    @Override
    public void success(Object result) {
        answer = "success";
    }

    @Override
    public void notImplemented() {
        answer = "notImplemented";
    }
}
