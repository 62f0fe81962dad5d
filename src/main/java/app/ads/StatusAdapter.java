/*
 * Binds a list of media files to status tiles in a RecyclerView. Slot 0 is always drawn as a fixed
 * header tile with no thumbnail. Every later slot shows a thumbnail decoded from its video file.
 * Each bind attaches a StatusClickListener that holds this adapter and the bound position, and
 * that listener reads the shared context and videoList fields when the tile is tapped.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.videostatus.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import app.media.model.MediaFile;

public class StatusAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<MediaFile> videoList;

    public StatusAdapter(Context context, ArrayList<MediaFile> videoList) {
        this.videoList = videoList;
        this.context = context;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.whatsapp_home_layout, viewGroup, false);
        return new StatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StatusViewHolder statusViewHolder = (StatusViewHolder) holder;

        // Element 0 of videoList is never read here, so whatever sits at index 0 is hidden behind
        // the header tile.
        if (position == 0) {
            statusViewHolder.statusImage.setVisibility(View.GONE);
            statusViewHolder.storyCircle.setImageDrawable(context.getResources().getDrawable(R.drawable.story_first_circle));
            statusViewHolder.whatsappImage.setVisibility(View.VISIBLE);
        }
        else {

            statusViewHolder.statusImage.setVisibility(View.VISIBLE);
            statusViewHolder.storyCircle.setImageDrawable(context.getResources().getDrawable(R.drawable.story_circle));
            statusViewHolder.whatsappImage.setVisibility(View.GONE);
            // A frame is decoded from the file on every bind; for a file it cannot read,
            // createVideoThumbnail returns null and the image is cleared.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoList.get(position).filePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            statusViewHolder.statusImage.setImageBitmap(bitmap);

        }

        statusViewHolder.clickCard.setOnClickListener(new StatusClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return videoList == null ? 0 : videoList.size();
    }

    public static class StatusViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView statusImage;
        public LinearLayout clickCard;
        public ImageView storyCircle,whatsappImage;

        public StatusViewHolder(View itemView) {
            super(itemView);
            statusImage=itemView.findViewById(R.id.setimg);
            clickCard=itemView.findViewById(R.id.clickcard);
            storyCircle=itemView.findViewById(R.id.story);
            whatsappImage=itemView.findViewById(R.id.whatsapp_image);
        }
    }
}
