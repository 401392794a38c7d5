/*
 * Sends one multipart/form-data POST: all text fields first, then each file as its own part, then
 * the closing boundary, and returns the response body as UTF-8 text. The optional
 * FileUploadListener is called on the calling thread: onStart before each file, onProgress while
 * that file's bytes are written, and onComplate once the response has been read. Any I/O error,
 * including an error status, propagates as IOException, and then no completion callback happens.
 */
package com.galrotor.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 以 multipart/form-data 上传表单字段和文件
 */
public class HttpFileUp {
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";

    /**
     * May be null, in which case no callbacks are made. It must be set before post, which reads it
     * while it runs.
     */
    private FileUploadListener fileUploadListener;

    public void setFileUploadListener(FileUploadListener fileUploadListener) {
        this.fileUploadListener = fileUploadListener;
    }

    /**
     * 上传
     *
     * @param url    上传地址
     * @param params 表单字段,可为null
     * @param files  文件,键为字段名(回调中也用它标识文件)
     * @return 服务器返回的内容
     * @throws IOException
     */
    public String post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
        // A fresh random boundary for each request, so it is very unlikely to occur inside field
        // values or file bytes.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setReadTimeout(60000);
        conn.setConnectTimeout(60000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        // Streams the body in 8 KB chunks instead of buffering it all to compute a length, so
        // large files are not held in memory.
        conn.setChunkedStreamingMode(8192);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "keep-alive");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        try {
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                // Each text part is two dashes and the boundary, CRLF, the Content-Disposition and
                // Content-Type lines, an empty line, the value, and CRLF. A null value is written
                // as the text null.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(PREFIX).append(boundary).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
                    sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
                    sb.append(LINE_END);
                    sb.append(entry.getValue()).append(LINE_END);
                    out.write(sb.toString().getBytes("UTF-8"));
                }
            }

            if (files != null) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    String key = entry.getKey();
                    File file = entry.getValue();
                    // Called before the part header is written, once per file, in the map's
                    // iteration order.
                    if (fileUploadListener != null)
                        fileUploadListener.onStart(key);

                    StringBuilder sb = new StringBuilder();
                    sb.append(PREFIX).append(boundary).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(key)
                            .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
                    sb.append("Content-Type: application/octet-stream").append(LINE_END);
                    sb.append(LINE_END);
                    out.write(sb.toString().getBytes("UTF-8"));

                    // The length is read before sending; a total of 0, as for an empty file, means
                    // no progress calls for that file.
                    long total = file.length();
                    long sent = 0;
                    InputStream is = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            sent += len;
                            if (fileUploadListener != null && total > 0)
                                fileUploadListener.onProgress(key, (float) sent / total);
                        }
                    } finally {
                        is.close();
                    }
                    // Ends the file's data so the next boundary starts on its own line.
                    out.write(LINE_END.getBytes("UTF-8"));
                }
            }
            // The closing delimiter has two more dashes after the boundary; without it the server
            // cannot tell that the last part is complete.
            out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
            out.flush();
            // Closing the output finishes the chunked body; the response can be read only after
            // the request has been sent.
            out.close();

            // Throws IOException for error status codes, which leaves the method through the outer
            // finally.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    body.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // Decoded as UTF-8 whatever charset the server declares.
            String result = body.toString("UTF-8");
            if (fileUploadListener != null)
                fileUploadListener.onComplate(result);
            return result;
        } finally {
            // Runs on success and on every exception, releasing the connection.
            conn.disconnect();
        }
    }

    /**
     * 上传过程的回调
     */
    public interface FileUploadListener {
        /**
         * 开始上传一个文件,key为files中的键
         */
        public void onStart(String key);

        /**
         * 上传进度,0到1
         */
        public void onProgress(String key, float process);

        /**
         * 全部上传完成,result为服务器返回的内容
         */
        public void onComplate(String result);
    }
}
