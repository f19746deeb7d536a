package start;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Robolectric's MediaRecorder writes no file; a device's recorder writes the file it was given, in
 * the format asked for. This shadow (robolectric.properties) plays a device whose microphone hears
 * silence: an audio-only MPEG-4 recording stops into an MPEG-4 file with AAC-LC silence (8 kHz
 * mono, the recorder's defaults) as long as the time recorded (wall clock, as the app counts it),
 * pauses left out. As a device's, such a recorder opens its file as it prepares (a path it can't
 * create fails there) and fails to stop before its microphone gave a first frame (firstFrameMillis).
 */
@Implements(MediaRecorder.class)
public class DeviceRecorder extends ShadowMediaRecorder {
    private static final int RATE = 8000;
    /** One AAC-LC frame of silence (1024 samples): a mono element with no spectral data, then END. */
    private static final byte[] SILENT_FRAME = {0x01, 0x40, 0x20, 0x07};
    /** When the microphone gives its first frame: after 1024 samples (128 ms), or as a test sets it. */
    public static long firstFrameMillis = 1024 * 1000 / RATE;
    private long recordedMillis;
    private long since = -1;

    @Implementation
    @Override
    protected void prepare() {
        super.prepare();
        if (audioFile()) {
            try {
                new RandomAccessFile(getOutputPath(), "rw").close();
            } catch (IOException e) {
                DeviceRecorder.<RuntimeException>raise(e);
            }
        }
    }

    /** Throws a checked exception where the recorder's own method declares it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void raise(Throwable e) throws T {
        throw (T) e;
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        since = System.currentTimeMillis();
    }

    @Implementation
    protected void pause() {
        recordedMillis += System.currentTimeMillis() - since;
        since = -1;
    }

    @Implementation
    protected void resume() {
        since = System.currentTimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        if (since >= 0) {
            pause();
        }
        if (!audioFile()) {
            return;
        }
        if (recordedMillis < firstFrameMillis) {
            throw new RuntimeException("stop failed.");
        }
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(silence(Math.max(1, (int) ((recordedMillis * RATE / 1000 + 1023) / 1024))));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An audio-only MPEG-4 recording into a path: what this microphone writes. */
    private boolean audioFile() {
        return getOutputPath() != null && getOutputFormat() == MediaRecorder.OutputFormat.MPEG_4
                && getVideoSource() == 0;
    }

    /** An MPEG-4 file (ftyp, mdat, moov) of that many silent AAC frames in one chunk. */
    private static byte[] silence(int frames) throws IOException {
        int duration = frames * 1024;
        byte[] ftyp = box("ftyp", o -> o.writeBytes("isom\0\0\0\0isommp42"));
        byte[] mdat = box("mdat", o -> {
            for (int i = 0; i < frames; i++) {
                o.write(SILENT_FRAME);
            }
        });
        Fields matrix = o -> {
            for (int value : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
                o.writeInt(value);
            }
        };
        byte[] mvhd = box("mvhd", o -> {
            o.write(new byte[12]);
            o.writeInt(RATE);
            o.writeInt(duration);
            o.writeInt(0x10000);
            o.writeShort(0x100);
            o.write(new byte[10]);
            matrix.write(o);
            o.write(new byte[24]);
            o.writeInt(2);
        });
        byte[] tkhd = box("tkhd", o -> {
            o.writeInt(7);
            o.write(new byte[8]);
            o.writeInt(1);
            o.writeInt(0);
            o.writeInt(duration);
            o.write(new byte[12]);
            o.writeShort(0x100);
            o.writeShort(0);
            matrix.write(o);
            o.write(new byte[8]);
        });
        byte[] mdhd = box("mdhd", o -> {
            o.write(new byte[12]);
            o.writeInt(RATE);
            o.writeInt(duration);
            o.writeShort(0x55C4); // "und"
            o.writeShort(0);
        });
        byte[] hdlr = box("hdlr", o -> {
            o.write(new byte[8]);
            o.writeBytes("soun");
            o.write(new byte[13]);
        });
        byte[] dinf = box("dinf", o -> o.write(box("dref", d -> {
            d.writeInt(0);
            d.writeInt(1);
            d.write(box("url ", u -> u.writeInt(1)));
        })));
        // AAC-LC (object type 0x40, audio stream), AudioSpecificConfig 0x1588: LC, 8 kHz, mono
        byte[] esds = box("esds", o -> o.write(new byte[]{0, 0, 0, 0, 3, 25, 0, 0, 0, 4, 17, 0x40, 0x15,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 2, 0x15, (byte) 0x88, 6, 1, 2}));
        byte[] stsd = box("stsd", o -> {
            o.writeInt(0);
            o.writeInt(1);
            o.write(box("mp4a", a -> {
                a.write(new byte[6]);
                a.writeShort(1);
                a.write(new byte[8]);
                a.writeShort(1);
                a.writeShort(16);
                a.writeInt(0);
                a.writeInt(RATE << 16);
                a.write(esds);
            }));
        });
        byte[] stbl = box("stbl", o -> {
            o.write(stsd);
            o.write(table("stts", 1, frames, 1024));
            o.write(table("stsc", 1, 1, frames, 1));
            o.write(table("stsz", SILENT_FRAME.length, frames));
            o.write(table("stco", 1, ftyp.length + 8));
        });
        byte[] minf = box("minf", o -> {
            o.write(box("smhd", s -> s.writeLong(0)));
            o.write(dinf);
            o.write(stbl);
        });
        byte[] trak = box("trak", o -> {
            o.write(tkhd);
            o.write(box("mdia", m -> {
                m.write(mdhd);
                m.write(hdlr);
                m.write(minf);
            }));
        });
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(ftyp);
        file.write(mdat);
        file.write(box("moov", o -> {
            o.write(mvhd);
            o.write(trak);
        }));
        return file.toByteArray();
    }

    /** A full box (version 0, no flags) of 32-bit values. */
    private static byte[] table(String type, int... values) throws IOException {
        return box(type, o -> {
            o.writeInt(0);
            for (int value : values) {
                o.writeInt(value);
            }
        });
    }

    private interface Fields {
        void write(DataOutputStream out) throws IOException;
    }

    private static byte[] box(String type, Fields fields) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        fields.write(new DataOutputStream(body));
        ByteArrayOutputStream box = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(box);
        out.writeInt(8 + body.size());
        out.writeBytes(type);
        body.writeTo(out);
        return box.toByteArray();
    }
}
