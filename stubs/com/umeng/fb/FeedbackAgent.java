// Plain stand-in for the vendor's feedback service (umeng feedback): it opens a stand-in screen
// and sends nothing anywhere.
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    /** The stand-in feedback screen. */
    public static class FeedbackActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView text = new TextView(this);
            text.setText("意见反馈（服务替身，不发送任何内容）");
            setContentView(text);
        }
    }
}
