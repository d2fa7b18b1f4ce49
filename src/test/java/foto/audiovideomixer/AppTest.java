/*
 * Robolectric tests that drive the app's screens through clicks and fed-back picker results,
 * checking the toasts, started intents, files written and looper state. Helpers at the end share
 * the steps: pick answers a pending picker, mixWith chooses audio and mixes, clickCard opens one
 * grid card, and playVideo and savedList start screens directly. The real app folder is emptied
 * before each test, so file counts start from nothing. Mixed files are checked with
 * TimeUtilsTest's read and sound helpers.
 */
package foto.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import foto.audiovideomixer.Utils.TimeUtils;
import foto.audiovideomixer.activity.Last_Activity;
import foto.audiovideomixer.activity.MainActivity;
import foto.audiovideomixer.activity.PlayVideoActivity;
import foto.audiovideomixer.activity.SaveActivity;

import java.io.File;
import java.time.Duration;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.boxes.iso14496.part14.ESDescriptorBox;
import org.mp4parser.boxes.sampleentry.AudioSampleEntry;
import org.mp4parser.muxer.Track;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Absolute, so the path string the app passes along can be compared exactly.
     */
    static final String VIDEO = new File("src/test/resources/video.mp4").getAbsolutePath();
    final File folder = new File(TimeUtils.RootPath + TimeUtils.AppFolder);

    @Before
    public void removeAppFolder() {
        // Only files directly in the folder are removed; the folder itself can be deleted only
        // once it is empty.
        for (File mix : folder.exists() ? folder.listFiles() : new File[0]) {
            mix.delete();
        }
        folder.delete();
    }

    @Test
    public void startPicksVideoAndBackOpensMoreApps() {
        // Starting from the package's launch intent also checks that MainActivity is the launcher
        // entry.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("foto.audiovideomixer");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        main.findViewById(R.id.btnSelectVideo).performClick();
        ShadowActivity shadow = shadowOf(main);
        pick(shadow, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO);
        Intent play = shadow.getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(VIDEO, play.getStringExtra("key"));
        main.onBackPressed();
        assertEquals(Last_Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void playPausesAndShowsTime() {
        PlayVideoActivity play = playVideo();
        ImageView button = play.findViewById(R.id.btnvideoPlay);
        VideoView video = play.findViewById(R.id.vvVideoView);
        button.performClick();
        assertTrue(video.isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(button.getBackground()).getCreatedFromResId());
        // 65000 ms formats as 1 minute 5 seconds. The 100 ms of idle looper time must be enough
        // for the screen to refresh its label.
        video.seekTo(65000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("1:05", ((TextView) play.findViewById(R.id.txtDuration)).getText().toString());
        button.performClick();
        assertFalse(video.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, shadowOf(button.getBackground()).getCreatedFromResId());
        // After destroy and a further second, the test expects no task left queued, so any
        // repeating update must stop with the screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(play);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void mixNeedsAudioThenSavesMixAndOpensSavedList() throws Exception {
        PlayVideoActivity play = playVideo();
        View mix = play.findViewById(R.id.btnMix);
        mix.performClick();
        assertEquals("Select Audio First", ShadowToast.getTextOfLatestToast());
        assertFalse(folder.exists());
        ShadowActivity shadow = shadowOf(play);
        // Runs AsyncTask background work inline, so each mix finishes during the click; idle() in
        // mixWith then delivers its results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // WAV is not an MP4 container, so the mix fails, nothing is saved and the screen stays
        // open.
        mixWith(play, "src/test/resources/audio.wav");
        assertEquals("Mix Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(play.isFinishing());
        mixWith(play, "src/test/resources/audio.mp3");
        String[] mixes = folder.list();
        assertEquals(1, mixes.length);
        // Exactly one file, named "Mix _" plus any text and ".mp4".
        assertTrue(mixes[0].matches("Mix _.*\\.mp4"));
        Track sound = TimeUtilsTest.sound(TimeUtilsTest.read(folder + "/" + mixes[0]));
        assertEquals(41, sound.getSamples().size());
        // Reads the sound's object type from its ES descriptor, which is only present when
        // mp3Track's descriptor buffer was written out whole.
        assertEquals(0x6B, ((AudioSampleEntry) sound.getSampleEntries().get(0)).getBoxes(ESDescriptorBox.class).get(0).getEsDescriptor().getDecoderConfigDescriptor().getObjectTypeIndication());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertEquals(SaveActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(play.isFinishing());
    }

    @Test
    public void savedListsTheMixesInTheAppFolder() throws Exception {
        // Before the folder exists, the list is empty rather than failing.
        assertEquals(0, savedList().getCount());
        folder.mkdirs();
        new File(folder, "Mix _1.mp4").createNewFile();
        new File(folder, "Mix _2.mp4").createNewFile();
        ListView list = savedList();
        assertEquals(2, list.getCount());
        // Compared as sets because File.list returns names in no fixed order.
        assertEquals(Set.of("Mix _1.mp4", "Mix _2.mp4"), Set.of(list.getItemAtPosition(0), list.getItemAtPosition(1)));
    }

    @Test
    public void moreAppsOpensInstalledAppOrItsStorePage() {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo installed = new PackageInfo();
        // Registers the first listed package with a launcher activity, so its card reads
        // "Installed" and opens that app.
        installed.packageName = Last_Activity.pkg[0];
        packages.installPackage(installed);
        ComponentName app = new ComponentName(installed.packageName, "Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addActivityIfNotPresent(app);
        packages.addIntentFilterForActivity(app, filter);

        Last_Activity last = Robolectric.setupActivity(Last_Activity.class);
        GridView grid = last.findViewById(R.id.grid_mask);
        assertEquals(11, grid.getCount());
        assertEquals(app, clickCard(grid, 0, "Installed").getComponent());
        // The second package is not installed, so its card offers the store page instead.
        Intent store = clickCard(grid, 1, "Install");
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + Last_Activity.pkg[1], store.getDataString());
        last.onBackPressed();
        assertTrue(last.isFinishing());
    }

    private static void pick(ShadowActivity shadow, Uri media, String path) {
        // Takes and consumes the latest started-for-result intent, then checks it targets the
        // expected media collection.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(media, pick.getData());
        // Answers with a file URI for the given path, as a picker would.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
    }

    private static void mixWith(PlayVideoActivity play, String audio) {
        play.findViewById(R.id.btnaudio).performClick();
        pick(shadowOf(play), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio);
        assertEquals("Audio Selected", ShadowToast.getTextOfLatestToast());
        play.findViewById(R.id.btnMix).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent clickCard(GridView grid, int position, String install) {
        // Builds the card straight from the adapter without laying out the grid.
        View card = grid.getAdapter().getView(position, null, grid);
        assertEquals(install, ((TextView) card.findViewById(R.id.txt_install)).getText().toString());
        card.findViewById(R.id.card_view).performClick();
        return shadowOf((Activity) grid.getContext()).getNextStartedActivity();
    }

    private PlayVideoActivity playVideo() {
        // Passes the path under "key" directly, skipping MainActivity and the picker.
        return Robolectric.buildActivity(PlayVideoActivity.class, new Intent().putExtra("key", VIDEO)).setup().get();
    }

    private ListView savedList() {
        return Robolectric.setupActivity(SaveActivity.class).findViewById(R.id.listSave);
    }
}
