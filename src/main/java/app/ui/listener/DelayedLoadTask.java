/*
 * Fetches one more page of status items for the main screen's grid. It builds a request URL from a
 * saved base path, two string resources, a random number and the activity's request serial, then
 * calls StatusApi through Retrofit with Gson. On a good answer it removes the adapter's loading
 * placeholder and appends the items. Every outcome clears the activity's loaded flag so that
 * scrolling can request again.
 */
package app.ui.listener;

import android.util.Log;

import app.ads.StatusApi;
import app.ads.StatusResources;
import app.media.model.MediaItem;

import com.google.gson.Gson;
import com.lantatia.videostatus.MainActivity;
import com.lantatia.videostatus.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class DelayedLoadTask implements Runnable {

    public final MainActivity activity;

    public DelayedLoadTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // nextInt(44) + 6 gives a number from 6 to 49. If it equals the first selected id it is
        // drawn once more, and the second draw may still match.
        int randomNum = new Random().nextInt(44) + 6;
        if (activity.selectedIds.size() > 0 && randomNum == activity.selectedIds.get(0)) {
            randomNum = new Random().nextInt(44) + 6;
        }
        String url = StatusResources.savedPath + activity.getString(R.string.status) + activity.getString(R.string.checkfor) + randomNum + "/created/" + activity.requestSerial + "/4F5A9C3D9A86FA54EACEDDD635185/";
        Gson gson = new Gson();
        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit requires a base URL that ends in "/", and the built string does.
        builder.baseUrl(url);
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        Retrofit retrofit = builder.build();
        StatusApi api = retrofit.create(StatusApi.class);
        Call<List<MediaItem>> resultCall = api.loadStatuses("U2xkWVRFWkxVVVkyOXRMbTEyMzQ1WjFiR3h6WTNKbFpXNHVkbWxrWlc4dWMzUmhkSFZ6TG5acFpHbHVaR2xoU2xkWVRFWkxVVWhO");
        resultCall.enqueue(new Callback<List<MediaItem>>() {
            @Override
            public void onResponse(Call<List<MediaItem>> call, Response<List<MediaItem>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // attempts counts successful pages; the scroll listener stops asking for more
                    // once it passes 16.
                    activity.attempts += 1;
                    List<MediaItem> list = new ArrayList<>();
                    list.addAll(response.body());
                    activity.imageAdapter.removeLoadingItem();
                    activity.imageAdapter.items.addAll(list);
                    activity.imageAdapter.notifyDataSetChanged();
                    activity.loaded = false;
                } else {
                    // An unsuccessful response still removes the loading placeholder, and clearing
                    // loaded lets scrolling ask again.
                    activity.imageAdapter.removeLoadingItem();
                    activity.loaded = false;
                }
            }

            @Override
            public void onFailure(Call<List<MediaItem>> call, Throwable t) {
                Log.e("DelayedLoadTask", "Failed = " + t.getMessage());
                // A failure removes the placeholder and lets scrolling ask again, as above.
                activity.imageAdapter.removeLoadingItem();
                activity.loaded = false;
                // Only the failure path stops the swipe refresh spinner; both response paths leave
                // it as it is.
                activity.refreshLayout.setRefreshing(false);
            }
        });
    }
}
