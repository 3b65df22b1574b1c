/*
 * Plays one video fullscreen in a VideoView with a MediaController, taking a URL string from the
 * EXTRA_VIDEO_URL intent extra. onCreate builds the player and hands the URL to
 * HttpRedirectResolver. The resolver's listener sets the final URI and starts playback on the UI
 * thread, or shows an error dialog when no URI comes back. The playback position is saved in
 * mPosition on pause and sought back to in onVerifiedResume. Finishing after completion, after
 * back or from the error dialog always calls saveWasBackgrounded first.
 */
package com.renravel.zbi.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.renravel.zbi.utilities.HttpRedirectResolver;
import com.renravel.zbi.utilities.ResourceUtility;

public class VideoActivity extends AdActivity {

    /**
     * Intent extra key, prefixed with the class name; the value is read with getStringExtra and
     * handed to Uri.parse.
     */
    public static final String EXTRA_VIDEO_URL = VideoActivity.class.getName() + ".extraVideoUrl";
    private static final String TAG = VideoActivity.class.getSimpleName();
    /**
     * Kept as a field so the layout click listener can show the controls; created once in
     * onCreate.
     */
    private MediaController mController;

    /**
     * Builds a dialog that the back key or an outside touch cannot dismiss; its OK button records
     * the backgrounded state and then finishes, and it is used when redirect resolution yields no
     * URI.
     */
    protected Dialog createUnrecoverableErrorDialog(String message, String name) {
        AlertDialog.Builder alert = new AlertDialog.Builder(VideoActivity.this);
        alert.setCancelable(false);
        alert.setTitle(name);
        alert.setMessage(message);

        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface di) {
                VideoActivity.this.saveWasBackgrounded();
                VideoActivity.this.finish();
            }
        });

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                VideoActivity.this.saveWasBackgrounded();
                VideoActivity.this.finish();
            }
        });

        return alert.create();
    }

    @Override
    public void onBackPressed() {
        // Hides the player, then records the backgrounded state before finish(), the same exit
        // order used on completion and in the error dialog.
        VideoView player = (VideoView) this.findViewById(ResourceUtility.getIdByName(this,
                "com_renravel_zbi_videoPlayer"));
        player.setVisibility(View.INVISIBLE);
        saveWasBackgrounded();
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Start from the beginning; onVerifiedResume seeks to this value.
        mPosition = 0;

        // Special settings to make the video activity run fullscreen
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Content is set only after the window feature and flags, since requestWindowFeature must
        // be called before setContentView.
        this.setContentView(ResourceUtility.getLayoutByName(this, "com_renravel_zbi_video"));
        // Final alias so the anonymous listeners below can reach the activity.
        final VideoActivity activity = this;

        // Setup video and media controller for actual video playing here
        VideoView player = (VideoView) this.findViewById(ResourceUtility.getIdByName(this,
                "com_renravel_zbi_videoPlayer"));
        // The controller is anchored to the player and drives it; the layout click listener later
        // shows it on touch.
        mController = new MediaController(this);
        mController.setAnchorView(player);
        mController.setMediaPlayer(player);
        player.setMediaController(mController);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Preparation finishing hides the loading spinner.
                onVideoPrepared();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // End of playback closes the activity.
                onVideoComplete();
            }
        });
        // VideoView requires a URI source for it's play back, VideoURI().

        // Resolve redirects of the given URL to obtain the final video URI
        Uri sourceUri = Uri.parse(this.getIntent().getStringExtra(EXTRA_VIDEO_URL));
        // A WebView is created only to read its user agent, so redirect requests carry the same
        // user agent string as the device's WebView.
        final String userAgent =
                new WebView(VideoActivity.this).getSettings().getUserAgentString();

        HttpRedirectResolver resolver = new HttpRedirectResolver(sourceUri, userAgent);
        resolver.setOnRedirectListener(new HttpRedirectResolver.OnRedirectListener() {
            @Override
            public void onRedirect(final Uri newUri) {
                // The resolved URI is applied on the UI thread because VideoView must only be
                // touched from there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skip if the activity is already closing, for example after back was
                        // pressed before resolution finished.
                        if (activity.isFinishing()) {
                            return;
                        }
                        // A null URI means resolution failed; playback is not attempted and the
                        // error dialog ends the activity.
                        if (newUri != null) {
                            // Play the resolved URI
                            VideoView player = (VideoView) activity.findViewById(
                                    ResourceUtility.getIdByName(activity, "com_renravel_zbi_videoPlayer"));
                            player.setVideoURI(newUri);
                            player.start();
                        } else {
                            createUnrecoverableErrorDialog("Could not play video",
                                    "Video Error").show();
                        }
                    }
                });
            }
        });
        // Starts resolution; playback begins only from the listener above, so until then the
        // spinner stays visible.
        resolver.execute();

        // Setup onClickListener to show media controls when
        // video player is touched
        RelativeLayout layout = (RelativeLayout) this.findViewById(ResourceUtility.getIdByName(
                this, "com_renravel_zbi_video_layout"));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mController != null) {
                    mController.show();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Activity.onBackPressed exists only from API level 5, so on level 4 and below the back
        // key is swallowed on key down and handled on key up instead.
        if (Build.VERSION.SDK_INT <= 4) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // capture this - don't pass it to super
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        boolean retValue = false;
        if (Build.VERSION.SDK_INT <= 4) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Calling onBackPressed directly gives old platforms the same hide, save and
                // finish sequence.
                onBackPressed();
                retValue = true;
            }
        }

        // Other keys, and every key on newer API levels, fall through to the default handling.
        if (retValue == false) {
            retValue = super.onKeyUp(keyCode, event);
        }

        return retValue;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Onpause, record position of video play back
        VideoView player = (VideoView) this.findViewById(ResourceUtility.getIdByName(this,
                "com_renravel_zbi_videoPlayer"));
        // Saved in milliseconds for onVerifiedResume, which seeks back to it.
        mPosition = player.getCurrentPosition();
    }

    @Override
    protected void onPauseAds() {
        VideoView player = (VideoView) this.findViewById(ResourceUtility.getIdByName(this,
                "com_renravel_zbi_videoPlayer"));
        // onPauseAds and onResumeAds pause and restart the same player looked up by resource name.
        player.pause();
    }

    @Override
    protected void onResumeAds() {
        VideoView player = (VideoView) this.findViewById(ResourceUtility.getIdByName(this,
                "com_renravel_zbi_videoPlayer"));
        player.start();
    }

    @Override
    public void onVerifiedResume() {
        super.onVerifiedResume();

        VideoView player = (VideoView) this.findViewById(ResourceUtility.getIdByName(this,
                "com_renravel_zbi_videoPlayer"));
        try
        {
            // seekTo throws IllegalStateException when the underlying MediaPlayer is not in a
            // seekable state, e.g. before preparation; the saved position is then dropped.
            player.seekTo(mPosition);
        }
        catch (IllegalStateException e)
        {
            // Player not ready to seek; fail quietly
        }
    }

    public void onVideoComplete() {
        // Same exit sequence as the back press and the error dialog.
        saveWasBackgrounded();
        finish();
    }

    public void onVideoPrepared() {
        final ViewGroup spinner =
                (ViewGroup) this.findViewById(ResourceUtility.getIdByName(this,
                        "com_renravel_zbi_videoSpinnerLayout"));
        // GONE rather than INVISIBLE, so the spinner layout no longer takes part in layout at all.
        spinner.setVisibility(ViewGroup.GONE);
    }

    /**
     * Last playback position in milliseconds from getCurrentPosition; 0 until the first pause.
     */
    private int mPosition;
}
