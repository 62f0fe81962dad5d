package app.ui.listener;

import android.util.Log;

import app.ads.StatusApi;
import app.ads.StatusResources;
import app.media.model.MediaItem;

import com.lantatia.videostatus.MainActivity;
import com.lantatia.videostatus.R;

import j.g0;
import j.h0;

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
        // Picks a number from 6 to 49. If it equals the first selected id, it draws once more, and
        // that draw can still repeat it.
        int randomNum = new Random().nextInt(44) + 6;
        if (activity.selectedIds.size() > 0 && randomNum == activity.selectedIds.get(0)) {
            randomNum = new Random().nextInt(44) + 6;
        }
        // The request URL embeds the random number and activity.requestSerial.
        String url = StatusResources.savedPath + activity.getString(R.string.status) + activity.getString(R.string.checkfor) + randomNum + "/created/" + activity.requestSerial + "/4F5A9C3D9A86FA54EACEDDD635185/";
        e.f.b.j_2 converter = new e.f.b.j_2();
        h0.b elBuilder = new h0.b();
        elBuilder.a(url);
        elBuilder.c.add(Objects.requireNonNull(new j.m0.a.a(converter), "factory == null"));
        h0 retrofit = elBuilder.b();
        StatusApi api = retrofit.b(StatusApi.class);
        j.d_2<List<MediaItem>> resultCall = api.loadStatuses("U2xkWVRFWkxVVVkyOXRMbTEyMzQ1WjFiR3h6WTNKbFpXNHVkbWxrWlc4dWMzUmhkSFZ6TG5acFpHbHVaR2xoU2xkWVRFWkxVVWhO");
        resultCall.y(new j.f_2<List<MediaItem>>() {
            @Override
            public void b(j.d_2<List<MediaItem>> call, g0<List<MediaItem>> response) {
                // Only a successful response with a body appends items. attempts counts these, and
                // clearing loaded lets scrolling request the next page.
                if (response.a() && response.b != null) {
                    activity.attempts += 1;
                    List<MediaItem> list = new ArrayList<>();
                    list.addAll(response.b);
                    activity.imageAdapter.removeLoadingItem();
                    activity.imageAdapter.items.addAll(list);
                    activity.imageAdapter.a.b();
                    activity.loaded = false;
                } else {
                    // An unsuccessful response still removes the loading placeholder.
                    activity.imageAdapter.removeLoadingItem();
                }
            }

            @Override
            public void a(j.d_2<List<MediaItem>> call, Throwable t) {
                Log.e("opopopopopo", "Failed = " + t.getMessage());
                // On failure only the refresh indicator stops; the placeholder stays in the list.
                activity.refreshLayout.setRefreshing(false);
            }
        });
    }
}
