/*
 * Defines a Binder interface through which a client lists, reads and cancels notifications held by
 * another process, and registers a callback for later events. A client passes an IBinder to
 * Stub.asInterface. That returns the implementing object itself when it lives in the same process,
 * and otherwise wraps the binder in a Proxy. Proxy writes the interface token and the arguments
 * into a Parcel, sends them under a transaction code, and reads the exception status and any
 * result from the reply. On the serving side, Stub.onTransact checks the token, unpacks the
 * arguments in the same order, calls the abstract method and writes the reply. When the remote
 * side does not handle a code and a default implementation was set through setDefaultImpl, Proxy
 * calls that object instead.
 */
package ru.rt.itv.stb.services.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface INotificationService extends IInterface {
    /**
     * A service extends this class and implements the six abstract methods. The constructor binds
     * the object to DESCRIPTOR, so that asInterface in the same process finds it and skips
     * parceling.
     */
    public static abstract class Stub extends Binder implements INotificationService {
        /**
         * Written first into every request and checked by enforceInterface on arrival. Both sides
         * must hold the same string, or the request is rejected before any method runs.
         */
        private static final String DESCRIPTOR = "ru.rt.itv.stb.services.api.INotificationService";
        /**
         * Proxy sends these codes and onTransact dispatches a call to whichever case carries its
         * number.
         */
        static final int TRANSACTION_cancelNotification = 3;
        static final int TRANSACTION_cancelNotifications = 4;
        static final int TRANSACTION_getNotifications = 1;
        static final int TRANSACTION_readNotification = 2;
        static final int TRANSACTION_registerCallback = 5;
        static final int TRANSACTION_unregisterCallback = 6;

        private static class Proxy implements INotificationService {
            /**
             * A static, process-wide fallback shared by every Proxy. It is set at most once
             * through Stub.setDefaultImpl and read through Stub.getDefaultImpl.
             */
            public static INotificationService sDefaultImpl;
            /**
             * Binder of the serving object; every transaction of this proxy goes through it.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Sends only the token. createTypedArrayList rebuilds each element with
             * RtNotification.CREATOR, and it yields null when the service wrote a null list.
             */
            public List<RtNotification> getNotifications() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // transact returns false when the remote did not handle the code. Only in that
                    // case, and only with a fallback set, is the call rerouted; otherwise
                    // readException rethrows any exception the service reported.
                    if (this.mRemote.transact(TRANSACTION_getNotifications, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.createTypedArrayList(RtNotification.CREATOR);
                    }
                    return Stub.getDefaultImpl().getNotifications();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The reply carries only the exception status, so readException is the whole result
             * check.
             */
            public void readNotification(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    if (!this.mRemote.transact(TRANSACTION_readNotification, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().readNotification(key);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void cancelNotification(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    if (!this.mRemote.transact(TRANSACTION_cancelNotification, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().cancelNotification(key);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void cancelNotifications(String[] keys) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The array is written as its length and then each element; onTransact reads
                    // it back with createStringArray in the same form.
                    data.writeStringArray(keys);
                    if (!this.mRemote.transact(TRANSACTION_cancelNotifications, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().cancelNotifications(keys);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * A null callback is sent as a null binder, which onTransact turns back into null
             * through asInterface. Otherwise the callback's binder is sent as a strong reference,
             * which the service can keep and call later.
             */
            public void registerCallback(INotificationServiceCallback iNotificationServiceCallback) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (iNotificationServiceCallback != null) {
                        iBinder = iNotificationServiceCallback.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    if (!this.mRemote.transact(TRANSACTION_registerCallback, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerCallback(iNotificationServiceCallback);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Encoded like registerCallback. A remote service receives a fresh Proxy from
             * asInterface on each call, so this object is not the one passed at registration; only
             * the binder inside it is the same.
             */
            public void unregisterCallback(INotificationServiceCallback iNotificationServiceCallback) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (iNotificationServiceCallback != null) {
                        iBinder = iNotificationServiceCallback.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    if (!this.mRemote.transact(TRANSACTION_unregisterCallback, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unregisterCallback(iNotificationServiceCallback);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null. A local object whose descriptor matches and which implements this
         * interface is returned as is, so its calls run directly. Any other binder gets a new
         * Proxy on every call.
         */
        public static INotificationService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof INotificationService)) ? new Proxy(iBinder) : (INotificationService) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case enforces the token, reads the arguments in the order Proxy wrote them, calls
         * the implementation, and writes writeNoException before any result. This matches Proxy,
         * which calls readException first and then reads the value.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface transaction is answered with the descriptor
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_getNotifications:
                        data.enforceInterface(DESCRIPTOR);
                        List<RtNotification> notifications = getNotifications();
                        reply.writeNoException();
                        reply.writeTypedList(notifications);
                        return true;
                    case TRANSACTION_readNotification:
                        data.enforceInterface(DESCRIPTOR);
                        readNotification(data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_cancelNotification:
                        data.enforceInterface(DESCRIPTOR);
                        cancelNotification(data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_cancelNotifications:
                        data.enforceInterface(DESCRIPTOR);
                        cancelNotifications(data.createStringArray());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_registerCallback:
                        data.enforceInterface(DESCRIPTOR);
                        registerCallback(INotificationServiceCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_unregisterCallback:
                        data.enforceInterface(DESCRIPTOR);
                        unregisterCallback(INotificationServiceCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    default:
                        // Unknown codes go to Binder.onTransact, which handles the platform's own
                        // codes and otherwise returns false, the value Proxy treats as unhandled.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Only one fallback can ever be installed. A first call with null returns false and leaves
         * it unset. After a successful set, any later call throws, even with null. For example,
         * set(a) returns true, and a following set(b) throws IllegalStateException.
         */
        public static boolean setDefaultImpl(INotificationService iNotificationService) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iNotificationService == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iNotificationService;
                return true;
            }
        }

        public static INotificationService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Every method does nothing, and getNotifications returns null. asBinder returns null, so this
     * object has no binder to hand to another process; it is suited to local use such as
     * setDefaultImpl.
     */
    public static class Default implements INotificationService {
        public IBinder asBinder() {
            return null;
        }

        public void cancelNotification(String key) throws RemoteException {
        }

        public void cancelNotifications(String[] keys) throws RemoteException {
        }

        public List<RtNotification> getNotifications() throws RemoteException {
            return null;
        }

        public void readNotification(String key) throws RemoteException {
        }

        public void registerCallback(INotificationServiceCallback iNotificationServiceCallback) throws RemoteException {
        }

        public void unregisterCallback(INotificationServiceCallback iNotificationServiceCallback) throws RemoteException {
        }
    }

    void cancelNotification(String key) throws RemoteException;

    void cancelNotifications(String[] keys) throws RemoteException;

    List<RtNotification> getNotifications() throws RemoteException;

    void readNotification(String key) throws RemoteException;

    void registerCallback(INotificationServiceCallback iNotificationServiceCallback) throws RemoteException;

    void unregisterCallback(INotificationServiceCallback iNotificationServiceCallback) throws RemoteException;
}
