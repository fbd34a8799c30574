/*
 * Holds a compatibility response: result status and detail strings plus landscape and portrait
 * lists of DetailsResponse, and reduces these to one status code and one message.
 * getCompatibilityStatus scans each list, stores the last parseable compatible value in
 * mLandscapeStatus and mPortraitStatus, then picks the lower one through decideWinner.
 * getCompatibilityMessage reads those stored fields, so it reflects the lists only after
 * getCompatibilityStatus has run; before that, both statuses are 0. The parcel form is a Bundle
 * keyed by the JSON names, and the two status ints are not written to it.
 */
package jp.co.valvilio.pointpartner.barcode.api.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CompatibilityResponse implements Parcelable {
    /**
     * Filled only by getCompatibilityStatus; neither the parcel constructor nor writeToParcel
     * touches it or mPortraitStatus.
     */
    public int mLandscapeStatus;
    @SerializedName("landscape")
    public List<DetailsResponse> mLandscape;
    public int mPortraitStatus;
    @SerializedName("portrait")
    public List<DetailsResponse> mPortrait;
    @SerializedName("result_detail")
    public String mResultDetail;
    @SerializedName("result_status")
    public String mResultStatus;

    public static final Parcelable.Creator<CompatibilityResponse> CREATOR = new Parcelable.Creator<CompatibilityResponse>() {
        @Override
        public final CompatibilityResponse createFromParcel(Parcel parcel) {
            return new CompatibilityResponse(parcel);
        }

        @Override
        public final CompatibilityResponse[] newArray(int size) {
            return new CompatibilityResponse[size];
        }
    };

    private CompatibilityResponse(Parcel parcel) {
        // Keys match those written in writeToParcel; a missing key leaves the field null.
        Bundle bundle = parcel.readBundle(CompatibilityResponse.class.getClassLoader());
        this.mResultStatus = bundle.getString("result_status");
        this.mResultDetail = bundle.getString("result_detail");
        this.mLandscape = bundle.getParcelableArrayList("landscape");
        this.mPortrait = bundle.getParcelableArrayList("portrait");
    }

    /**
     * get the status code from the portait and landscape
     *
     * @param portraitStatus portrait status code
     * @param landscapeStatus landscape status code
     * @return status code
     */
    public static int decideWinner(int portraitStatus, int landscapeStatus) {
        // The lower status wins, then getStatus maps it: portrait 2 and landscape 1 give 1;
        // portrait 3 and landscape 5 give 3, which maps to -1.
        return getStatus(portraitStatus < landscapeStatus ? portraitStatus : landscapeStatus);
    }

    private List<DetailsResponse> getLandscape() {
        return mLandscape;
    }

    private List<DetailsResponse> getPortrait() {
        return mPortrait;
    }

    /**
     * get status code
     */
    public static int getStatus(int status) {
        // Only 0, 1 and 2 pass through; any other value, negative or larger, becomes -1.
        return status == 0 || status == 1 || status == 2 ? status : -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCompatibilityMessage() {
        String landscapeMessage = "";
        String portraitMessage = "";
        List<DetailsResponse> landscape = getLandscape();
        List<DetailsResponse> portrait = getPortrait();
        // Entries whose message is null or the text "null" in any letter case are skipped; the
        // last remaining one wins, and the result is an empty string if none qualifies.
        for (DetailsResponse landscapeResponse : landscape) {
            if (landscapeResponse.getMessage() != null && !landscapeResponse.getMessage().equalsIgnoreCase("null")) {
                landscapeMessage = landscapeResponse.getMessage();
            }
        }
        for (DetailsResponse portraitResponse : portrait) {
            if (portraitResponse.getMessage() != null && !portraitResponse.getMessage().equalsIgnoreCase("null")) {
                portraitMessage = portraitResponse.getMessage();
            }
        }
        // With stored portrait 1 and landscape 2, the winner 1 equals portrait, so the portrait
        // message is returned; equal statuses also favour portrait. With both at 5, the winner -1
        // matches neither, so the landscape message is returned.
        if (decideWinner(mPortraitStatus, mLandscapeStatus) == mPortraitStatus) {
            return portraitMessage;
        }
        return landscapeMessage;
    }

    /**
     * read the status code and send it to getStatus method
     */
    public int getCompatibilityStatus() {
        List<DetailsResponse> landscape = getLandscape();
        List<DetailsResponse> portrait = getPortrait();
        // If either list is absent, returns -1 and leaves the stored statuses unchanged.
        if (landscape == null || portrait == null) {
            return -1;
        }
        for (DetailsResponse landscapeResponse : landscape) {
            if (landscapeResponse.getCompatible() != null && !landscapeResponse.getCompatible().equalsIgnoreCase("null")) {
                // The last usable entry in the list sets the status; text that is not an integer,
                // such as "yes", makes parseInt throw NumberFormatException.
                mLandscapeStatus = Integer.parseInt(landscapeResponse.getCompatible());
            }
        }
        for (DetailsResponse portraitResponse : portrait) {
            if (portraitResponse.getCompatible() != null && !portraitResponse.getCompatible().equalsIgnoreCase("null")) {
                mPortraitStatus = Integer.parseInt(portraitResponse.getCompatible());
            }
        }
        return decideWinner(mPortraitStatus, mLandscapeStatus);
    }

    public String getResultStatus() {
        return mResultStatus;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Bundle bundle = new Bundle();
        bundle.putString("result_status", mResultStatus);
        bundle.putString("result_detail", mResultDetail);
        // The cast requires the lists to be ArrayList instances; any other List implementation
        // throws ClassCastException here.
        bundle.putParcelableArrayList("landscape", (ArrayList<? extends Parcelable>) mLandscape);
        bundle.putParcelableArrayList("portrait", (ArrayList<? extends Parcelable>) mPortrait);
        parcel.writeBundle(bundle);
    }
}
