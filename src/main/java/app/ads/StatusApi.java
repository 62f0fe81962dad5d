/*
 * Retrofit GET call that returns a list of media items and takes one query parameter.
 */
package app.ads;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import java.util.List;

import app.media.model.MediaItem;

public interface StatusApi {

    @GET("no")
    Call<List<MediaItem>> loadStatuses(@Query("oklol") String value);
}
