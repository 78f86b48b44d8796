/*
 * Tests the services API against the host-side service implementations. It goes both through
 * PowerScheduleManager and through the generated AIDL stubs. remote() makes any local Binder look
 * foreign, so asInterface returns the Proxy and every argument and result crosses a parcel;
 * FrameworkTest uses it too. PowerScheduleService.register() makes the service visible to
 * PowerScheduleManager and returns the instance, so the tests can read its state directly.
 * Time-based sleep is checked by advancing Robolectric's system clock.
 */
package ru.rt.itv.stb.services.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemClock;

import ru.rt.itv.stb.host.NotificationService;
import ru.rt.itv.stb.host.PowerScheduleService;
import ru.rt.itv.stb.host.WinkTestRunner;

@RunWith(WinkTestRunner.class)
public class ServicesApiTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A binder of another process: asInterface gives the Proxy, and every call goes through parcels. */
    public static IBinder remote(Binder local) {
        // A fresh Binder has no interface attached, so asInterface falls back to the Proxy.
        // onTransact then passes the already-marshalled data and reply parcels to the real stub.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void powerScheduleManagerRequestsAndCancelsAReboot() {
        PowerScheduleService service = PowerScheduleService.register();
        PowerScheduleManager manager = new PowerScheduleManager(context);
        assertTrue(manager.reboot("update", 60000));
        // The manager supplies the caller package itself; under this runner that is
        // ru.rt.itv.stb.wink. The timeout comes back as the long 60000L.
        assertEquals(Arrays.asList("ru.rt.itv.stb.wink", "update", 60000L),
                Arrays.asList(manager.getCallerPackageName(), manager.getReason(), manager.getTimeout()));
        service.cancelReboot("other.package");
        // A cancel from another package leaves the request in place.
        assertEquals("update", manager.getReason());
        manager.cancelReboot();
        assertNull(manager.getCallerPackageName());
        assertNull(manager.getReason());
        // The one-argument reboot is recorded as the service's last reboot reason.
        manager.reboot("now");
        assertEquals("now", service.getLastRebootReason());
    }

    @Test
    public void powerScheduleManagerSleepsAndWakes() {
        PowerScheduleService service = PowerScheduleService.register();
        PowerScheduleManager manager = new PowerScheduleManager(context);
        manager.goToSleep();
        assertFalse(service.isAwake());
        manager.wakeUp();
        assertTrue(service.isAwake());
        // No sleep is scheduled yet, so zero is returned.
        assertEquals(0, manager.getTimeBeforeSleep());
        manager.requestSleepOnTimeout(10000);
        ShadowSystemClock.advanceBy(Duration.ofMillis(4000));
        // The timeout of 10000 ms minus the 4000 ms the clock moved leaves 6000, so the remaining
        // time is counted on the system clock.
        assertEquals(6000, manager.getTimeBeforeSleep());
        manager.cancelSleepOnTimeout();
        assertEquals(0, manager.getTimeBeforeSleep());
    }

    @Test(expected = IllegalStateException.class)
    public void powerScheduleManagerNeedsTheService() {
        // With the service unavailable, the constructor throws IllegalStateException; the lookup
        // happens at construction, not at the first call.
        ShadowServiceManager.setServiceAvailability(IPowerScheduleService.class.getName(), false);
        new PowerScheduleManager(context);
    }

    @Test
    public void powerScheduleProxyCarriesEveryCall() throws RemoteException {
        PowerScheduleService service = new PowerScheduleService();
        // The service itself is passed to remote(Binder), so PowerScheduleService is a Binder,
        // unlike the inner Framework stub used in FrameworkTest.
        IPowerScheduleService proxy = IPowerScheduleService.Stub.asInterface(remote(service));
        assertTrue(proxy.reboot("pkg", "why", 5));
        assertEquals(Arrays.asList("pkg", "why", 5L),
                Arrays.asList(proxy.getCallerPackageName(), proxy.getReason(), proxy.getTimeout()));
        proxy.requestSleepOnTimeout(100);
        // No time passes between the request and the read, so the full 100 is left.
        assertEquals(100, proxy.getTimeBeforeSleep());
        proxy.cancelSleepOnTimeout();
        proxy.goToSleep();
        assertFalse(service.isAwake());
        proxy.wakeUp();
        proxy.rebootNow("now");
        proxy.cancelReboot("pkg");
        // The wake-up restored awake state, rebootNow left "now" as the last reason, the cancel
        // cleared the reason, and the earlier cancelSleepOnTimeout brought the remaining time back
        // to 0.
        assertEquals(Arrays.asList(true, "now", null, 0L),
                Arrays.asList(service.isAwake(), service.getLastRebootReason(), service.getReason(),
                        service.getTimeBeforeSleep()));
    }

    /**
     * The id sets both the notification id and the message id extra, for example message2. The key
     * is built from user, package, id, tag and uid, not the time, so a second sbn(1) yields the
     * same key as the posted one.
     */
    private static StatusBarNotification sbn(int id) {
        Notification notification = new Notification();
        notification.extras.putString(RtNotification.EXTRA_MESSAGE_ID, "message" + id);
        return new StatusBarNotification("ru.rt.itv.stb.winkservices", "ru.rt.itv.stb.winkservices", id, "push",
                Process.myUid(), Process.myPid(), notification, UserHandle.getUserHandleForUid(Process.myUid()), null,
                SystemClock.currentThreadTimeMillis());
    }

    @Test
    public void notificationServiceProtocolWorksAcrossProcesses() throws RemoteException {
        NotificationService service = new NotificationService();
        // Posted before a callback exists, so it reaches the callback later through onAddedList
        // instead of onAdded.
        service.post(sbn(1));
        INotificationService client = INotificationService.Stub.asInterface(remote(service));
        List<String> events = new ArrayList<>();
        INotificationServiceCallback.Stub callback = new INotificationServiceCallback.Stub() {
            @Override
            public void onAdded(StatusBarNotification n) {
                events.add("added " + n.getId());
            }

            @Override
            public void onAddedList(List<RtNotification> list) {
                for (RtNotification n : list) {
                    events.add("list " + n.sbn.getNotification().extras.getString(RtNotification.EXTRA_MESSAGE_ID)
                            + " viewed=" + n.isViewed);
                }
            }

            @Override
            public void onRead(StatusBarNotification n) {
                events.add("read " + n.getId());
            }

            @Override
            public void onRemoved(StatusBarNotification n) {
                events.add("removed " + n.getId());
            }
        };
        // The callback is also wrapped by remote, so the service calls it through a Proxy as well.
        INotificationServiceCallback remoteCallback = INotificationServiceCallback.Stub.asInterface(remote(callback));
        client.registerCallback(remoteCallback);
        service.post(sbn(2));
        // Reading by key marks the notification viewed and raises onRead.
        client.readNotification(sbn(1).getKey());
        List<RtNotification> notifications = client.getNotifications();
        // Both notifications are listed in post order: the read one first, then the unread one.
        assertEquals(2, notifications.size());
        assertTrue(notifications.get(0).isViewed);
        assertFalse(notifications.get(1).isViewed);
        client.cancelNotifications(new String[] {sbn(1).getKey(), sbn(2).getKey()});
        client.unregisterCallback(remoteCallback);
        // The callback is already unregistered, so this post and the cancel below add no events.
        service.post(sbn(3));
        client.cancelNotification(sbn(3).getKey());
        assertEquals(Arrays.asList("list message1 viewed=false", "added 2", "read 1", "removed 1", "removed 2"), events);
        assertEquals(Collections.emptyList(), client.getNotifications());
    }
}
