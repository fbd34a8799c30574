/*
 * Describes a maintenance notice (text, start time, end time, detail link), all kept as strings.
 * AutoParcelGson_MaintenanceEntry implements it for Gson, Parcel and building.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model;

import android.os.Parcelable;

import auto.parcelgson.AutoParcelGson;

@AutoParcelGson
public abstract class MaintenanceEntry implements Parcelable {

    /**
     * メンテナンスのテキスト
     */
    public abstract String getText();

    /**
     * メンテナンス開始時間
     */
    public abstract String getStartTime();

    /**
     * メンテナンス終了時間
     */
    public abstract String getEndTime();

    /**
     * メンテナンス詳細リンク
     */
    public abstract String getLink();

    public abstract static class Builder {
        public abstract Builder text(String isMaintenance);
        public abstract Builder startTime(String startTime);
        public abstract Builder endTime(String endTime);
        public abstract Builder link(String link);
        public abstract MaintenanceEntry build();
    }
    /**
     * The returned builder's build throws IllegalStateException unless all four properties were
     * set.
     */
    public static MaintenanceEntry.Builder builder() {
        return new AutoParcelGson_MaintenanceEntry.Builder();
    }
}
