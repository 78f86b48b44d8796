package ru.rt.itv.stb.host;

import android.os.IBinder;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowServiceManager;

import ru.rt.itv.stb.services.api.INotificationService;
import ru.rt.itv.stb.services.api.INotificationServiceCallback;
import ru.rt.itv.stb.services.api.RtNotification;

/**
 * Stand-in for the services app's notification service: holds the posted RtNotifications by key
 * and tells the registered callbacks: the current list on register, onAdded on post, onRead on
 * read, onRemoved on cancel.
 */
public class NotificationService extends INotificationService.Stub {
    private final Map<String, RtNotification> mNotifications = new LinkedHashMap<>();
    private final Map<IBinder, INotificationServiceCallback> mCallbacks = new LinkedHashMap<>();

    /** Creates the service and registers it with the ServiceManager under the interface's name. */
    public static NotificationService register() {
        NotificationService service = new NotificationService();
        ShadowServiceManager.addBinderService(INotificationService.class.getName(), INotificationService.class,
                service);
        return service;
    }

    /** A notification arrives on the device. */
    public synchronized void post(StatusBarNotification sbn) throws RemoteException {
        mNotifications.put(sbn.getKey(), new RtNotification(sbn, false));
        for (INotificationServiceCallback callback : mCallbacks.values()) {
            callback.onAdded(sbn);
        }
    }

    @Override
    public synchronized List<RtNotification> getNotifications() {
        return new ArrayList<>(mNotifications.values());
    }

    @Override
    public synchronized void readNotification(String key) throws RemoteException {
        RtNotification notification = mNotifications.get(key);
        if (notification != null && !notification.isViewed) {
            notification.isViewed = true;
            for (INotificationServiceCallback callback : mCallbacks.values()) {
                callback.onRead(notification.sbn);
            }
        }
    }

    @Override
    public synchronized void cancelNotification(String key) throws RemoteException {
        RtNotification notification = mNotifications.remove(key);
        if (notification != null) {
            for (INotificationServiceCallback callback : mCallbacks.values()) {
                callback.onRemoved(notification.sbn);
            }
        }
    }

    @Override
    public synchronized void cancelNotifications(String[] keys) throws RemoteException {
        for (String key : keys == null ? Arrays.<String>asList() : Arrays.asList(keys)) {
            cancelNotification(key);
        }
    }

    @Override
    public synchronized void registerCallback(INotificationServiceCallback callback) throws RemoteException {
        if (callback != null) {
            mCallbacks.put(callback.asBinder(), callback);
            callback.onAddedList(getNotifications());
        }
    }

    @Override
    public synchronized void unregisterCallback(INotificationServiceCallback callback) {
        if (callback != null) {
            mCallbacks.remove(callback.asBinder());
        }
    }
}
