/*
 * Static helpers that format millisecond durations as clock text, turn a content URI into a file
 * path, and build a new MP4 from one file's picture and another file's sound using mp4parser.
 * GetVideotoAddAudio collects tracks into a Movie, writes it with DefaultMp4Builder, and reports
 * success as a boolean. It uses addTracks for audio already in an MP4 container and mp3Track for a
 * raw MP3 stream. RootPath plus AppFolder name the folder that SaveActivity lists and the tests
 * clear.
 */
package foto.audiovideomixer.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import org.mp4parser.Container;
import org.mp4parser.boxes.iso14496.part14.ESDescriptorBox;
import org.mp4parser.boxes.sampleentry.AudioSampleEntry;
import org.mp4parser.muxer.DataSource;
import org.mp4parser.muxer.FileDataSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.SampleImpl;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.MP3TrackImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ListIterator;

public class TimeUtils {
    /**
     * Evaluated once, when the class is first loaded.
     */
    public static String RootPath = Environment.getExternalStorageDirectory().getPath();
    public static String AppFolder = "/Audio Video Mixer";

    /**
     * Integer division truncates, so 1999 ms shows as "0:01". For 3725000 ms: hours = 1, 3725000 %
     * 3600000 = 125000 gives 2 minutes, and 3725000 % 60000 = 5000 gives 5 seconds, so the result
     * is "1:02:05". Under an hour the hour field is dropped and minutes are unpadded.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / 3600000;
        long minutes = (milliseconds % 3600000) / 60000;
        long seconds = (milliseconds % 60000) / 1000;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    public static String _getRealPathFromURI(Context context, Uri contentUri) {
        // Asks the resolver for the "_data" column only. A null cursor falls back to the URI's own
        // path component.
        Cursor cursor = context.getContentResolver().query(contentUri, new String[]{"_data"}, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        // Only the first row is read. getColumnIndexOrThrow throws if the provider has no "_data"
        // column.
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        cursor.close();
        return path;
    }

    /** Writes outputPath: the video's picture track with the audio file as its only sound; false when it could not. */
    public static boolean GetVideotoAddAudio(String videoPath, String audioPath, String outputPath) {
        // Any exception from parsing, building or writing is caught, printed and turned into
        // false.
        try {
            Movie movie = new Movie();
            // Picture tracks go in first, so the output's first track is the video.
            addTracks(movie, videoPath, "vide");
            // The check ignores case. Any other extension is parsed as an MP4 container, so a file
            // that is not one, such as WAV, throws and yields false.
            if (audioPath.toLowerCase().endsWith(".mp3")) {
                movie.addTrack(mp3Track(audioPath));
            } else {
                addTracks(movie, audioPath, "soun");
            }
            Container container = new DefaultMp4Builder().build(movie);
            // A path with no parent directory makes getParentFile null, and the resulting
            // exception also ends in false.
            new File(outputPath).getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(outputPath);
            container.writeContainer(fos.getChannel());
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds every track whose handler matches, so two sound tracks both go in, and a file with none
     * adds nothing without an error.
     */
    private static void addTracks(Movie movie, String path, String handler) throws IOException {
        for (Track track : MovieCreator.build(path).getTracks()) {
            if (track.getHandler().equals(handler)) {
                // DefaultMp4Builder writes edit lists in the wrong timescale, leaving the track nothing to play
                track.getEdits().clear();
                movie.addTrack(track);
            }
        }
    }

    private static Track mp3Track(String audioPath) throws IOException {
        // MP3TrackImpl reads frames from where the source stands: start it past an ID3v2 tag
        DataSource source = new FileDataSourceImpl(audioPath);
        // An ID3v2 header is 10 bytes. Its size field in bytes 6–9 uses 7 bits per byte and
        // excludes the header itself.
        ByteBuffer header = ByteBuffer.allocate(10);
        source.read(header);
        long start = 0;
        if (header.get(0) == 'I' && header.get(1) == 'D' && header.get(2) == '3') {
            // Example: size bytes 00 00 02 01 give 2 << 7 | 1 = 257, so frames start at 267.
            start = 10 + ((header.get(6) & 0x7f) << 21 | (header.get(7) & 0x7f) << 14 | (header.get(8) & 0x7f) << 7 | (header.get(9) & 0x7f));
        }
        // Needed even without a tag, because reading the header moved the source to 10; here start
        // is 0 and rewinds it.
        source.position(start);
        MP3TrackImpl track = new MP3TrackImpl(source);
        // MP3TrackImpl leaves its ES descriptor's buffer at its end, which would be written empty
        AudioSampleEntry entry = (AudioSampleEntry) track.getSampleEntries().get(0);
        ((Buffer) entry.getBoxes(ESDescriptorBox.class).get(0).getData()).rewind();
        // and reads its samples before it makes their sample entry, so they would name none
        for (ListIterator<Sample> samples = track.getSamples().listIterator(); samples.hasNext(); ) {
            // Keeps each sample's bytes but attaches the entry fixed above, replacing the sample
            // in place in the track's list.
            samples.set(new SampleImpl(samples.next().asByteBuffer(), entry));
        }
        return track;
    }
}
