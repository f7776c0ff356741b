package com.dravabex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravabex.R;

import pc.ImageLoader;

/**
 * The notifications screen, opened by a tap on a push notification: the message's title, time and
 * body, and its picture when it has one, from the extras the push service puts.
 */
public class NotificationsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        setTitle(R.string.title_notifications);
        ((TextView) findViewById(R.id.notification_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.notification_body)).setText(getIntent().getStringExtra("body"));
        ((TextView) findViewById(R.id.notification_time)).setText(getIntent().getStringExtra("time"));
        String icon = getIntent().getStringExtra("icon");
        ImageView iconView = findViewById(R.id.notification_icon);
        // As in the notification itself, an empty URL means the message has no picture.
        if ("".equals(icon)) {
            iconView.setVisibility(View.GONE);
        } else {
            ImageLoader.load(iconView, icon, null);
        }
    }
}
