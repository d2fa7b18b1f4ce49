/*
 * Plays a video whose path comes in the launching intent, lets the user pick an audio track from
 * the media store, then combines the two into a new MP4 in a background task. A runnable mirrors
 * playback progress to a seek bar and a time label, reposting itself on the handler every 100 ms;
 * dragging the bar stops those updates, and releasing it seeks. Mixing is allowed only after an
 * audio path has been resolved from the picker result. On success, the new file is passed to the
 * media scanner, SaveActivity opens and this screen finishes. A banner ad and an interstitial ad
 * are loaded on create.
 */
package foto.audiovideomixer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import foto.audiovideomixer.R;
import foto.audiovideomixer.Utils.TimeUtils;

import java.util.Date;

public class PlayVideoActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * The source video path, read from the "key" extra in getData and used both for playback and
     * as the mix input.
     */
    private String VideoPath;
    private ImageView btnAddAudio;
    private ImageView btnMix;
    private ImageView btnvideoPlay;
    /**
     * Stays null until the audio picker returns a path; the Mix button checks it.
     */
    private String inputAudio;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private SeekBar seekVideo;
    private TextView txtDuration;
    private VideoView vvVideoView;
    private final Handler mHandler = new Handler();
    /**
     * Each run syncs the bar to the player in milliseconds, with max set to the duration, then
     * reposts itself; one post starts a 100 ms loop that lasts until its callbacks are removed.
     */
    private Runnable updateTimeTask = new Runnable() {
        @Override
        public void run() {
            PlayVideoActivity.this.seekVideo.setProgress(PlayVideoActivity.this.vvVideoView.getCurrentPosition());
            PlayVideoActivity.this.seekVideo.setMax(PlayVideoActivity.this.vvVideoView.getDuration());
            PlayVideoActivity.this.mHandler.postDelayed(this, 100L);
            PlayVideoActivity.this.txtDuration.setText(TimeUtils.milliSecondsToTimer(PlayVideoActivity.this.vvVideoView.getCurrentPosition()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        initContent();
        ShowFullAds();
        // Requests from the emulator or the listed test device receive test ads.
        this.mAdView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build());
    }

    public void ShowFullAds() {
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Shows the interstitial as soon as it loads, without waiting for a user action.
        this.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                PlayVideoActivity.this.showInterstitial();
            }
        });
    }

    private void showInterstitial() {
        if (this.mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network, and true only when it is connected or
        // connecting.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public void initContent() {
        this.vvVideoView = findViewById(R.id.vvVideoView);
        this.btnvideoPlay = findViewById(R.id.btnvideoPlay);
        this.seekVideo = findViewById(R.id.seekVideo);
        this.txtDuration = findViewById(R.id.txtDuration);
        this.btnAddAudio = findViewById(R.id.btnaudio);
        this.btnMix = findViewById(R.id.btnMix);
        this.seekVideo.setOnSeekBarChangeListener(this);
        this.btnAddAudio.setOnClickListener(this);
        this.btnvideoPlay.setOnClickListener(this);
        this.btnMix.setOnClickListener(this);
        this.mAdView = findViewById(R.id.adView);
        // Must run before setVideoURI, because it fills VideoPath, which builds the URI.
        getData();
        this.vvVideoView.setVideoURI(Uri.parse(this.VideoPath));
    }

    private void getData() {
        // Throws if the intent carries no extras at all.
        this.VideoPath = getIntent().getExtras().getString("key");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the ticker while the user drags, so it does not pull the thumb back to the
        // playback position.
        this.mHandler.removeCallbacks(this.updateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.mHandler.removeCallbacks(this.updateTimeTask);
        // Progress is in milliseconds, because the ticker set max to the duration, so it maps
        // straight to seekTo.
        this.vvVideoView.seekTo(this.seekVideo.getProgress());
        updateProgressBar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMix:
                // Mixing needs a picked audio path; without one, the user is prompted and nothing
                // runs.
                if (this.inputAudio != null) {
                    new VideotoMute().execute();
                    break;
                } else {
                    Toast.makeText(getApplicationContext(), "Select Audio First", Toast.LENGTH_LONG).show();
                    break;
                }
            case R.id.btnaudio:
                AddAudio();
                break;
            case R.id.btnvideoPlay:
                playpause();
                break;
        }
    }

    private void AddAudio() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                // Converts the picker's content URI to a file path for the mixer; if that throws,
                // inputAudio keeps its previous value, possibly null.
                this.inputAudio = TimeUtils._getRealPathFromURI(getApplicationContext(), data.getData());
                Toast.makeText(getApplicationContext(), "Audio Selected", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void playpause() {
        // The toggle follows the player's own state, and the button icon shows the action the next
        // tap will take.
        if (this.vvVideoView.isPlaying()) {
            this.vvVideoView.pause();
            this.btnvideoPlay.setBackgroundResource(android.R.drawable.ic_media_play);
        } else {
            this.btnvideoPlay.setBackgroundResource(android.R.drawable.ic_media_pause);
            playVideo();
        }
    }

    private void playVideo() {
        this.vvVideoView.start();
        updateProgressBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so the runnable stops touching the views of a destroyed activity.
        this.mHandler.removeCallbacks(this.updateTimeTask);
    }

    private void updateProgressBar() {
        this.mHandler.postDelayed(this.updateTimeTask, 100L);
    }

    /**
     * Runs the mix off the main thread behind a progress dialog that cannot be cancelled;
     * OutputAudio carries the result from doInBackground to onPostExecute, and null means failure.
     */
    private class VideotoMute extends AsyncTask<Void, Integer, Void> {
        private String OutputAudio;
        ProgressDialog dDialog;

        @Override
        protected void onPreExecute() {
            this.dDialog = new ProgressDialog(PlayVideoActivity.this);
            this.dDialog.setIndeterminate(true);
            this.dDialog.setCancelable(false);
            this.dDialog.setMessage("Loading...");
            this.dDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The stamp is 12-hour hour, minute, second, day, month and year joined by
            // underscores; the file is "Mix _" plus the stamp plus ".mp4" in the app folder under
            // the root path.
            String timeStamp = DateFormat.format("hh_mm_ss_dd_MM_yyyy", new Date()).toString();
            this.OutputAudio = TimeUtils.RootPath + TimeUtils.AppFolder + "/Mix _" + timeStamp + ".mp4";
            // A false result from the mixer clears OutputAudio, which onPostExecute reads as
            // failure.
            if (!TimeUtils.GetVideotoAddAudio(PlayVideoActivity.this.VideoPath, PlayVideoActivity.this.inputAudio, this.OutputAudio)) {
                this.OutputAudio = null;
                return null;
            }
            // Registers the new file with the media scanner as video/mp4 so media apps can list
            // it; no completion callback is passed.
            MediaScannerConnection.scanFile(PlayVideoActivity.this, new String[]{this.OutputAudio}, new String[]{"video/mp4"}, null);
            System.out.println("input = " + PlayVideoActivity.this.VideoPath);
            System.out.println("output = " + this.OutputAudio);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            this.dDialog.dismiss();
            if (this.OutputAudio == null) {
                Toast.makeText(PlayVideoActivity.this, "Mix Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(PlayVideoActivity.this, "Done", Toast.LENGTH_SHORT).show();
            // SaveActivity receives no extras, so it gets no output path from here.
            Intent i = new Intent(PlayVideoActivity.this.getApplicationContext(), SaveActivity.class);
            PlayVideoActivity.this.startActivity(i);
            // Finishing removes this screen from the back stack, so Back from SaveActivity skips
            // it.
            PlayVideoActivity.this.finish();
        }
    }
}
