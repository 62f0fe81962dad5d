/*
 * Shows the video files passed in the fragment arguments as a two-column grid through
 * VideoAdapter, or a not-found panel when none were passed. The list arrives under the "video"
 * key. The loader panel is hidden in both branches because nothing loads asynchronously here.
 */
package app.media.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.model.MediaFile;

import com.lantatia.videostatus.R;

import java.util.ArrayList;

public class VideoListFragment extends Fragment {
    /**
     * onCreateView replaces this empty initial list with the argument list, which may be null.
     */
    public ArrayList<MediaFile> videos = new ArrayList<>();
    public VideoAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayout notFoundView;
    public LinearLayout loaderView;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_video, container, false);

        // getArguments() must be non-null. A missing "video" key gives null, which takes the
        // not-found branch.
        this.videos = getArguments().getParcelableArrayList("video");

        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recycler_view);
        loaderView = rootView.findViewById(R.id.loader);
        notFoundView = (LinearLayout) this.rootView.findViewById(R.id.not_found);

        // Null and size zero both show the not-found panel. For example, an argument list of three
        // files yields a grid of two rows in two columns.
        if (this.videos != null && this.videos.size() > 0) {

            this.adapter = new VideoAdapter(getContext(), this.videos);

            this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(this.adapter);
            // tells the adapter's observers that the data set changed
            this.adapter.notifyDataSetChanged();
            this.notFoundView.setVisibility(View.GONE);
            loaderView.setVisibility(View.GONE);

        } else {
            recyclerView.setVisibility(View.GONE);
            loaderView.setVisibility(View.GONE);
            this.notFoundView.setVisibility(View.VISIBLE);
        }

        return this.rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
