/*
 * Holds one sticker's image file path, its emojis and a size, filled from JSON by Gson and passed
 * between Android components as a Parcelable. The public constructor leaves size at zero until
 * setSize is called.
 */
package com.belvadex.wastickerstore.network.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Sticker implements Parcelable{

    @SerializedName("image_file")
    public String imageFile;

    public List<String> emojis;

    public long size;

    public Sticker(String imageFile, List<String> emojis){
        this.imageFile = imageFile;
        this.emojis = emojis;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: string, string list, long.
     * Changing one order without the other corrupts every field after the mismatch.
     */
    protected Sticker(Parcel in) {
        imageFile = in.readString();
        emojis = in.createStringArrayList();
        size = in.readLong();
    }

    public void setSize(long size){
        this.size = size;
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFile);
        dest.writeStringList(emojis);
        dest.writeLong(size);
    }

    /**
     * Takes the final path segment, e.g. stickers/pack1/01.webp gives 01.webp.
     */
    public String getImageName() {
        return Uri.parse(imageFile).getLastPathSegment();
    }
}
