package com.brinonor.douyin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives MainActivity as a user does, against the parse API's stand-in, stubs/ParseApi.java. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String VIDEO_LINK = "https://v.douyin.com/sample-video/";
    private static final String IMAGES_LINK = "https://www.douyin.com/note/sample-images";

    private static Process stub;
    private static String stubBase;

    private MainActivity activity;
    private EditText etLink;
    private Button btnParse;
    private TextView tvStatus;
    private RecyclerView rvResult;

    @BeforeClass
    public static void startStub() throws IOException {
        stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ParseApi.java", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String line = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        stubBase = line.substring(line.indexOf("http"));
    }

    @AfterClass
    public static void stopStub() {
        stub.destroy();
    }

    private void start(String apiBase) {
        System.setProperty("api.base", apiBase);
        activity = Robolectric.setupActivity(MainActivity.class);
        etLink = activity.findViewById(R.id.et_link);
        btnParse = activity.findViewById(R.id.btn_parse);
        tvStatus = activity.findViewById(R.id.tv_status);
        rvResult = activity.findViewById(R.id.rv_result);
    }

    private void parse(String link) {
        etLink.setText(link);
        btnParse.performClick();
        assertEquals("解析中...", tvStatus.getText().toString());
        assertFalse(btnParse.isEnabled());
        waitFor(btnParse::isEnabled);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A server on this machine that answers one request with the given raw HTTP response, then closes. */
    private static String answerOnce(String response) throws IOException {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket s = server; Socket socket = s.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    // the request's headers are read and dropped
                }
                socket.getOutputStream().write(response.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }).start();
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    private View row() {
        assertEquals(1, rvResult.getAdapter().getItemCount());
        return rvResult.getChildAt(0);
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void startsInItsThemeWithItsViews() {
        start(stubBase);
        assertEquals(R.style.Theme_DouyinParser, activity.getApplicationInfo().theme);
        assertNotNull(etLink);
        assertNotNull(tvStatus);
        assertNotNull(rvResult);
        assertEquals("解析", btnParse.getText().toString());
    }

    @Test
    public void blankLinkShowsToastAndSendsNoRequest() {
        start(stubBase);
        etLink.setText("   ");
        btnParse.performClick();

        assertEquals("请输入链接", ShadowToast.getTextOfLatestToast());
        assertEquals("", tvStatus.getText().toString());
        assertTrue(btnParse.isEnabled());
    }

    @Test
    public void videoLinkShowsTitleAndPreparedPlayer() {
        start(stubBase);
        parse(VIDEO_LINK);

        assertEquals("解析成功", tvStatus.getText().toString());
        View row = row();
        assertEquals("示例视频", ((TextView) row.findViewById(R.id.tv_user)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.video_container).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.images_container).getVisibility());
        Player player = ((PlayerView) row.findViewById(R.id.player_view)).getPlayer();
        assertEquals(stubBase + "/files/sample-video/video.mp4",
                player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertFalse(player.getPlayWhenReady());
        assertTrue(player.getPlaybackState() != Player.STATE_IDLE);
        assertEquals("下载视频", ((Button) row.findViewById(R.id.btn_download)).getText().toString());
    }

    @Test
    public void imageSetLinkShowsEveryImage() {
        start(stubBase);
        parse(IMAGES_LINK);

        assertEquals("解析成功，共 3 张图片", tvStatus.getText().toString());
        View row = row();
        assertEquals(View.GONE, row.findViewById(R.id.video_container).getVisibility());
        RecyclerView rvImages = row.findViewById(R.id.rv_images);
        assertEquals(3, rvImages.getChildCount());
        waitFor(() -> {
            for (int i = 0; i < rvImages.getChildCount(); i++) {
                if (((ImageView) rvImages.getChildAt(i).findViewById(R.id.iv_image)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        assertEquals("下载全部图片", ((Button) row.findViewById(R.id.btn_download)).getText().toString());
    }

    @Test
    public void failuresShowTheirMessageAndEmptyTheList() throws IOException {
        start(stubBase);
        parse(IMAGES_LINK);
        assertEquals(1, rvResult.getAdapter().getItemCount());
        parse("https://v.douyin.com/no-such-work/");
        assertEquals("解析失败: 作品不存在: no-such-work", tvStatus.getText().toString());
        assertEquals(0, rvResult.getAdapter().getItemCount());

        start(stubBase + "/elsewhere");
        parse(IMAGES_LINK);
        assertEquals("请求失败: 404", tvStatus.getText().toString());
        assertEquals(0, rvResult.getAdapter().getItemCount());

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        start("http://127.0.0.1:" + closedPort);
        parse(VIDEO_LINK);
        assertTrue(tvStatus.getText().toString().startsWith("网络错误: "));
        assertEquals(tvStatus.getText().toString(), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rvResult.getAdapter().getItemCount());

        start(answerOnce("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Length: 13\r\n\r\n<html></html>"));
        parse(VIDEO_LINK);
        assertEquals("解析失败: 响应不是有效的JSON", tvStatus.getText().toString());
        start(answerOnce("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n"));
        parse(IMAGES_LINK);
        assertEquals("解析失败: 响应不是有效的JSON", tvStatus.getText().toString());
        start(answerOnce("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"code\":200"));
        parse(VIDEO_LINK);
        assertTrue(tvStatus.getText().toString().startsWith("网络错误: "));
        assertEquals(0, rvResult.getAdapter().getItemCount());
    }

    @Test
    public void downloadVideoQueuesOneRequest() {
        start(stubBase);
        parse(VIDEO_LINK);
        long before = System.currentTimeMillis();
        row().findViewById(R.id.btn_download).performClick();

        assertEquals(1, downloads().getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(0));
        String title = request.getTitle().toString();
        assertTrue(title, title.matches("douyin_\\d+\\.mp4"));
        long ms = Long.parseLong(title.substring(7, title.length() - 4));
        assertTrue(ms >= before && ms <= System.currentTimeMillis());
        assertEquals("video/mp4", request.getMimeType().toString());
        assertEquals(stubBase + "/files/sample-video/video.mp4", request.getUri().toString());
        assertTrue(request.getDestination().toString().endsWith("/Download/Douyin/" + title));
        assertEquals("下载已开始，文件将保存到\nDownload/Douyin/" + title, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadAllImagesQueuesOneRequestEach() {
        start(stubBase);
        parse(IMAGES_LINK);
        row().findViewById(R.id.btn_download).performClick();

        assertEquals(3, downloads().getRequestCount());
        String title = null;
        for (int i = 0; i < 3; i++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(i));
            title = request.getTitle().toString();
            assertTrue(title, title.matches("douyin_img_\\d+_" + i + "\\.jpg"));
            assertEquals("image/jpeg", request.getMimeType().toString());
            assertEquals(stubBase + "/files/sample-images/" + (i + 1) + ".jpg", request.getUri().toString());
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("图集下载已开始，文件将保存到\nDownload/Douyin/" + title, ShadowToast.getTextOfLatestToast());
    }
}
