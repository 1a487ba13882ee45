package com.google.android.ump;

/** Stand-in for Google's User Messaging Platform (consent) SDK, which is not served: consent is not required unless a test sets the status. */
public class ConsentDebugSettings {
}
