package com.ralviria.videoeditor.data;

/**
 * One promoted app: its name, store link and icon URL.
 */
public class AppItem {
    private String name;
    private String link;
    private String iconUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconLink(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
