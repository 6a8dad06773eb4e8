// Stand-in for Twitter Kit's Timeline: pages of items before or after an id.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;

public interface Timeline<T> {
    void next(Long sinceId, Callback<TimelineResult<T>> cb);

    void previous(Long maxId, Callback<TimelineResult<T>> cb);
}
