/*
 * Stand-in for the Flutter engine's DartExecutor, which also plays the Dart side: call sends a Dart
 * call to the handler registered on a channel, and every call that native code sends toward Dart is
 * handed to onSend.
 */
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public BiConsumer<String, MethodCall> onSend = (channel, call) -> { };

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call) {
        onSend.accept(channel, call);
    }

    public void call(String channel, MethodCall call, MethodChannel.Result result) {
        handlers.get(channel).onMethodCall(call, result);
    }
}
