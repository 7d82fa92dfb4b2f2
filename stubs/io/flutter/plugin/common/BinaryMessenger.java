/*
 * Stand-in for Flutter's BinaryMessenger. There is no engine here, so calls pass as objects instead of
 * encoded bytes: native code registers a handler per channel name, and send carries a call toward Dart.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call);
}
