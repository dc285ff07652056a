/*
 * A holder for the video details reply, read through details.
 */
package com.garvelio.garvelio.data;

/**
 * The reply of streamingJsonData.action; field names are the JSON keys.
 */
public class VideoDetailsData {

    public Details details;

    public static class Details {
        /**
         * Sizes and counts are kept as the strings the reply carries, so callers must parse them
         * before any arithmetic.
         */
        private String FILE_SIZE;
        private String HITS;
        private String GENRE;
        private String LIKES;
        private String DISLIKES;

        public String getFILE_SIZE() {
            return FILE_SIZE;
        }

        public String getHITS() {
            return HITS;
        }

        public String getGENRE() {
            return GENRE;
        }

        public String getLIKES() {
            return LIKES;
        }

        public String getDISLIKES() {
            return DISLIKES;
        }
    }
}
