/*
 * Shows the image files passed in the fragment arguments as a two-column grid, or a not-found
 * panel when there are none. The list arrives under the "image" key and is handed to ImageAdapter.
 * The loader panel is hidden in both branches because nothing loads here.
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

public class ImageListFragment extends Fragment {

    public ImageAdapter adapter;
    public View rootView;
    public RecyclerView recyclerView;
    public LinearLayout loaderView;
    public LinearLayout notFoundView;


    /**
     * Starts empty, but onCreateView replaces it with the argument list, which can be null.
     */
    public ArrayList<MediaFile> images = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_image, container, false);

        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle. A missing key yields null, which leads to the empty-state branch.
        this.images = getArguments().getParcelableArrayList("image");


        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recycler_view);
        loaderView = rootView.findViewById(R.id.loader);
        notFoundView = (LinearLayout) this.rootView.findViewById(R.id.not_found);

        // Null and size zero both count as empty. For example, five images give a grid of three
        // rows in two columns.
        if (this.images != null && this.images.size() > 0) {

            this.adapter = new ImageAdapter(getActivity(), this.images);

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
