/*
 * Shows one parse result in a RecyclerView with at most one row. That row is either a video row
 * with an ExoPlayer preview and a download button, or an image-set row with a horizontal thumbnail
 * strip and a download-all button. setVideoData and setImageData each replace the whole state:
 * they clear the other kind of data, store the Context used for playback, toasts and downloads,
 * and release the player before refreshing. The adapter owns a single ExoPlayer, created lazily on
 * bind and released on each data change or on detach.
 */
package com.brinonor.douyin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.List;

/**
 * 结果列表适配器 - 支持视频和图片集
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {

    /**
     * Both view types inflate the same item_result layout; binding decides which container is
     * visible.
     */
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_IMAGES = 1;

    /**
     * After either setter runs, at most one of videoData and imageUrls is non-null, and a non-null
     * videoData selects the video row.
     */
    private VideoInfo.VideoData videoData;
    private List<String> imageUrls;
    /**
     * Set only by the setters. getItemCount stays 0 until a setter supplies data, so bindVideo
     * never runs while this is unset.
     */
    private Context context;
    /**
     * Shared across binds, and null whenever releasePlayer has run since the last video bind.
     */
    private ExoPlayer exoPlayer;

    public void setVideoData(VideoInfo.VideoData data, Context ctx) {
        this.videoData = data;
        this.imageUrls = null;
        this.context = ctx;
        // Released before notifying, so the old player stops and the next bind builds a fresh one
        // for the new URL.
        releasePlayer();
        notifyDataSetChanged();
    }

    public void setImageData(List<String> urls, Context ctx) {
        this.imageUrls = urls;
        this.videoData = null;
        this.context = ctx;
        releasePlayer();
        notifyDataSetChanged();
    }

    /**
     * Calling this twice does nothing extra; nulling the field lets the next bindVideo create a
     * new player.
     */
    private void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Ignores position because the list never holds more than one row.
        return videoData != null ? TYPE_VIDEO : TYPE_IMAGES;
    }

    /**
     * Holds the views for both row kinds because one layout serves both.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout videoContainer;
        PlayerView playerView;
        LinearLayout imagesContainer;
        RecyclerView rvImages;
        TextView tvUser;
        Button btnDownload;

        ViewHolder(View itemView) {
            super(itemView);
            videoContainer = itemView.findViewById(R.id.video_container);
            playerView = itemView.findViewById(R.id.player_view);
            imagesContainer = itemView.findViewById(R.id.images_container);
            rvImages = itemView.findViewById(R.id.rv_images);
            tvUser = itemView.findViewById(R.id.tv_user);
            btnDownload = itemView.findViewById(R.id.btn_download);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_VIDEO) {
            bindVideo(holder);
        } else {
            bindImages(holder);
        }
    }

    private void bindVideo(ViewHolder holder) {
        holder.videoContainer.setVisibility(View.VISIBLE);
        holder.imagesContainer.setVisibility(View.GONE);
        
        // 设置标题
        String title = videoData.getTitle();
        // A null or empty title clears the text, so a recycled row does not keep an earlier
        // caption.
        if (title != null && !title.isEmpty()) {
            holder.tvUser.setText(title);
        } else {
            holder.tvUser.setText("");
        }

        // 设置播放
        String videoUrl = videoData.getUrl();
        if (videoUrl != null && !videoUrl.isEmpty()) {
            holder.btnDownload.setText("下载视频");
            holder.btnDownload.setEnabled(true);
            
            // 初始化播放器
            if (exoPlayer == null) {
                // Rebinding the same data reuses the existing player; a new one is built only
                // after releasePlayer has cleared the field.
                exoPlayer = new ExoPlayer.Builder(context).build();
            }
            holder.playerView.setPlayer(exoPlayer);
            
            // 设置视频源
            MediaItem mediaItem = MediaItem.fromUri(videoUrl);
            // setMediaItem replaces whatever was loaded, prepare starts buffering, and
            // setPlayWhenReady(false) keeps playback paused until the user presses play.
            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.prepare();
            exoPlayer.setPlayWhenReady(false);
            
            // 下载按钮点击
            holder.btnDownload.setOnClickListener(v -> {
                // The millisecond timestamp keeps repeated taps from reusing a file name, for
                // example douyin_123456.mp4.
                String fileName = "douyin_" + System.currentTimeMillis() + ".mp4";
                DownloadUtil.downloadVideo(context, videoUrl, fileName, new DownloadUtil.DownloadCallback() {
                    @Override
                    public void onSuccess(String filePath) {
                        // DownloadUtil calls back on the click thread, so runOnUiThread runs the
                        // toast at once; any other Context shows the toast directly.
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).runOnUiThread(() -> 
                                Toast.makeText(context, "下载已开始，文件将保存到\n" + filePath, Toast.LENGTH_LONG).show()
                            );
                        } else {
                            Toast.makeText(context, "下载已开始，文件将保存到\n" + filePath, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).runOnUiThread(() -> 
                                Toast.makeText(context, "下载失败: " + error, Toast.LENGTH_LONG).show()
                            );
                        } else {
                            Toast.makeText(context, "下载失败: " + error, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            });
        } else {
            // Disabling the button also stops a listener left from an earlier bind from firing.
            holder.btnDownload.setEnabled(false);
            holder.btnDownload.setText("无视频地址");
        }
    }

    private void bindImages(ViewHolder holder) {
        holder.videoContainer.setVisibility(View.GONE);
        holder.imagesContainer.setVisibility(View.VISIBLE);

        // The empty-list case needs no branch: getItemCount is 0 then, so this method is never
        // reached without images.
        holder.tvUser.setText("图集预览");

        // 设置图片列表
        if (imageUrls != null && !imageUrls.isEmpty()) {
            // A new inner adapter is built on each bind and wraps the same list held by this
            // adapter.
            ImageGridAdapter imageAdapter = new ImageGridAdapter(imageUrls);
            holder.rvImages.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            holder.rvImages.setAdapter(imageAdapter);

            // 下载按钮
            holder.btnDownload.setText("下载全部图片");
            holder.btnDownload.setEnabled(true);
            holder.btnDownload.setOnClickListener(v -> {
                // Each pass queues one download. The index is appended so files from the same
                // millisecond stay distinct, for example douyin_img_123_0.jpg and
                // douyin_img_123_1.jpg.
                for (int i = 0; i < imageUrls.size(); i++) {
                    String url = imageUrls.get(i);
                    String fileName = "douyin_img_" + System.currentTimeMillis() + "_" + i + ".jpg";
                    final int index = i;
                    DownloadUtil.downloadImage(context, url, fileName, new DownloadUtil.DownloadCallback() {
                        @Override
                        public void onSuccess(String filePath) {
                            // DownloadUtil reports synchronously inside the loop, so only the last
                            // index shows a toast with its path; with three URLs, only index 2
                            // does. If the last one fails, no success toast appears.
                            if (index == imageUrls.size() - 1) {
                                if (context instanceof MainActivity) {
                                    ((MainActivity) context).runOnUiThread(() -> 
                                        Toast.makeText(context, "图集下载已开始，文件将保存到\n" + filePath, Toast.LENGTH_LONG).show()
                                    );
                                } else {
                                    Toast.makeText(context, "图集下载已开始，文件将保存到\n" + filePath, Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // Shown once for each failed image, so several failures produce
                            // several toasts.
                            if (context instanceof MainActivity) {
                                ((MainActivity) context).runOnUiThread(() -> 
                                    Toast.makeText(context, "部分图片下载失败", Toast.LENGTH_SHORT).show()
                                );
                            } else {
                                Toast.makeText(context, "部分图片下载失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // setImageData with an empty list gives 0 rows, the same as with null.
        return (videoData != null || (imageUrls != null && !imageUrls.isEmpty())) ? 1 : 0;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Frees the player when the RecyclerView lets go of this adapter, for example when
        // setAdapter replaces it.
        releasePlayer();
    }

    /**
     * 图片网格适配器
     */
    class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {
        private List<String> urls;

        ImageGridAdapter(List<String> urls) {
            this.urls = urls;
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_image_small, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            String url = urls.get(position);
            // Glide ties the load to the item's context and replaces any earlier request on a
            // recycled ImageView.
            Glide.with(holder.itemView.getContext())
                    .load(url)
                    .into(holder.ivImage);
        }

        @Override
        public int getItemCount() {
            // urls is non-null here because bindImages builds this adapter only for a non-empty
            // list.
            return urls.size();
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView ivImage;

            ImageViewHolder(View itemView) {
                super(itemView);
                ivImage = itemView.findViewById(R.id.iv_image);
            }
        }
    }
}
