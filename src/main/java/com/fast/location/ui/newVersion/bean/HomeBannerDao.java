package com.fast.location.ui.newVersion.bean;

import com.fast.location.model.SuperInfo;

import java.util.List;

/**
 * Response wrapper of /home/banner/: the home screen's banners.
 */
public class HomeBannerDao extends SuperInfo {
    /**
     * Stays null until setData runs or the parser fills it, so a response without data gives no
     * list.
     */
    private List<Banner> data;

    public List<Banner> getData() {
        return data;
    }

    public void setData(List<Banner> data) {
        this.data = data;
    }

    /**
     * One banner: a picture, and the page a tap opens when url is set.
     */
    public static class Banner {
        private String title;
        private String picture;
        /**
         * An empty or absent url means the banner opens nothing on tap.
         */
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
