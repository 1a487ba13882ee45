// Stand-in for Firebase Messaging (com.google.firebase:firebase-messaging, not served here): one
// push message, read from the Bundle it arrives in.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() { return bundle.getString("from"); }

    public String getMessageId() { return bundle.getString("google.message_id"); }

    public String getMessageType() { return bundle.getString("message_type"); }
}
