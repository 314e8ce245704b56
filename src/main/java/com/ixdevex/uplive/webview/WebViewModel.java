/*
 * Carries a web page's title and url between screens as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, title then url, or the two values swap on the way
 * through.
 */
package com.ixdevex.uplive.webview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The page for the in-app web screen: its title and URL, passed as the "webView" extra.
 */
public class WebViewModel implements Parcelable {
    private String title;
    private String url;

    public WebViewModel() {
    }

    public WebViewModel(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; either one may be null, since
     * writeString and readString carry null.
     */
    protected WebViewModel(Parcel in) {
        title = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances from a Parcel, which reading the "webView" extra with getParcelableExtra
     * needs.
     */
    public static final Creator<WebViewModel> CREATOR = new Creator<WebViewModel>() {
        @Override
        public WebViewModel createFromParcel(Parcel in) {
            return new WebViewModel(in);
        }

        @Override
        public WebViewModel[] newArray(int size) {
            return new WebViewModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
