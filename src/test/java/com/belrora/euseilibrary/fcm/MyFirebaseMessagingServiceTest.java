/*
 * Checks that a Firebase push message reaches the service that the manifest declares for the
 * messaging action, and that this service logs the message's sender, data payload and notification
 * body. The intent used to look up the service is then filled with RemoteMessage extras and passed
 * to a Robolectric-built service. One object therefore both proves the manifest entry and carries
 * the message.
 */
package com.belrora.euseilibrary.fcm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.belrora.euseilibrary.util.MyCallbacks;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * A push message reaches the service that the manifest declares for it, which logs it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Before
    public void clearBridge() {
        // Both fields are static and outlive a single test, so each test starts with no bridge
        // left over from another.
        MyCallbacks.instance = null;
        MyCallbacks.context = null;
    }

    @Test
    public void aPushMessageIsLoggedWithItsSenderDataAndBody() {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Flags 0 ask for a plain lookup. If the manifest declared no service for the action,
        // declared would be null and the next line would throw instead of failing the assertion.
        ResolveInfo declared = RuntimeEnvironment.getApplication().getPackageManager().resolveService(message, 0);
        assertEquals(MyFirebaseMessagingService.class.getName(), declared.serviceInfo.name);

        Bundle data = new Bundle();
        data.putString("pack", "2");
        message.putExtra(RemoteMessage.EXTRA_FROM, "sender-1").putExtra(RemoteMessage.EXTRA_DATA, data)
                .putExtra(RemoteMessage.EXTRA_BODY, "New questions");
        // create() followed by startCommand(0, 1) delivers the filled intent as a start command
        // with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        // The three lines must match in this order, and the one-entry data bundle prints as
        // {pack=2}.
        assertEquals(Arrays.asList("From: sender-1", "Message data payload: {pack=2}", "Message Notification Body: New questions"),
                ShadowLog.getLogsForTag("MyFirebaseMessagingSer").stream().map(log -> log.msg).collect(Collectors.toList()));
    }
}
