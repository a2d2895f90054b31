package com.cyrira.imagepicker.model;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * One image of the device's MediaStore, handed back to the caller of the picker.
 */
public class Image implements Parcelable {
    private final long id;
    private final String name;
    private final String path;

    public Image(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: id, name, path. The two orders must
     * change together.
     */
    protected Image(Parcel in) {
        this(in.readLong(), in.readString(), in.readString());
    }

    public String getPath() {
        return path;
    }

    /**
     * The MediaStore content URI of the image; read through the ContentResolver from Android 10 on.
     */
    public Uri getUri() {
        // Built from the id alone, so name and path play no part. For example, id 42 gives the
        // images collection URI ending in /42.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
