package io.flutter.plugin.common;

/** Stand-in for Flutter's StandardMessageCodec (lists, maps, strings, numbers, booleans). */
public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
