/*
 * Shows a grid of other apps and starts loading a full-screen interstitial ad when the screen is
 * created. Last_Adapter reads the static desc, name and pkg arrays by row position, so they work
 * as parallel tables next to the icon array handed to it. The grid's row count comes from the icon
 * array length. The activity is its own ad listener: it shows the interstitial as soon as it loads
 * and ignores load errors.
 */
package foto.audiovideomixer.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import foto.audiovideomixer.R;

public class Last_Activity extends AppCompatActivity implements InterstitialAdListener {
    /**
     * Index i in desc, name and pkg describes the same app, and Last_Adapter reads all three by
     * row position, so each must be at least as long as icon.
     */
    public static String[] desc = {"New HD MX Player", "Love Movie Maker with Music", "Create My Name Ringtone Maker", "Blend Me", "Photo Mixer Collage", "Slow Motion Video Crate", "Multipal Photo Collage Maker", "Wedding Movie Maker with Music", "3D Mirror Pic-Photo Editor", "Village Photo Frame & Editor", "Photo Color Splash Effect"};
    public static String[] name = {"HD MX Player", "Love Movie Maker", "My Name Ringtone Maker", "Blend Me", "Photo Mixer Collage", "Slow Video Maker", "InstaGrid Photo Collage Maker", "Wedding Movie Maker with Music", "3D Mirror Pic-Photo Editor", "Village Photo Frame", "Photo Color Splash Effect"};
    public static String[] pkg = {"com.fotoglobal.hdmxplayer", "foto.lovemoviemaker", "com.foto.global.mynameringtonemaker", "com.foto.blendme", "com.foto.photomix", "foto.slowmotionvideo", "com.foto.instagridcollagemaker", "foto.weddingmoviemaker", "com.foto.threedmirrorphoto", "com.foto.villagephotoframe", "com.foto.photocolorsplash"};
    private InterstitialAd interstitial;
    /**
     * One drawable per grid row; its length sets Last_Adapter.getCount and so decides how many
     * entries of the static arrays are shown.
     */
    int[] icon = {R.drawable.l_1, R.drawable.l_2, R.drawable.l_3, R.drawable.l_4, R.drawable.l_5, R.drawable.l_6, R.drawable.l_7, R.drawable.l_8, R.drawable.l_9, R.drawable.l_10, R.drawable.l_10};

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    /**
     * Shows the ad the moment it loads, over the grid, with no user action; if loading fails,
     * nothing appears.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        this.interstitial.show();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.last_activity);
        // Only starts the ad load; the ad is shown later, asynchronously, in onAdLoaded.
        showFBFull();
        GridView grid_mask = findViewById(R.id.grid_mask);
        grid_mask.setAdapter(new Last_Adapter(this, this.icon));
        grid_mask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                // Only shows a placeholder toast; the card click listener in Last_Adapter launches
                // or installs the app.
                Toast.makeText(Last_Activity.this.getApplicationContext(), "click", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Sets this activity as the listener before calling loadAd, and the field is assigned first,
     * so onAdLoaded can use the interstitial field.
     */
    void showFBFull() {
        this.interstitial = new InterstitialAd(this, getString(R.string.fb_interstitial));
        this.interstitial.setAdListener(this);
        this.interstitial.loadAd();
    }
}
