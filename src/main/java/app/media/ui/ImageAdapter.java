/*
 * Shows a list of local image files in a RecyclerView, one card per file, and loads each card's
 * image straight from the file path as a Uri. Tapping a card hands the whole list and the tapped
 * position to ImageClickListener, which opens the full-screen image viewer.
 */
package app.media.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.media.model.MediaFile;

import com.lantatia.videostatus.R;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter {

    public ArrayList<MediaFile> images;
    public Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder holder1 = (ImageViewHolder) holder;

        // The path string is parsed as a Uri, and the ImageView decodes it on the UI thread during
        // bind.
        Uri imagepath = Uri.parse(this.images.get(position).filePath);

        holder1.thumbnailView.setImageURI(imagepath);
        // The listener captures the position at bind time. Each rebind replaces it, so it stays in
        // step with recycled views.
        holder1.cardView.setOnClickListener(new ImageClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.whatsapp_layout, parent, false);
        return new ImageViewHolder(itemView);
    }

    public ImageAdapter(Context context, ArrayList<MediaFile> list) {
        this.images = list;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        if (this.images == null) {
            return 0;
        }
        return this.images.size();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {


        public ImageView thumbnailView;
        public CardView cardView;

        public ImageViewHolder(View itemView) {

            super(itemView);
            thumbnailView = itemView.findViewById(R.id.setimg);
            cardView = itemView.findViewById(R.id.clickcard);

        }
    }

}
