// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not usable here): a
// pushed message carrying the data map it was made with.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> mData;

    public RemoteMessage(Map<String, String> data) {
        mData = data;
    }

    public Map<String, String> getData() {
        return mData;
    }
}
