/*
 * Tests for the clock formatting and for mixing a video with M4A audio into a temporary file. The
 * read and sound helpers are also used by AppTest. Together they check that a written mix has
 * exactly two tracks, picture first with no edit list and sound second.
 */
package foto.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import foto.audiovideomixer.Utils.TimeUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void timerShowsSecondsMinutesAndHours() {
        assertEquals("0:05", TimeUtils.milliSecondsToTimer(5000));
        assertEquals("1:02:05", TimeUtils.milliSecondsToTimer(3725000));
    }

    @Test
    public void mixTakesVideoPictureAndM4aSound() throws Exception {
        // Writes under a temporary folder, leaving the app folder untouched. The return value goes
        // unchecked, but read fails if no valid file was written.
        TimeUtils.GetVideotoAddAudio(AppTest.VIDEO, "src/test/resources/audio.m4a", tmp.getRoot() + "/mix.mp4");
        assertEquals(88, sound(read(tmp.getRoot() + "/mix.mp4")).getSamples().size());
    }

    /**
     * Parses the written file and checks its track layout before returning it.
     */
    static Movie read(String output) throws Exception {
        Movie movie = MovieCreator.build(output);
        assertEquals(2, movie.getTracks().size());
        assertEquals("vide", movie.getTracks().get(0).getHandler());
        // the MP4 library writes edit lists in the wrong timescale: one would leave the picture nothing to play
        assertTrue(movie.getTracks().get(0).getEdits().isEmpty());
        return movie;
    }

    /**
     * Expects the sound as the second track, after the picture.
     */
    static Track sound(Movie movie) {
        assertEquals("soun", movie.getTracks().get(1).getHandler());
        return movie.getTracks().get(1);
    }
}
