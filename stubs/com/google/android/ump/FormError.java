package com.google.android.ump;

/** Stand-in for Google's User Messaging Platform (consent) SDK, which is not served: consent is not required unless a test sets the status. */
public class FormError {
    private final int code;
    private final String message;

    public FormError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
