// Stand-in for the Flutter engine's messenger: the Dart side's end of every channel.
package io.flutter.plugin.common;

/**
 * Flutter sends encoded ByteBuffer messages; this stub passes the method and arguments as plain
 * objects.
 */
public interface BinaryMessenger {
    /** Receives a call that the named channel sends to Dart. */
    void send(String channel, String method, Object arguments);

    /** Keeps the handler that Dart's calls on the named channel go to; null removes it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
