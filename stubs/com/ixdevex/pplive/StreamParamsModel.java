// Stand-in for the maker's streaming SDK (com.ixdevex.pplive.StreamParamsModel): the settings a
// stream starts with. Parcelable (it travels in an Intent) and an xUtils table (the app reads the
// saved settings back from its database).
package com.ixdevex.pplive;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "stream_params")
public class StreamParamsModel implements Parcelable {

    @Column(name = "id", isId = true)
    private int id;
    /** The SDK's data for this app, taken from the room's live message. */
    @Column(name = "sdkData")
    private String sdkData;
    @Column(name = "openMirror")
    private boolean openMirror;
    /** The beauty filter is on until the anchor turns it off. */
    @Column(name = "openBeautity")
    private boolean openBeautity = true;
    @Column(name = "hardCode")
    private boolean hardCode;
    @Column(name = "localLanguage")
    private String localLanguage;
    /** Languages the speech is translated to, comma separated. */
    @Column(name = "targetLanguages")
    private String targetLanguages;

    public StreamParamsModel() {
    }

    public void setSdkData(String sdkData) {
        this.sdkData = sdkData;
    }

    public void setOpenMirror(boolean openMirror) {
        this.openMirror = openMirror;
    }

    public boolean isOpenBeautity() {
        return openBeautity;
    }

    public void setOpenBeautity(boolean openBeautity) {
        this.openBeautity = openBeautity;
    }

    public boolean isHardCode() {
        return hardCode;
    }

    public void setHardCode(boolean hardCode) {
        this.hardCode = hardCode;
    }

    public void setLocalLanguage(String localLanguage) {
        this.localLanguage = localLanguage;
    }

    public void setTargetLanguages(String targetLanguages) {
        this.targetLanguages = targetLanguages;
    }

    protected StreamParamsModel(Parcel in) {
        id = in.readInt();
        sdkData = in.readString();
        openMirror = in.readByte() != 0;
        openBeautity = in.readByte() != 0;
        hardCode = in.readByte() != 0;
        localLanguage = in.readString();
        targetLanguages = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(sdkData);
        dest.writeByte((byte) (openMirror ? 1 : 0));
        dest.writeByte((byte) (openBeautity ? 1 : 0));
        dest.writeByte((byte) (hardCode ? 1 : 0));
        dest.writeString(localLanguage);
        dest.writeString(targetLanguages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StreamParamsModel> CREATOR = new Creator<StreamParamsModel>() {
        @Override
        public StreamParamsModel createFromParcel(Parcel in) {
            return new StreamParamsModel(in);
        }

        @Override
        public StreamParamsModel[] newArray(int size) {
            return new StreamParamsModel[size];
        }
    };
}
