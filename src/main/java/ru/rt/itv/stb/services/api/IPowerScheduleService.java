/*
 * Defines the Binder interface through which clients ask a power service to reboot, cancel a
 * reboot, sleep, wake or schedule a sleep, and query the pending reboot or sleep state. A client
 * gets an implementation from Stub.asInterface. Inside the service's own process this is the Stub
 * itself. Elsewhere it is a Proxy that writes an interface token and the arguments into a Parcel,
 * sends them under a numbered transaction, and reads back an exception marker and the result. On
 * the service side, Stub.onTransact matches the number, checks the token, reads the arguments in
 * the same order, calls the concrete method and writes the reply. A process-wide fallback set
 * through setDefaultImpl answers Proxy calls whose transact returns false, and Default supplies an
 * implementation that does nothing.
 */
package ru.rt.itv.stb.services.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * PowerSchedule service interface for java client
 */
public interface IPowerScheduleService extends IInterface {

    /**
     * Request to reboot device
     * @param packageName package name of caller
     * @param reason reason of reboot
     * @param afterTimeout amount of time to wait before restart
     * @return result reported by the service
     * @throws RemoteException
     */
    boolean reboot(String packageName, String reason,
                   long afterTimeout) throws RemoteException;

    /**
     * Restart device immediately
     * @param reason reason of reboot
     * @throws RemoteException
     */
    void rebootNow(String reason) throws RemoteException;

    /**
     * Cancel restart
     * @param packageName package name of caller
     * @throws RemoteException
     */
    void cancelReboot(String packageName) throws RemoteException;

    /**
     * Returns package name of caller if restart is requested
     * @return caller package name or null
     * @throws RemoteException
     */
    String getCallerPackageName() throws RemoteException;

    /**
     * Get amount of time to restart
     * @return time before restart
     * @throws RemoteException
     */
    long getTimeout() throws RemoteException;

    /**
     * Get reason of restart
     * @return reason text or null
     * @throws RemoteException
     */
    String getReason() throws RemoteException;

    /**
     * Turn off device
     * @throws RemoteException
     */
    void goToSleep() throws RemoteException;

    /**
     * Turn on device
     * @throws RemoteException
     */
    void wakeUp() throws RemoteException;

    /**
     * Request  of shutting down device after timeout
     * @param millis amount of time
     * @throws RemoteException
     */
    void requestSleepOnTimeout(long millis) throws RemoteException;

    /**
     * Cancel timeout request
     * @throws RemoteException
     */
    void cancelSleepOnTimeout() throws RemoteException;

    /**
     * Get amount of time before turn off device
     * @return time before sleep
     * @throws RemoteException
     */
    long getTimeBeforeSleep() throws RemoteException;

    /**
     * Base class for the service side: a subclass implements the interface methods and is
     * registered as a binder, while the static helpers turn a binder held by a client into a
     * callable IPowerScheduleService.
     */
    abstract class Stub extends Binder implements IPowerScheduleService {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface in
         * onTransact; a client and a service built with different descriptors reject each other's
         * calls.
         */
        private static final String DESCRIPTOR = "ru.rt.itv.stb.services.api.IPowerScheduleService";

        /**
         * Transaction codes are consecutive offsets from FIRST_CALL_TRANSACTION, one per method,
         * and Proxy and onTransact must agree on them. Reordering or renumbering breaks calls
         * between a client and a service built from different copies: a getTimeout sent as offset
         * 4 would be dispatched to whatever the other side numbers 4.
         */
        static final int TRANSACTION_reboot = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_rebootNow = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_cancelReboot = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_getCallerPackageName = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_getTimeout = IBinder.FIRST_CALL_TRANSACTION + 4;

        static final int TRANSACTION_getReason = IBinder.FIRST_CALL_TRANSACTION + 5;

        static final int TRANSACTION_goToSleep = IBinder.FIRST_CALL_TRANSACTION + 6;

        static final int TRANSACTION_wakeUp = IBinder.FIRST_CALL_TRANSACTION + 7;

        static final int TRANSACTION_requestSleepOnTimeout = IBinder.FIRST_CALL_TRANSACTION + 8;

        static final int TRANSACTION_cancelSleepOnTimeout = IBinder.FIRST_CALL_TRANSACTION + 9;

        static final int TRANSACTION_getTimeBeforeSleep = IBinder.FIRST_CALL_TRANSACTION + 10;

        public Stub() {
            // Attaching this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface hand it back directly to callers in the same process, skipping
            // parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local Stub when the binder lives in this process,
         * and otherwise a new Proxy that forwards each call over Binder; callers must check for
         * null, as the managers built on this interface do.
         */
        public static IPowerScheduleService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards the cast in case some other object is attached under the
            // same descriptor; for a remote binder a fresh Proxy is built on every call.
            return iin != null && iin instanceof IPowerScheduleService
                    ? (IPowerScheduleService) iin : new IPowerScheduleService.Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case first verifies the interface token, then reads arguments in exactly the order
         * the Proxy wrote them, calls the implementation, writes a no-exception marker and then
         * any result. Returning true tells Binder the code was handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with DESCRIPTOR; this case performs no
                // token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_reboot: {
                    data.enforceInterface(DESCRIPTOR);
                    // Argument order is packageName, reason, afterTimeout; changing it here or in
                    // Proxy.reboot alone would swap the two strings or misread the long.
                    boolean result = this.reboot(data.readString(),
                            data.readString(), data.readLong());
                    // The marker must come before the result because the Proxy calls readException
                    // before reading any value.
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0; Proxy.reboot treats any nonzero value
                    // as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                // Cases without a result write only the marker, so the reply holds nothing else
                // for the Proxy to read.
                case TRANSACTION_rebootNow:
                    data.enforceInterface(DESCRIPTOR);
                    this.rebootNow(data.readString());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_cancelReboot:
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelReboot(data.readString());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_getCallerPackageName: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null result is written as a null string and read back as null by the
                    // Proxy.
                    String _result = this.getCallerPackageName();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_getTimeout: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getTimeout();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }

                case TRANSACTION_getReason: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getReason();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_goToSleep:
                    data.enforceInterface(DESCRIPTOR);
                    this.goToSleep();
                    reply.writeNoException();
                    return true;

                case TRANSACTION_wakeUp:
                    data.enforceInterface(DESCRIPTOR);
                    this.wakeUp();
                    reply.writeNoException();
                    return true;

                case TRANSACTION_requestSleepOnTimeout:
                    data.enforceInterface(DESCRIPTOR);
                    // The single long is the only argument and is passed to the implementation
                    // unchanged.
                    this.requestSleepOnTimeout(data.readLong());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_cancelSleepOnTimeout:
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelSleepOnTimeout();
                    reply.writeNoException();
                    return true;

                case TRANSACTION_getTimeBeforeSleep: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getTimeBeforeSleep();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                default:
                    // Codes not listed here, such as ones from a client built with more methods,
                    // go to Binder's default handling, which returns false for codes it does not
                    // know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Stores a fallback in Proxy.sDefaultImpl, shared by every Proxy in the process. It can be
         * set only once: any call while one is stored throws IllegalStateException, and a null
         * argument stores nothing and returns false.
         */
        public static boolean setDefaultImpl(IPowerScheduleService impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns the stored fallback, or null while setDefaultImpl has not succeeded.
         */
        public static IPowerScheduleService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Client-side implementation that turns each method into a synchronous transaction on
         * mRemote; flags 0 means the caller blocks until the reply arrives.
         */
        private static class Proxy implements IPowerScheduleService {
            private IBinder mRemote;
            /**
             * Static, so one fallback serves all Proxy instances; it is written only through
             * Stub.setDefaultImpl.
             */
            public static IPowerScheduleService sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the remote binder rather than this object, so callers can link death
             * recipients to it or pass it on.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Writes the token, the two strings and the timeout in the order onTransact reads
             * them, then reads the exception marker and the int-encoded boolean. readException
             * rethrows an exception that the service side recorded in the reply.
             */
            public boolean reboot(String packageName, String reason,
                                  long afterTimeout) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(reason);
                    _data.writeLong(afterTimeout);
                    // When transact returns false and a fallback is set, the fallback answers the
                    // call instead; the finally block still recycles both parcels.
                    if (!this.mRemote.transact(Stub.TRANSACTION_reboot, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().reboot(packageName, reason, afterTimeout);
                    }

                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    // Both parcels come from Parcel.obtain's pool and are returned here on every
                    // path, including early returns and exceptions; neither may be touched after
                    // this point.
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Same pattern without a result: only the exception marker is read back.
             */
            public void rebootNow(String reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(reason);
                    if (!this.mRemote.transact(Stub.TRANSACTION_rebootNow, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().rebootNow(reason);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void cancelReboot(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    if (!this.mRemote.transact(Stub.TRANSACTION_cancelReboot, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().cancelReboot(packageName);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getCallerPackageName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent; the whole answer comes from the reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getCallerPackageName, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getCallerPackageName();
                    }

                    _reply.readException();
                    // A null string written by the service comes back as null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public long getTimeout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getTimeout, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getTimeout();
                    }

                    _reply.readException();
                    // Reads the long that onTransact wrote after the marker for this transaction
                    // code.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public String getReason() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getReason, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getReason();
                    }

                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Carries no arguments and no result; its only failure path is an exception read from
             * the reply.
             */
            public void goToSleep() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_goToSleep, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().goToSleep();
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void wakeUp() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_wakeUp, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().wakeUp();
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void requestSleepOnTimeout(long millis) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The value is forwarded unchanged as one long, matching the single readLong
                    // in onTransact.
                    _data.writeLong(millis);
                    if (!this.mRemote.transact(Stub.TRANSACTION_requestSleepOnTimeout, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().requestSleepOnTimeout(millis);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void cancelSleepOnTimeout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_cancelSleepOnTimeout, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().cancelSleepOnTimeout();
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public long getTimeBeforeSleep() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Uses offset 10, the last code defined in Stub; a new method would need the
                    // next offset on both sides.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getTimeBeforeSleep, _data, _reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getTimeBeforeSleep();
                    }

                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }

    /**
     * Every method does nothing and returns false, null or 0. It can serve as the fallback given
     * to setDefaultImpl or as a base that overrides only selected methods. asBinder returns null,
     * so it cannot be passed where a binder is required.
     */
    class Default implements IPowerScheduleService {
        public boolean reboot(String packageName, String reason,
                              long afterTimeout) throws RemoteException {
            return false;
        }

        public void rebootNow(String reason) throws RemoteException {
        }

        public void cancelReboot(String packageName) throws RemoteException {
        }

        public String getCallerPackageName() throws RemoteException {
            return null;
        }

        public long getTimeout() throws RemoteException {
            return 0L;
        }

        public String getReason() throws RemoteException {
            return null;
        }

        public void goToSleep() throws RemoteException {
        }

        public void wakeUp() throws RemoteException {
        }

        public void requestSleepOnTimeout(long millis) throws RemoteException {
        }

        public void cancelSleepOnTimeout() throws RemoteException {
        }

        public long getTimeBeforeSleep() throws RemoteException {
            return 0L;
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
