package com.alvenex.zhangjinggao.db;

import org.litepal.crud.LitePalSupport;

/** A media file the page refers to by id: where the file is and its MIME type. */
public class MediaFileMO extends LitePalSupport {
    private String mediaId;
    private String fileURL;
    private String mimeType;

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getFileURL() {
        return fileURL;
    }

    public void setFileURL(String fileURL) {
        this.fileURL = fileURL;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
