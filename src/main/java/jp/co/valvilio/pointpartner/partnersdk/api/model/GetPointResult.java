/*
 * Models a member's rank and point balances, with abstract getters that the
 * AutoParcelGson_GetPointResult class implements for Gson and Parcel use. builder() presets the
 * deprecated pendingPoints to 0 so callers need not set it. edit() copies an existing result into
 * a new builder for changes.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model;

import android.os.Parcelable;

import auto.parcelgson.AutoParcelGson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@AutoParcelGson
public abstract class GetPointResult implements Parcelable {
    @Retention(RetentionPolicy.SOURCE)
    public @interface RankType {}

    /**
     * These values are the same 0 to 5 numbers as the RankType enum constants NONE through
     * DIAMOND.
     */
    public static final int RANK_NONE = 0;
    public static final int RANK_REGULAR = 1;
    public static final int RANK_SILVER = 2;
    public static final int RANK_GOLD = 3;
    public static final int RANK_PLATINUM = 4;
    public static final int RANK_DIAMOND = 5;

    /**
     * ランク
     */
    public abstract int getRank();

    /**
     * 固定ポイント
     */
    public abstract int getFixedPoints();

    /**
     * 期間・用途限定ポイント
     */
    public abstract int getLimitedTimePoints();

    /**
     * 楽天キャッシュポイント
     */
    public abstract int getRakutenCash();

    /**
     * 先取りポイント
     */
    public abstract int getFuturePoints();

    /**
     * 仮ポイント
     */
    @Deprecated
    public abstract int getPendingPoints();

    /**
     * Returns the same sum as getTotalPoints.
     */
    @Deprecated
    public int getUseablePoints() {
        return getFixedPoints() + getLimitedTimePoints() + getRakutenCash();
    }

    public int getTotalPoints() {
        // Sums only fixed, limited-time and cash balances; future and pending points are left out,
        // so 100 fixed, 50 limited and 20 cash give 170.
        return getFixedPoints() + getLimitedTimePoints() + getRakutenCash();
    }

    public abstract static class Builder {
        public abstract Builder rank(int rank);
        public abstract Builder fixedPoints(int fixed);
        public abstract Builder limitedTimePoints(int points);
        public abstract Builder rakutenCash(int rakutenCash);
        public abstract Builder futurePoints(int futurePoints);
        @Deprecated
        public abstract Builder pendingPoints(int pendingPoints);
        public abstract GetPointResult build();
    }

    public static GetPointResult.Builder builder() {
        // pendingPoints defaults to 0
        return new AutoParcelGson_GetPointResult.Builder().pendingPoints(0);
    }

    public GetPointResult.Builder edit() {
        return new AutoParcelGson_GetPointResult.Builder(this);
    }
}
