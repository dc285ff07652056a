package com.garvelio.garvelio.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page reply of homePageData.action; field names are the JSON keys.
 */
public class HomeData {

    /**
     * Starts as an empty list, so an object built without a bannersection key still returns a
     * list.
     */
    private List<BannersectionEntity> bannersection = new ArrayList<BannersectionEntity>();

    public List<BannersectionEntity> getBannersection() {
        return bannersection;
    }

    public void setBannersection(List<BannersectionEntity> bannersection) {
        this.bannersection = bannersection;
    }

    /** One video of the catalogue, as the home banners and the search rows carry it. */
    public static class BannersectionEntity {
        /**
         * The upper-case names are the JSON keys. Renaming a field stops it being filled, and any
         * key missing from the reply leaves its field null.
         */
        private String ID;
        private String PROG_NAME;
        private String GENRE;
        private String PLAY_URL;
        private String STREAM_TYPE;
        private String DOWNLOAD_LINK;
        private String IMAGE_240;

        public String getID() {
            return ID;
        }

        public String getPROG_NAME() {
            return PROG_NAME;
        }

        public String getGENRE() {
            return GENRE;
        }

        public String getPLAY_URL() {
            return PLAY_URL;
        }

        public String getSTREAM_TYPE() {
            return STREAM_TYPE;
        }

        public String getDOWNLOAD_LINK() {
            return DOWNLOAD_LINK;
        }

        public String getIMAGE_240() {
            return IMAGE_240;
        }
    }
}
