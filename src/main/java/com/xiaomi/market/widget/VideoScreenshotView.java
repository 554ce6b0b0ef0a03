/*
 * Shows an app screenshot with a play button that, when the app has a video, opens it in an
 * external player. A click reuses the app's cached video URL while its expiry time has not passed;
 * otherwise a background task asks the server for a fresh URL and expiry, stores both on the
 * AppInfo, then plays it. Button, progress spinner and image mask are switched together by
 * updateLoadingState, and the player's result restores the idle button.
 */
package com.xiaomi.market.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.xiaomi.discover.R;
import com.xiaomi.market.conn.Connection;
import com.xiaomi.market.conn.ConnectionBuilder;
import com.xiaomi.market.model.AppInfo;
import com.xiaomi.market.ui.BaseActivity;
import com.xiaomi.market.util.Constants;
import com.xiaomi.market.util.LogUtils;
import com.xiaomi.mipicks.platform.BaseApp;

import org.json.JSONObject;

public class VideoScreenshotView extends FrameLayout {
    private MaskIconView switcher;
    private View playButton;
    private View progressView;
    private AppInfo appInfo;

    /**
     * Children are inflated here in the constructor, so they already exist when onFinishInflate
     * looks them up.
     */
    public VideoScreenshotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_screenshot_image_switcher, this, true);
    }

    private void playVideo(String url) {
        Intent intent = new Intent("duokan.intent.action.VIDEO_PLAY");
        intent.putExtra("mediaTitle", appInfo.displayName);
        intent.setData(Uri.parse(url));
        // The context must be a BaseActivity; any other host makes this cast fail.
        BaseActivity activity = (BaseActivity) getContext();
        // Whatever result code the player returns, the button comes back and the spinner and mask
        // go away.
        activity.startActivityWithCallback(intent, new BaseActivity.ActivityResultCallback() {
            @Override
            public void onResult(Intent data, int resultCode) {
                showPlayButton();
            }
        });
    }

    private void showPlayButton() {
        updateLoadingState(false);
    }

    private void updateLoadingState(final boolean loading) {
        // Posting moves the view changes onto the UI thread, since callers include the background
        // task's doInBackground.
        post(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    playButton.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                    switcher.setNeedDrawMask(true);
                } else {
                    playButton.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    switcher.setNeedDrawMask(false);
                }
            }
        });
    }

    public MaskIconView getImageSwitcher() {
        return switcher;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        playButton = findViewById(R.id.play_btn);
        progressView = findViewById(R.id.progress);
        switcher = findViewById(R.id.switcher);
        // The mask is not drawn on press and starts off; it only appears while a video URL is
        // being fetched.
        switcher.setDrawMaskWhenPressed(false);
        switcher.setNeedDrawMask(false);

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (appInfo == null) {
                    return;
                }
                // An AppInfo whose expiry time is zero or already past, or whose URL is empty,
                // goes to the fetch below.
                if (System.currentTimeMillis() <= appInfo.videoUrlExpiresTime && !TextUtils.isEmpty(appInfo.videoUrl)) {
                    playVideo(appInfo.videoUrl);
                } else {
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            // Shows the spinner before the request; each outcome below either
                            // starts the player, whose result clears loading, or clears it right
                            // here.
                            updateLoadingState(true);

                            Connection connection = ConnectionBuilder.createDefault(Constants.videoUrl);
                            connection.getParams().add("packageName", appInfo.packageName);
                            Connection.NetworkError error = connection.requestJson();
                            if (error == Connection.NetworkError.OK) {
                                JSONObject result = connection.getJson();
                                try {
                                    // getString throws when videoUrl is absent, which lands in the
                                    // catch and shows the no-network toast; optLong gives 0 when
                                    // outTimeInSec is missing.
                                    String videoUrl = result.getString("videoUrl");
                                    long expiresSeconds = result.optLong("outTimeInSec");
                                    if (!TextUtils.isEmpty(videoUrl)) {
                                        playVideo(videoUrl);
                                        appInfo.videoUrl = videoUrl;
                                        // Expiry is kept in milliseconds: with outTimeInSec 600
                                        // and the clock at 1,000,000 ms it becomes 1,600,000, so
                                        // clicks up to that moment reuse the URL.
                                        appInfo.videoUrlExpiresTime = System.currentTimeMillis() + expiresSeconds * 1000;
                                    } else {
                                        updateLoadingState(false);
                                    }
                                } catch (Exception ex) {
                                    LogUtils.errorMessage("VideoScreenshotView", "JSONException: " + ex);
                                    updateLoadingState(false);
                                    BaseApp.showToastMessage(getContext().getString(R.string.no_network), Toast.LENGTH_SHORT);
                                }
                            } else {
                                updateLoadingState(false);
                                BaseApp.showToastMessage(getContext().getString(R.string.no_network), Toast.LENGTH_SHORT);
                            }
                            return null;
                        }
                    }.execute();
                }
            }
        });
    }

    /**
     * Must be called after inflation, since it uses the views found there; resets the loading look
     * and shows the play button only when videoId is positive.
     */
    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;

        switcher.setNeedDrawMask(false);
        progressView.setVisibility(View.GONE);
        if (appInfo == null || appInfo.videoId <= 0) {
            playButton.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(View.VISIBLE);
        }
    }
}
