/*
 * Carries a result callback across processes as a Parcelable binder. Writing it to a parcel
 * creates a ReceiverStub on first use and writes that stub's binder. The parcel constructor on the
 * other side wraps the binder it reads as an IResultReceiver. A send on the stub reaches
 * onReceiveResult, posted through handler when one is set. Here handler is a final null field, so
 * send calls onReceiveResult directly on the thread that delivers it.
 */
package app.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.IResultReceiver;

/**
 * A generic interface for receiving a callback result from someone.
 */
@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {
    /**
     * Either the proxy built from an incoming parcel, or the local stub created by the first
     * writeToParcel.
     */
    IResultReceiver receiver;
    final Handler handler = null;

    class ReceiverStub extends IResultReceiver.Stub {
        @Override
        public void send(int resultCode, Bundle resultData) {
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                onReceiveResult(resultCode, resultData);
            }
        }
    }

    class ResultRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        public void run() {
            onReceiveResult(resultCode, resultData);
        }
    }

    /**
     * Override to receive results delivered to this object.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    public static final Parcelable.Creator<ResultReceiver> CREATOR
            = new Parcelable.Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The lock makes concurrent writes share one stub, so every parcel written from this
        // object carries the same binder and reaches the same onReceiveResult.
        synchronized (this) {
            if (receiver == null) {
                receiver = new ReceiverStub();
            }
            out.writeStrongBinder(receiver.asBinder());
        }
    }

    ResultReceiver(Parcel in) {
        receiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }
}
