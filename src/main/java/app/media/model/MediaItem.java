/*
 * Holds one media record, read from JSON by Gson through the serialized field names and passed
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must handle
 * the ten fields in the same order and with the same types. CREATOR is what the platform calls to
 * rebuild one item, or an array of them, from a Parcel.
 */
package app.media.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MediaItem implements Parcelable {

    /**
     * Rebuilds each item through the Parcel constructor, so unparcelling depends on that
     * constructor's field order.
     */
    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
    @SerializedName("id")
    public Integer id;
    @SerializedName("media_id")
    public Integer mediaId;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("userid")
    public Integer userId;
    @SerializedName("type")
    public String type;
    @SerializedName("extension")
    public String extension;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("thumbnail_original")
    public String thumbnailOriginal;
    @SerializedName("original")
    public String original;


    public MediaItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, mediaId, title, description, userId,
     * then the five remaining strings. Changing one side alone shifts every later field.
     */
    public MediaItem(Parcel in) {
        this.id = in.readInt();
        this.mediaId = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.userId = in.readInt();
        this.type = in.readString();
        this.extension = in.readString();
        this.thumbnail = in.readString();
        this.thumbnailOriginal = in.readString();
        this.original = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeInt unboxes the three Integer fields, so id, mediaId and userId must be non-null before
     * parcelling. The string fields may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.mediaId);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeInt(this.userId);
        dest.writeString(this.type);
        dest.writeString(this.extension);
        dest.writeString(this.thumbnail);
        dest.writeString(this.thumbnailOriginal);
        dest.writeString(this.original);
    }


}
