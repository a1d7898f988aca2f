/*
 * Describes one wallpaper by thumbnail URL, title and page URL, and travels between screens as a
 * Parcelable intent extra. Two wallpapers count as equal when their webUrl strings match, whatever
 * their titles or thumbnails.
 */
package com.zendedor.animewallpapers2.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class Wallpaper implements Parcelable {
    private String thumbnail;
    private String title;
    private String webUrl;

    public Wallpaper(String thumbnail, String title, String webUrl) {
        this.thumbnail = thumbnail;
        this.title = title;
        this.webUrl = webUrl;
    }

    /**
     * Reads in exactly the order writeToParcel writes: thumbnail, title, webUrl; changing one
     * without the other mixes up the fields.
     */
    protected Wallpaper(Parcel in) {
        thumbnail = in.readString();
        title = in.readString();
        webUrl = in.readString();
    }

    public String getThumbnail() {

        return thumbnail;
    }

    public String getLargeThumbnail() {
        // Swaps every "/walls/" segment for "/wallpapers/"; a thumbnail without that segment is
        // returned unchanged.
        return thumbnail.replace("/walls/", "/wallpapers/");
    }

    public String getTitle() {
        return title;
    }

    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Wallpaper) {
            Wallpaper wallpaper = (Wallpaper) obj;
            // Only webUrl is compared, so title and thumbnail play no part in equality.
            if (this.webUrl.equals(wallpaper.getWebUrl())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbnail);
        dest.writeString(title);
        dest.writeString(webUrl);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Wallpaper> CREATOR = new Parcelable.Creator<Wallpaper>() {
        @Override
        public Wallpaper createFromParcel(Parcel in) {
            return new Wallpaper(in);
        }

        @Override
        public Wallpaper[] newArray(int size) {
            return new Wallpaper[size];
        }
    };
}
