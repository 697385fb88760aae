// Stand-in for the WindVane file-extension to MIME type table.
package android.taobao.windvane.util;

public enum MimeTypeEnum {
    JS("js", "application/x-javascript"),
    CSS("css", "text/css"),
    JPG("jpg", "image/jpeg"),
    JPEG("jpeg", "image/jpeg"),
    PNG("png", "image/png"),
    WEBP("webp", "image/webp"),
    GIF("gif", "image/gif"),
    HTM("htm", "text/html"),
    HTML("html", "text/html"),
    JSON("json", "application/json"),
    SVG("svg", "image/svg+xml"),
    ICO("ico", "image/x-icon");

    private final String suffix;
    private final String mimeType;

    MimeTypeEnum(String suffix, String mimeType) {
        this.suffix = suffix;
        this.mimeType = mimeType;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getMimeType() {
        return mimeType;
    }
}
