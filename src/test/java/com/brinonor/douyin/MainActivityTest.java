package com.brinonor.douyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void emptyLinkShowsToastAndSendsNoRequest() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        EditText etLink = activity.findViewById(R.id.et_link);
        Button btnParse = activity.findViewById(R.id.btn_parse);
        TextView tvStatus = activity.findViewById(R.id.tv_status);
        RecyclerView rvResult = activity.findViewById(R.id.rv_result);

        assertEquals("解析", btnParse.getText().toString());
        assertEquals(R.style.Theme_DouyinParser, activity.getApplicationInfo().theme);

        etLink.setText("   ");
        btnParse.performClick();

        assertEquals("请输入链接", ShadowToast.getTextOfLatestToast());
        assertEquals("", tvStatus.getText().toString());
        assertTrue(btnParse.isEnabled());
        assertEquals(0, rvResult.getAdapter().getItemCount());
    }
}
