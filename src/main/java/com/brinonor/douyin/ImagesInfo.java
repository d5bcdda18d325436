/*
 * Gson target for the image-set response: code and msg carry the service status and images the
 * picture URLs. Fields absent from the JSON stay 0 or null.
 */
package com.brinonor.douyin;

import java.util.List;

/**
 * 图片集数据模型
 */
public class ImagesInfo {
    private int code;
    private String msg;
    private List<String> images;
    private List<String> videos;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<String> getImages() {
        return images;
    }

    public List<String> getVideos() {
        return videos;
    }
}
