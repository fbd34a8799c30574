package jp.co.valvilio.pointpartner.partnersdk.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 楽天ステージ
 */
public enum RankType {
    /**
     * 楽天ステージでない場合
     */
    @SerializedName("0") NONE(0),

    /**
     * レギュラー
     */
    @SerializedName("1") REGULAR(1),

    /**
     * シルバー
     */
    @SerializedName("2") SILVER(2),

    /**
     * ゴールド
     */
    @SerializedName("3") GOLD(3),

    /**
     * プラチナ
     */
    @SerializedName("4") PLATINUM(4),

    /**
     * ダイヤモンド
     */
    @SerializedName("5")  DIAMOND(5);

    /**
     * Get max rank type from a list of type
     * @param ranks list of type
     * @return max value of type
     */
    public static RankType max(RankType... ranks) {
        // Starts at NONE, so an empty argument list returns NONE.
        RankType max = RankType.NONE;
        for (RankType type : ranks) {
            // Compares by ordinal, which matches mValue only while the constants stay declared in
            // ascending value order.
            if (max.ordinal() < type.ordinal()) {
                max = type;
            }
        }
        return max;
    }

    /**
     * Get {@link RankType} by value
     * @param value int value of a {@link RankType}
     * @return matching {@link RankType}, or {@link #NONE} if none matches
     */
    public static RankType valueOf(int value) {
        // Unknown values such as -1 or 6 fall back to NONE rather than throwing.
        RankType[] values = RankType.values();
        for (RankType type : values) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return RankType.NONE;
    }

    public final int mValue;

    RankType(int value) {
        mValue = value;
    }

    /**
     * Get int value of {@link RankType}
     * @return int value
     */
    public final int getValue() {
        return mValue;
    }
}
