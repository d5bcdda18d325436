/*
 * A single screen takes a pasted link, sends it to ApiService as either a video request or an
 * image-set request, and passes the outcome to ResultAdapter. The parse button is disabled when a
 * request starts and re-enabled in every callback branch, so a second tap cannot start another
 * request until the first reports back. Every callback posts back with runOnUiThread because
 * ApiService delivers results on a network thread.
 */
package com.brinonor.douyin;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MainActivity extends AppCompatActivity {

    private EditText etLink;
    private Button btnParse;
    private TextView tvStatus;
    private RecyclerView rvResult;
    
    private ApiService apiService;
    private ResultAdapter resultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        etLink = findViewById(R.id.et_link);
        btnParse = findViewById(R.id.btn_parse);
        tvStatus = findViewById(R.id.tv_status);
        rvResult = findViewById(R.id.rv_result);

        // One ApiService, and so one OkHttp client, serves every parse on this screen.
        apiService = new ApiService();

        // The adapter shows zero rows until a parse result arrives.
        resultAdapter = new ResultAdapter();
        rvResult.setLayoutManager(new LinearLayoutManager(this));
        rvResult.setAdapter(resultAdapter);

        btnParse.setOnClickListener(v -> parseContent());
    }

    private void parseContent() {
        // trim removes surrounding spaces, so whitespace-only input counts as empty.
        String link = etLink.getText().toString().trim();
        if (link.isEmpty()) {
            Toast.makeText(this, "请输入链接", Toast.LENGTH_SHORT).show();
            return;
        }

        // Progress is shown before the request. The link is then routed by plain substring tests:
        // one containing /video/ goes to the video endpoint, and anything matching none of the
        // three patterns goes to the image-set endpoint.
        tvStatus.setText("解析中...");
        // Every callback branch below re-enables the button; a new branch that skips this leaves
        // the button disabled for good.
        btnParse.setEnabled(false);

        // 判断是视频还是图片集
        if (link.contains("/video/") || link.contains("v.douyin") || link.contains("doubao.com/video")) {
            // 视频解析
            apiService.parseVideo(link, new ApiService.ParseCallback<VideoInfo>() {
                @Override
                public void onSuccess(VideoInfo result) {
                    // onSuccess only means the JSON parsed. The service reports its own outcome in
                    // code, and only 200 together with a data object counts as success here.
                    runOnUiThread(() -> {
                        btnParse.setEnabled(true);
                        if (result.getCode() == 200 && result.getData() != null) {
                            tvStatus.setText("解析成功");
                            resultAdapter.setVideoData(result.getData(), MainActivity.this);
                        } else {
                            tvStatus.setText("解析失败: " + result.getMsg());
                            // Passing null clears the list, so an earlier result is not left on
                            // screen under a failure message.
                            resultAdapter.setVideoData(null, MainActivity.this);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    runOnUiThread(() -> {
                        btnParse.setEnabled(true);
                        tvStatus.setText(error);
                        Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
                        // Clears any earlier result so the screen matches the error shown.
                        resultAdapter.setVideoData(null, MainActivity.this);
                    });
                }
            });
        } else {
            // 图片集解析
            apiService.parseImages(link, new ApiService.ParseCallback<ImagesInfo>() {
                @Override
                public void onSuccess(ImagesInfo result) {
                    runOnUiThread(() -> {
                        btnParse.setEnabled(true);
                        // An empty images array also counts as failure: code 200 with [] shows
                        // "解析失败:" followed by the service message.
                        if (result.getCode() == 200 && result.getImages() != null && !result.getImages().isEmpty()) {
                            // For example, three URLs produce "解析成功，共 3 张图片".
                            tvStatus.setText("解析成功，共 " + result.getImages().size() + " 张图片");
                            resultAdapter.setImageData(result.getImages(), MainActivity.this);
                        } else {
                            tvStatus.setText("解析失败: " + result.getMsg());
                            resultAdapter.setImageData(null, MainActivity.this);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    runOnUiThread(() -> {
                        btnParse.setEnabled(true);
                        tvStatus.setText(error);
                        Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
                        resultAdapter.setImageData(null, MainActivity.this);
                    });
                }
            });
        }
    }
}
