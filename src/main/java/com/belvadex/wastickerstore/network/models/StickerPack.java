/*
 * A sticker pack as Gson reads it from the catalogue JSON and as it travels between screens in a
 * Parcel. The @SerializedName fields map snake_case JSON keys, while the others use their own
 * names. The Parcel constructor and writeToParcel must handle the fields in the same order, with
 * bgColor last after the sticker list, or every later field reads the wrong value.
 */
package com.belvadex.wastickerstore.network.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StickerPack implements Parcelable {

    public String identifier;

    public String name;

    public String publisher;

    @SerializedName("tray_image_file")
    public String trayImageFile;

    @SerializedName("package_desc")
    public String packageDesc;

    public String url;

    @SerializedName("publisher_email")
    public String publisherEmail;

    @SerializedName("publisher_website")
    public String publisherWebsite;

    @SerializedName("privacy_policy_website")
    public String privacyPolicyWebsite;

    /**
     * Read and written as a typed list through Sticker.CREATOR, so Sticker must itself be
     * Parcelable.
     */
    public List<Sticker> stickers;

    /**
     * The card colour, in a form Color.parseColor accepts, such as "#RRGGBB".
     */
    @SerializedName("bg_color")
    public String bgColor;

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        packageDesc = in.readString();
        url = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        stickers = in.createTypedArrayList(Sticker.CREATOR);
        bgColor = in.readString();
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing here is a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(packageDesc);
        dest.writeString(url);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        // writeTypedList writes a null list as a count of -1, which createTypedArrayList reads
        // back as null.
        dest.writeTypedList(stickers);
        dest.writeString(bgColor);
    }

    /**
     * The content provider puts this bare name, not the full path, in its sticker_pack_icon
     * column.
     */
    public String getTrayImageName() {
        // For example, "a/b/tray.png" gives "tray.png".
        return Uri.parse(trayImageFile).getLastPathSegment();
    }
}
