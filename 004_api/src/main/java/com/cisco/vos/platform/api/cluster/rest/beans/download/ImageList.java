package com.cisco.vos.platform.api.cluster.rest.beans.download;

/**
 * One entry of the imagelist of a DownloadInfo.
 */
public class ImageList {
    private Image image;

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }
}
