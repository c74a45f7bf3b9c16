package com.ralviria.videoeditor.data;

import android.graphics.Bitmap;

/**
 * One banner ad: the link it opens, its name, its image URL and, once downloaded, the image.
 */
public class BannerAd {
    private String adLink;
    private String adName;
    private String bannerUrl;
    private Bitmap bitmap;

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
