/*
 * Declares an empty class with no fields or methods.
 */
package com.mobile.ffmpeg;

public class FFmpegPlayer {}
