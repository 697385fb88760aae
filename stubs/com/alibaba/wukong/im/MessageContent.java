// Stand-in for the DingTalk wukong IM SDK: message contents by type (1 text, 2 image, 3 audio, 104 location, 103/202 video, others custom).
package com.alibaba.wukong.im;

import java.util.Map;

public class MessageContent {

    private final int type;

    public MessageContent(int type) {
        this.type = type;
    }

    public int type() {
        return type;
    }

    public static class TextContent extends MessageContent {
        private final String text;

        public TextContent(String text) {
            super(1);
            this.text = text;
        }

        public String text() {
            return text;
        }
    }

    public static class ImageContent extends MessageContent {
        private final String url;
        private final String fileExtension;
        private final int width;
        private final int height;
        private final int orientation;

        public ImageContent(String url, String fileExtension, int width, int height, int orientation) {
            super(2);
            this.url = url;
            this.fileExtension = fileExtension;
            this.width = width;
            this.height = height;
            this.orientation = orientation;
        }

        public String url() {
            return url;
        }

        public String fileExtension() {
            return fileExtension;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /** the EXIF orientation of the picture */
        public int getOrientation() {
            return orientation;
        }
    }

    public static class AudioContent extends MessageContent {
        private final String url;
        private final long duration;

        public AudioContent(String url, long duration) {
            super(3);
            this.url = url;
            this.duration = duration;
        }

        public String url() {
            return url;
        }

        /** milliseconds */
        public long duration() {
            return duration;
        }
    }

    public static class CommonVideoContent extends MessageContent {
        private final String url;
        private final long size;
        private final String picUrl;
        private final int picWidth;
        private final int picHeight;
        private final long duration;
        private final int width;
        private final int height;

        public CommonVideoContent(int type, String url, long size, String picUrl, int picWidth, int picHeight, long duration, int width, int height) {
            super(type);
            this.url = url;
            this.size = size;
            this.picUrl = picUrl;
            this.picWidth = picWidth;
            this.picHeight = picHeight;
            this.duration = duration;
            this.width = width;
            this.height = height;
        }

        public String url() {
            return url;
        }

        public long size() {
            return size;
        }

        public String picUrl() {
            return picUrl;
        }

        public int getPicWidth() {
            return picWidth;
        }

        public int getPicHeight() {
            return picHeight;
        }

        public long duration() {
            return duration;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class GeoContent extends MessageContent {
        private final String url;
        private final double latitude;
        private final double longitude;
        private final String locationName;

        public GeoContent(String url, double latitude, double longitude, String locationName) {
            super(104);
            this.url = url;
            this.latitude = latitude;
            this.longitude = longitude;
            this.locationName = locationName;
        }

        public String url() {
            return url;
        }

        public double latitude() {
            return latitude;
        }

        public double longitude() {
            return longitude;
        }

        public String locationName() {
            return locationName;
        }
    }

    public static class CustomMessageContent extends MessageContent {
        private final Map<String, String> extension;

        public CustomMessageContent(int type, Map<String, String> extension) {
            super(type);
            this.extension = extension;
        }

        public Map<String, String> extension() {
            return extension;
        }
    }
}
