package io.flutter.plugin.common;

/** Stand-in for Flutter's MessageCodec: the stand-in messenger passes objects as they are. */
public interface MessageCodec<T> {
}
