/*
 * Shows a list of local video files in a RecyclerView grid, one card per file, each with a frame
 * from the video as its thumbnail. Tapping a card passes the whole list and the position to
 * VideoClickListener, which opens the video player.
 */
package app.media.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.media.model.MediaFile;

import com.lantatia.videostatus.R;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter {

    public ArrayList<MediaFile> items;
    public Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder holder1 = (VideoViewHolder) holder;

        // The thumbnail is decoded synchronously during bind, on the UI thread, at full-screen
        // size. When no frame can be read, the call returns null and setImageBitmap clears the
        // view.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(this.items.get(position).filePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

        holder1.thumbnailView.setImageBitmap(thumbnail);
        // The position is captured at bind time and replaced on each rebind.
        holder1.cardView.setOnClickListener(new VideoClickListener(this,position));


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.whatsapp_layout, parent, false);
        return new VideoViewHolder(itemView);
    }

    public VideoAdapter(Context context, ArrayList<MediaFile> list) {
        this.items = list;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {


        public ImageView thumbnailView;
        public CardView cardView;

        public VideoViewHolder(View itemView) {

            super(itemView);
            thumbnailView = itemView.findViewById(R.id.setimg);
            cardView = itemView.findViewById(R.id.clickcard);

        }
    }

}
