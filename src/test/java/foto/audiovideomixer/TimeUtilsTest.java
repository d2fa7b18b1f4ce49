package foto.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import foto.audiovideomixer.Utils.TimeUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mp4parser.boxes.iso14496.part14.ESDescriptorBox;
import org.mp4parser.boxes.sampleentry.AudioSampleEntry;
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
        assertEquals("1:05", TimeUtils.milliSecondsToTimer(65000));
        assertEquals("1:02:05", TimeUtils.milliSecondsToTimer(3725000));
    }

    @Test
    public void mixTakesVideoPictureAndMp3Sound() throws Exception {
        Track sound = sound(mix("src/test/resources/audio.mp3"));
        AudioSampleEntry entry = (AudioSampleEntry) sound.getSampleEntries().get(0);
        ESDescriptorBox esds = entry.getBoxes(ESDescriptorBox.class).get(0);
        assertEquals(0x6B, esds.getEsDescriptor().getDecoderConfigDescriptor().getObjectTypeIndication());
        assertEquals(41, sound.getSamples().size());
    }

    @Test
    public void mixTakesVideoPictureAndM4aSound() throws Exception {
        assertEquals(88, sound(mix("src/test/resources/audio.m4a")).getSamples().size());
    }

    private Movie mix(String audio) throws Exception {
        TimeUtils.GetVideotoAddAudio("src/test/resources/video.mp4", audio, tmp.getRoot() + "/mix.mp4");
        return read(tmp.getRoot() + "/mix.mp4");
    }

    /** Reads a mix back, and checks it holds one picture track and one sound track. */
    static Movie read(String output) throws Exception {
        Movie movie = MovieCreator.build(output);
        assertEquals(2, movie.getTracks().size());
        assertEquals("vide", movie.getTracks().get(0).getHandler());
        // the MP4 library writes edit lists in the wrong timescale: one would leave the picture nothing to play
        assertTrue(movie.getTracks().get(0).getEdits().isEmpty());
        return movie;
    }

    static Track sound(Movie movie) {
        assertEquals("soun", movie.getTracks().get(1).getHandler());
        return movie.getTracks().get(1);
    }
}
