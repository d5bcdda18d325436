/*
 * Gson target for the video response: code and msg carry the service status, and data the parsed
 * video. The nested VideoData and Author are also mapped by field name. Gson fills the private
 * fields directly, so there are no setters; fields missing from the JSON stay null, 0 or 0.0.
 */
package com.brinonor.douyin;

/**
 * 视频数据模型
 */
public class VideoInfo {
    private int code;
    private String msg;
    private VideoData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public VideoData getData() {
        return data;
    }

    /**
     * ResultAdapter reads title for the caption and url for playback and download.
     */
    public static class VideoData {
        private String type;
        private String title;
        private String desc;
        private Author author;
        private String cover;
        private String url;
        private String quality;
        /**
         * A double, so fractional values in the JSON decode without error.
         */
        private double duration;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public Author getAuthor() {
            return author;
        }

        public String getCover() {
            return cover;
        }

        public String getUrl() {
            return url;
        }

        public String getQuality() {
            return quality;
        }

        public double getDuration() {
            return duration;
        }
    }

    /**
     * Decoded from the author object nested inside data.
     */
    public static class Author {
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
