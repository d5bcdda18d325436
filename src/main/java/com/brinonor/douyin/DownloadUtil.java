/*
 * Hands one file to the system DownloadManager and reports back before returning. The two public
 * entry points only fix the MIME type; download builds one request saved under Download/Douyin/
 * with a completion notification. Success means the request was queued, not that the file arrived.
 */
package com.brinonor.douyin;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 下载工具类 - 使用DownloadManager
 */
public class DownloadUtil {

    /**
     * Called on the same thread as downloadVideo or downloadImage, before that method returns.
     */
    public interface DownloadCallback {
        void onSuccess(String filePath);
        void onError(String error);
    }

    public static void downloadVideo(Context context, String url, String fileName, DownloadCallback callback) {
        download(context, url, fileName, "video/mp4", callback);
    }

    public static void downloadImage(Context context, String url, String fileName, DownloadCallback callback) {
        download(context, url, fileName, "image/jpeg", callback);
    }

    private static void download(Context context, String url, String fileName, String mimeType, DownloadCallback callback) {
        try {
            // Uri.parse does not validate the link. DownloadManager.Request rejects non-http(s)
            // URIs with an exception, and the catch below turns it into onError.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(fileName);
            request.setDescription("正在下载...");
            request.setMimeType(mimeType);
            
            // 设置保存路径
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, 
                "Douyin/" + fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.allowScanningByMediaScanner();

            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);

            // For example, fileName douyin_1.mp4 gives "Download/Douyin/douyin_1.mp4", which is
            // relative to shared storage, not an absolute file path.
            callback.onSuccess(Environment.DIRECTORY_DOWNLOADS + "/Douyin/" + fileName);
        } catch (Exception e) {
            callback.onError("下载失败: " + e.getMessage());
        }
    }
}
