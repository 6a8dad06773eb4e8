/*
 * Gson model of a video-details response: a list of "items", each with a plain string id and a
 * snippet holding a title and thumbnails. Callers read getItemsYT(), then for each item
 * getSnippet().getTitle() or getSnippet().getThumbnalis().getHigh().getUrl(). Any key missing from
 * the JSON leaves the matching field null.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class YoutubeVideoDetails implements Serializable {

    @SerializedName("items")
    List<YoutubeSnippet> items;

    public List<YoutubeSnippet> getItemsYT() {
        return this.items;
    }

    public class YoutubeSnippet {

        /**
         * Here "id" is a bare string, unlike the object-shaped id in YoutubeResponse.
         */
        @SerializedName("id")
        String id;

        @SerializedName("snippet")
        YTSnippet snippet;

        public String getId() {
            return this.id;
        }

        public YTSnippet getSnippet() {
            return this.snippet;
        }
    }

    public class YTSnippet {

        @SerializedName("title")
        String title;

        @SerializedName("thumbnails")
        YTThumbnalis thumbnalis;

        public String getTitle() {
            return this.title;
        }

        public YTThumbnalis getThumbnalis() {
            return this.thumbnalis;
        }
    }

    public class YTThumbnalis {
        @SerializedName("high")
        ThumbnailsHD high;

        public ThumbnailsHD getHigh() {
            return this.high;
        }
    }

    public class ThumbnailsHD {
        @SerializedName("url")
        String url;

        public String getUrl() {
            return this.url;
        }
    }
}
