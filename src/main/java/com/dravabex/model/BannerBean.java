package com.dravabex.model;

/**
 * A home screen banner: the address of its image.
 */
public class BannerBean {
    private String bannerurl;

    public String getBannerurl() {
        return bannerurl;
    }
}
