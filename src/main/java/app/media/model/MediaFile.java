/*
 * Pairs a file's display name with its absolute path and writes both into a Parcel, so that lists
 * of files can be passed between screens. writeToParcel and the Parcel constructor must use the
 * same order: name, then path.
 */
package app.media.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file on the device: its name and its absolute path. Parcelable, since lists of them travel
 * in intent extras and fragment arguments.
 */
public class MediaFile implements Parcelable {

    /**
     * The Parcelable mechanism looks up this static CREATOR field to rebuild instances. newArray
     * only sizes the array, so its slots start out null.
     */
    public static final Parcelable.Creator<MediaFile> CREATOR = new Parcelable.Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
    public String fileName;
    public String filePath;

    public MediaFile() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. If either side changed its order,
     * the path would land in fileName.
     */
    public MediaFile(Parcel in) {
        this.fileName = in.readString();
        this.filePath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
    }
}
