/*
 * Defines the Binder callback a notification service uses to push notification events to a client,
 * with every call sent one way. The client extends Stub and hands the object over through
 * INotificationService.registerCallback. The service side gets a Proxy from asInterface and calls
 * onAddedList, onAdded, onRemoved and onRead on it. Proxy parcels the argument and fires the
 * transaction without waiting; Stub.onTransact rebuilds the argument on the client and calls the
 * client's method. The initial list travels as RtNotification objects, while single events carry a
 * StatusBarNotification preceded by a presence flag.
 */
package ru.rt.itv.stb.services.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

import java.util.List;

public interface INotificationServiceCallback extends IInterface {

    /**
     * A client extends this class to receive events. Since every call arrives one way, onTransact
     * writes nothing to the reply for the four events.
     */
    public static abstract class Stub extends Binder implements INotificationServiceCallback {
        /**
         * Must equal the string the sender writes; enforceInterface rejects any request carrying
         * another token.
         */
        private static final String DESCRIPTOR = "ru.rt.itv.stb.services.api.INotificationServiceCallback";
        /**
         * Proxy sends these codes and onTransact dispatches on them.
         */
        static final int TRANSACTION_onAdded = 2;
        static final int TRANSACTION_onAddedList = 1;
        static final int TRANSACTION_onRead = 4;
        static final int TRANSACTION_onRemoved = 3;

        /**
         * Every method here sends with FLAG_ONEWAY, a one-way call. No reply parcel is obtained,
         * transact does not wait for the receiver, and nothing the receiver throws reaches the
         * caller.
         */
        private static class Proxy implements INotificationServiceCallback {
            /**
             * A static fallback shared by all callback proxies, set at most once through
             * Stub.setDefaultImpl.
             */
            public static INotificationServiceCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * writeTypedList writes the size and then each element, or a null marker for a null
             * list, which createTypedArrayList on the receiving side turns back into null.
             */
            public void onAddedList(List<RtNotification> stbNotificationList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeTypedList(stbNotificationList);
                    // With FLAG_ONEWAY there is no reply to read. The fallback runs only when
                    // transact reports the code unhandled and a fallback exists.
                    if (this.mRemote.transact(TRANSACTION_onAddedList, _data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().onAddedList(stbNotificationList);
                    }
                } finally {
                    _data.recycle();
                }
            }

            public void onAdded(StatusBarNotification stbNotification) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The int flag is read first by onTransact: 1 is followed by the
                    // notification's parcel form, and 0 stands alone for null. The flag and body
                    // must stay in this order, or the receiver misreads the data.
                    if (stbNotification != null) {
                        _data.writeInt(1);
                        stbNotification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onAdded, _data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().onAdded(stbNotification);
                    }
                } finally {
                    _data.recycle();
                }
            }

            public void onRemoved(StatusBarNotification stbNotification) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (stbNotification != null) {
                        _data.writeInt(1);
                        stbNotification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onRemoved, _data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().onRemoved(stbNotification);
                    }
                } finally {
                    _data.recycle();
                }
            }

            public void onRead(StatusBarNotification stbNotification) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (stbNotification != null) {
                        _data.writeInt(1);
                        stbNotification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onRead, _data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().onRead(stbNotification);
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null. A same-process object with a matching descriptor is returned directly,
         * so its events run synchronously on the caller's thread. Any other binder is wrapped in a
         * new Proxy.
         */
        public static INotificationServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof INotificationServiceCallback)) {
                return new Proxy(obj);
            }
            return (INotificationServiceCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Starts as null, so a 0 presence flag delivers null to the handler. It is shared by
            // the three single-notification branches.
            StatusBarNotification notification = null;
            if (code == TRANSACTION_onAddedList) {
                data.enforceInterface(DESCRIPTOR);
                // Rebuilds each list element with RtNotification.CREATOR, matching the
                // writeTypedList in Proxy.onAddedList.
                onAddedList(data.createTypedArrayList(RtNotification.CREATOR));
                return true;
            } else if (code == TRANSACTION_onAdded) {
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    notification = StatusBarNotification.CREATOR.createFromParcel(data);
                }
                onAdded(notification);
                return true;
            } else if (code == TRANSACTION_onRemoved) {
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    notification = StatusBarNotification.CREATOR.createFromParcel(data);
                }
                onRemoved(notification);
                return true;
            } else if (code == TRANSACTION_onRead) {
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    notification = StatusBarNotification.CREATOR.createFromParcel(data);
                }
                onRead(notification);
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                // Codes outside the four events and the interface query go to Binder.onTransact,
                // which handles the platform's own codes and returns false for the rest.
                return super.onTransact(code, data, reply, flags);
            } else {
                // interface transaction, answered with the descriptor
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Installable once. A first null returns false and leaves it unset, and any call after a
         * successful set throws IllegalStateException.
         */
        public static boolean setDefaultImpl(INotificationServiceCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static INotificationServiceCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Ignores every event, and asBinder returns null, so it has no binder to register with the
     * service. It is suited to setDefaultImpl or to local use.
     */
    public static class Default implements INotificationServiceCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onAdded(StatusBarNotification statusBarNotification) throws RemoteException {
        }

        public void onAddedList(List<RtNotification> list) throws RemoteException {
        }

        public void onRead(StatusBarNotification statusBarNotification) throws RemoteException {
        }

        public void onRemoved(StatusBarNotification statusBarNotification) throws RemoteException {
        }
    }

    void onAdded(StatusBarNotification statusBarNotification) throws RemoteException;

    void onAddedList(List<RtNotification> list) throws RemoteException;

    void onRead(StatusBarNotification statusBarNotification) throws RemoteException;

    void onRemoved(StatusBarNotification statusBarNotification) throws RemoteException;
}
