/*
 * Caller-side MeasurementService over an IBinder, bound to the IMeasurementService interface
 * descriptor. Every method takes a parcel from N() and writes its arguments in a fixed order;
 * methods without a result pass it to P with a transaction code, and methods with a result pass it
 * to M, read the returned reply parcel, recycle it and return what was read. Argument order and
 * code together form each call's wire contract, so reordering writes or changing a code breaks the
 * call on the service side.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.measurement.x_2;
import com.google.android.gms.internal.measurement.z;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementServiceProxy extends x_2 implements MeasurementService {
    public MeasurementServiceProxy(IBinder binder) {
        // The descriptor string is handed to the base class together with mode 0.
        super(binder, "com.google.android.gms.measurement.internal.IMeasurementService", 0);
    }

    @Override
    public final void setConsentSettings(MeasurementContext context, EventParams bundle) {
        Parcel data = N();
        z.b(data, context);
        z.b(data, bundle);
        P(data, 30);
    }

    @Override
    public final void unregisterAll(MeasurementContext context) {
        Parcel data = N();
        z.b(data, context);
        P(data, 6);
    }

    @Override
    public final void registerCallback(MeasurementContext context, Bundle bundle, ListCallback listCallback) {
        Parcel data = N();
        z.b(data, context);
        z.b(data, bundle);
        // The callback is written with z.c rather than z.b, which is used here for the other
        // arguments.
        z.c(data, listCallback);
        P(data, 31);
    }

    @Override
    public final void endSession(MeasurementContext context) {
        Parcel data = N();
        z.b(data, context);
        P(data, 20);
    }

    @Override
    public final String getAppInstanceId(MeasurementContext context) {
        Parcel data = N();
        z.b(data, context);
        // Code 11 returns the app instance ID as a string; it is read before the reply is
        // recycled, since a recycled parcel must not be read.
        Parcel reply = M(data, 11);
        String string = reply.readString();
        reply.recycle();
        return string;
    }

    @Override
    public final void resetAnalyticsData(MeasurementContext context) {
        Parcel data = N();
        z.b(data, context);
        P(data, 26);
    }

    @Override
    public final void setDefaultEventParams(MeasurementContext context, Bundle bundle) {
        Parcel data = N();
        // Unlike the other calls, this one writes the bundle before the context; that order is
        // part of the code 19 contract.
        z.b(data, bundle);
        z.b(data, context);
        P(data, 19);
    }

    @Override
    public final List getConditionalUserProperties(String first, String second, MeasurementContext context) {
        Parcel data = N();
        data.writeString(first);
        data.writeString(second);
        z.b(data, context);
        Parcel reply = M(data, 16);
        // The reply is turned into a list of RecordData using its CREATOR.
        ArrayList<RecordData> result = reply.createTypedArrayList(RecordData.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final byte[] exportEventBytes(EventParcel event, String first) {
        Parcel data = N();
        z.b(data, event);
        data.writeString(first);
        Parcel reply = M(data, 9);
        // Parcel.createByteArray returns null when the written length is negative, so the result
        // may be null.
        byte[] bytes = reply.createByteArray();
        reply.recycle();
        return bytes;
    }

    @Override
    public final void initializeSession(MeasurementContext context) {
        Parcel data = N();
        z.b(data, context);
        P(data, 25);
    }

    @Override
    public final void registerAppTrigger(MeasurementContext context, AppMetadata metadata, EventListener listener) {
        Parcel data = N();
        z.b(data, context);
        z.b(data, metadata);
        // As in registerCallback, the listener is written with z.c after the parcelable arguments.
        z.c(data, listener);
        P(data, 29);
    }

    @Override
    public final List getUserProperties(String first, String second, String third, boolean flag) {
        Parcel data = N();
        data.writeString(null);
        data.writeString(second);
        data.writeString(third);
        ClassLoader classLoader = z.a;
        // The boolean travels as an int, 1 for true and 0 for false.
        data.writeInt(flag ? 1 : 0);
        Parcel reply = M(data, 15);
        ArrayList<ConditionalEvent> result = reply.createTypedArrayList(ConditionalEvent.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final List queryUserProperties(String first, String second, boolean flag, MeasurementContext context) {
        Parcel data = N();
        data.writeString(first);
        data.writeString(second);
        ClassLoader classLoader = z.a;
        // Same 1/0 encoding of the flag, written before the context.
        data.writeInt(flag ? 1 : 0);
        z.b(data, context);
        Parcel reply = M(data, 14);
        ArrayList<ConditionalEvent> result = reply.createTypedArrayList(ConditionalEvent.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final void setConditionalUserProperty(ConditionalEvent property, MeasurementContext context) {
        Parcel data = N();
        z.b(data, property);
        z.b(data, context);
        P(data, 2);
    }

    @Override
    public final void startCollection(MeasurementContext context) {
        Parcel data = N();
        z.b(data, context);
        P(data, 4);
    }

    @Override
    public final void recordEventTime(long time, String first, String second, String third) {
        Parcel data = N();
        // The timestamp goes first as a long, followed by the three strings, under code 10.
        data.writeLong(time);
        data.writeString(first);
        data.writeString(second);
        data.writeString(third);
        P(data, 10);
    }

    @Override
    public final void refreshConsent(MeasurementContext context) {
        Parcel data = N();
        z.b(data, context);
        P(data, 18);
    }

    @Override
    public final void flushUploads(MeasurementContext context) {
        Parcel data = N();
        z.b(data, context);
        P(data, 27);
    }

    @Override
    public final void logEvent(EventParcel event, MeasurementContext context) {
        Parcel data = N();
        z.b(data, event);
        z.b(data, context);
        // Code 1 carries the event followed by the context.
        P(data, 1);
    }

    @Override
    public final void setUserProperty(RecordData record, MeasurementContext context) {
        Parcel data = N();
        z.b(data, record);
        z.b(data, context);
        P(data, 12);
    }

    @Override
    public final ServiceResult getSessionInfo(MeasurementContext context) {
        Parcel data = N();
        z.b(data, context);
        Parcel reply = M(data, 21);
        // The single ServiceResult is decoded from the reply with its CREATOR before the parcel is
        // recycled.
        ServiceResult result = (ServiceResult) z.a(reply, ServiceResult.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final List getConditionalUserPropertiesFor(String first, String second, String third) {
        Parcel data = N();
        data.writeString(null);
        data.writeString(second);
        data.writeString(third);
        Parcel reply = M(data, 17);
        ArrayList<RecordData> result = reply.createTypedArrayList(RecordData.CREATOR);
        reply.recycle();
        return result;
    }
}
