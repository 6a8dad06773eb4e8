/*
 * Gson model of a response whose "items" each carry an id object holding a videoId and a snippet
 * whose thumbnails lead to an image URL. Callers walk getItems(), then getId().getVideoId() for
 * the video and getSnippet().getThumbnails().getDefaultImage().getImageUrl() for its picture. Gson
 * leaves a level null when the JSON lacks that key, so each step of the chain may need a null
 * check.
 */
package com.zaltevia.cinemapp.model.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YoutubeResponse {

    @SerializedName("items")
    private List<Items> items;

    public List<Items> getItems() {
        return this.items;
    }

    public class Items  {
        @SerializedName("id")
        ID id;
        @SerializedName("snippet")
        Snippet snippet;

        public ID getId() {
            return this.id;
        }

        public Snippet getSnippet() {
            return this.snippet;
        }

        public class ID {

            @SerializedName("videoId")
            String videoId;

            public String getVideoId() {
                return this.videoId;
            }
        }
    }

    public class Snippet {
        @SerializedName("thumbnails")
        Thumbnails thumbnails;

        public Thumbnails getThumbnails() {
            return this.thumbnails;
        }

        public class Thumbnails {

            /**
             * Despite the getter name, this field reads the JSON "high" thumbnail entry.
             */
            @SerializedName("high")
            DefaultImage defaultImage;

            public DefaultImage getDefaultImage() {
                return this.defaultImage;
            }

            public class DefaultImage {
                @SerializedName("url")
                String imageUrl;

                public String getImageUrl() {
                    return this.imageUrl;
                }
            }
        }
    }

}
