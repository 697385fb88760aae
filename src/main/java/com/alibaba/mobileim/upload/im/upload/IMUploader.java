/*
 * uploadPart reads one part into memory, builds the query url, sends the bytes in fixed-length
 * streaming mode and reports progress. It then collects the response code, the first value of each
 * header and the body into an UploadResult. An IOException at any of these steps is stored in the
 * result rather than thrown, so I/O failures reach the caller as a result that is neither a
 * success nor finished.
 */
package com.alibaba.mobileim.upload.im.upload;

import com.alibaba.mobileim.common.utils.WXUtil;
import com.alibaba.sharkupload.core.upload.IUploader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads one part of a file to the WangXin chunk upload server: a POST of the part's bytes to the
 * server url, with the request's upload parameters and the file's md5 in the query and the part's
 * place in a Content-Range header. A 200 answer is a success; the upload is finished once the part
 * reaches the file's end. The answer's code, headers and body go into the result for the result
 * parser.
 */
public class IMUploader implements IUploader {

    private static final int TIMEOUT = 30 * 1000;

    @Override
    public UploadResult uploadPart(UploadInfo uploadInfo) {
        // length() returns 0 for a missing file, and readPart then fails with an IOException,
        // which is caught below.
        File file = new File(uploadInfo.filePath);
        long fileSize = file.length();
        // The end is exclusive: a part starting at 0 with size 100 covers bytes 0 to 99, so the
        // header reads "bytes 0-99/" followed by the file size.
        long end = uploadInfo.startPosition + uploadInfo.size;
        // Starts as not a success and not finished, which is what the caller gets if an
        // IOException stops the steps below.
        UploadResult result = new UploadResult(false, false);
        HttpURLConnection connection = null;
        try {
            // The whole part is held in memory at once, so the part size sets the memory used per
            // call.
            byte[] part = readPart(file, uploadInfo.startPosition, (int) uploadInfo.size);
            connection = (HttpURLConnection) new URL(buildUrl(uploadInfo)).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("Content-Range",
                    "bytes " + uploadInfo.startPosition + "-" + (end - 1) + "/" + fileSize);
            // Fixed-length mode streams the body instead of buffering it, and it requires exactly
            // part.length bytes to be written.
            connection.setFixedLengthStreamingMode(part.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(part);
            }
            if (uploadInfo.progress != null) {
                // Progress is reported once per part, as the absolute end offset, after the body
                // is written but before the answer is read. It can therefore reach the part's end
                // even when the server then answers with an error.
                uploadInfo.progress.onProgress(end);
            }
            int code = connection.getResponseCode();
            result.setResponseCode(code);
            Map<String, String> headers = new HashMap<>();
            // getHeaderFields lists the status line under a null key, which is skipped, and for a
            // repeated header only its first value is kept.
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            result.setHeaders(headers);
            // For codes of 400 and above the body comes from the error stream, because
            // getInputStream throws for them. getErrorStream can return null, which leaves an
            // empty body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            result.setResponseBody(in == null ? "" : readAll(in));
            result.setSuccess(code == HttpURLConnection.HTTP_OK);
            // Finished only on success and when this part reaches the file's end. For example, for
            // a 250-byte file, a part from 200 of size 50 ends at 250 and finishes.
            result.setFinish(result.isSuccess() && end >= fileSize);
        } catch (IOException e) {
            result.setThrowable(e);
        } finally {
            // Runs on success and failure alike, so the connection is released either way.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    private static String buildUrl(UploadInfo uploadInfo) throws UnsupportedEncodingException {
        String url = uploadInfo.serverUrl;
        for (Map.Entry<String, String> param : uploadInfo.params.entrySet()) {
            // Parameters with a null value are left out, and the others are URL-encoded as UTF-8,
            // while the md5 below is appended as it is.
            if (param.getValue() != null) {
                url = WXUtil.appendParam(url, param.getKey() + "=" + URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        if (uploadInfo.fileMd5 != null) {
            url = WXUtil.appendParam(url, "md5=" + uploadInfo.fileMd5);
        }
        return url;
    }

    private static byte[] readPart(File file, long start, int size) throws IOException {
        byte[] part = new byte[size];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            // readFully throws EOFException when fewer than size bytes remain after start, so a
            // part that runs past the file's end fails as an IOException.
            in.readFully(part);
        }
        return part;
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        }
    }
}
