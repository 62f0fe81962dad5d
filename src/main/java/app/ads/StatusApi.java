package app.ads;

import j.n0.p;

import java.util.List;

import app.media.model.MediaItem;

/**
 * One call that takes a single string parameter and yields a list of MediaItem.
 */
public interface StatusApi {

    @j.n0.d_2("no")
    j.d_2<List<MediaItem>> loadStatuses(@p("oklol") String value);
}
