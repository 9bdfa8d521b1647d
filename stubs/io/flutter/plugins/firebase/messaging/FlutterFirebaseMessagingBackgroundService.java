// Stand-in for the Firebase messaging plugin's background service: no Dart isolate here, it keeps the intent.
package io.flutter.plugins.firebase.messaging;

import android.content.Intent;

import java.util.concurrent.CountDownLatch;

public class FlutterFirebaseMessagingBackgroundService {
    public static FlutterFirebaseMessagingBackgroundService v = new FlutterFirebaseMessagingBackgroundService();

    public Intent intent;

    public void P(Intent intent, CountDownLatch latch) {
        this.intent = intent;
        latch.countDown();
    }
}
