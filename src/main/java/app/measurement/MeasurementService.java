/*
 * Binder interface for a remote measurement service covering event logging, user properties,
 * conditional user properties, consent, session and upload control, trigger registration and app
 * instance ID lookup. Most calls carry a MeasurementContext; MeasurementServiceProxy sends each as
 * a parcel transaction with its own code, and only the methods with a return type read a reply
 * parcel.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

public interface MeasurementService extends IInterface {
    void setConsentSettings(MeasurementContext context, EventParams eventParams);

    void unregisterAll(MeasurementContext context);

    void registerCallback(MeasurementContext context, Bundle bundle, ListCallback listCallback);

    void endSession(MeasurementContext context);

    String getAppInstanceId(MeasurementContext context);

    void resetAnalyticsData(MeasurementContext context);

    void setDefaultEventParams(MeasurementContext context, Bundle bundle);

    List getConditionalUserProperties(String first, String second, MeasurementContext context);

    /**
     * The proxy returns the bytes read from the reply, which Parcel.createByteArray gives as null
     * for a negative length.
     */
    byte[] exportEventBytes(EventParcel event, String first);

    void initializeSession(MeasurementContext context);

    void registerAppTrigger(MeasurementContext context, AppMetadata metadata, EventListener listener);

    List getUserProperties(String first, String second, String third, boolean flag);

    List queryUserProperties(String first, String second, boolean flag, MeasurementContext context);

    void setConditionalUserProperty(ConditionalEvent property, MeasurementContext context);

    void startCollection(MeasurementContext context);

    void recordEventTime(long time, String first, String second, String third);

    void refreshConsent(MeasurementContext context);

    void flushUploads(MeasurementContext context);

    void logEvent(EventParcel event, MeasurementContext context);

    void setUserProperty(RecordData record, MeasurementContext context);

    ServiceResult getSessionInfo(MeasurementContext context);

    List getConditionalUserPropertiesFor(String first, String second, String third);
}
