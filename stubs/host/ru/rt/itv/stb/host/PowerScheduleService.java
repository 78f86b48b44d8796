/*
 * Holds the reboot and sleep state in synchronized fields that the service and its inner Framework
 * binder share, the latter forwarding each call unchanged; rebootNow clears the pending request
 * only through cancelReboot with the stored caller, and passing the sleep deadline changes nothing
 * but what getTimeBeforeSleep returns (a request of 5000 ms made at uptime 1000 reads 2000 at
 * uptime 4000 and 0 from uptime 6000 on).
 */
package ru.rt.itv.stb.host;

import android.os.SystemClock;

import org.robolectric.shadows.ShadowServiceManager;

import ru.rt.itv.stb.services.api.IPowerScheduleService;

/**
 * Stand-in for the device's power schedule service: keeps the pending reboot request (caller's
 * package, reason, timeout), the last immediate reboot, the sleep state and the sleep deadline on
 * Robolectric's clock. {@link #register()} adds it to the ServiceManager under the interface's
 * name, as the device does; {@link Framework} serves the same state to the framework's older
 * interface.
 */
public class PowerScheduleService extends IPowerScheduleService.Stub {
    private String mCallerPackageName;
    private String mReason;
    private long mTimeout;
    private String mLastRebootReason;
    private boolean mAwake = true;
    private long mSleepAt = -1;

    /** Creates the service and registers it with the ServiceManager. */
    public static PowerScheduleService register() {
        PowerScheduleService service = new PowerScheduleService();
        ShadowServiceManager.addBinderService(IPowerScheduleService.class.getName(), IPowerScheduleService.class,
                service);
        return service;
    }

    public synchronized String getLastRebootReason() {
        return mLastRebootReason;
    }

    public synchronized boolean isAwake() {
        return mAwake;
    }

    @Override
    public synchronized boolean reboot(String packageName, String reason, long afterTimeout) {
        mCallerPackageName = packageName;
        mReason = reason;
        mTimeout = afterTimeout;
        return true;
    }

    @Override
    public synchronized void rebootNow(String reason) {
        mLastRebootReason = reason;
        cancelReboot(mCallerPackageName);
    }

    @Override
    public synchronized void cancelReboot(String packageName) {
        if (packageName != null && packageName.equals(mCallerPackageName)) {
            mCallerPackageName = null;
            mReason = null;
            mTimeout = 0;
        }
    }

    @Override
    public synchronized String getCallerPackageName() {
        return mCallerPackageName;
    }

    @Override
    public synchronized long getTimeout() {
        return mTimeout;
    }

    @Override
    public synchronized String getReason() {
        return mReason;
    }

    @Override
    public synchronized void goToSleep() {
        mAwake = false;
    }

    @Override
    public synchronized void wakeUp() {
        mAwake = true;
    }

    @Override
    public synchronized void requestSleepOnTimeout(long millis) {
        mSleepAt = SystemClock.uptimeMillis() + millis;
    }

    @Override
    public synchronized void cancelSleepOnTimeout() {
        mSleepAt = -1;
    }

    @Override
    public synchronized long getTimeBeforeSleep() {
        return mSleepAt < 0 ? 0 : Math.max(0, mSleepAt - SystemClock.uptimeMillis());
    }

    /** The same service behind the framework's version of the interface. */
    public class Framework extends ru.rt.itv.stb.framework.IPowerScheduleService.Stub {
        @Override
        public boolean reboot(String callerPackageName, String reason, long timeout) {
            return PowerScheduleService.this.reboot(callerPackageName, reason, timeout);
        }

        @Override
        public void rebootNow(String reason) {
            PowerScheduleService.this.rebootNow(reason);
        }

        @Override
        public void cancelReboot(String callerPackageName) {
            PowerScheduleService.this.cancelReboot(callerPackageName);
        }

        @Override
        public String getCallerPackageName() {
            return PowerScheduleService.this.getCallerPackageName();
        }

        @Override
        public long getTimeout() {
            return PowerScheduleService.this.getTimeout();
        }

        @Override
        public String getReason() {
            return PowerScheduleService.this.getReason();
        }

        @Override
        public void goToSleep() {
            PowerScheduleService.this.goToSleep();
        }

        @Override
        public void wakeUp() {
            PowerScheduleService.this.wakeUp();
        }
    }
}
