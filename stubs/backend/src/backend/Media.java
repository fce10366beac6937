// Stand-in for the app backend's image and audio files: generated on the fly, no stored media.
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Media the catalogue names: a small solid-colour PNG for an image path and a one-second tone
 * (8 kHz mono 16-bit PCM WAV) for an audio path. Colour and pitch come from the path, so
 * different files differ and the same file is always the same.
 */
final class Media {

    private static final int SIDE = 64;
    private static final int RATE = 8000;

    private Media() {
    }

    static boolean isImage(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif");
    }

    static boolean isAudio(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith(".mp3") || p.endsWith(".wav") || p.endsWith(".m4a");
    }

    static byte[] png(String path) {
        int hash = path.hashCode();
        byte r = (byte) (48 + (hash & 0x9f));
        byte g = (byte) (48 + ((hash >>> 8) & 0x9f));
        byte b = (byte) (48 + ((hash >>> 16) & 0x9f));
        byte[] raw = new byte[SIDE * (1 + SIDE * 3)];
        int i = 0;
        for (int y = 0; y < SIDE; y++) {
            raw[i++] = 0;
            for (int x = 0; x < SIDE; x++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();

        ByteBuffer header = ByteBuffer.allocate(13);
        header.putInt(SIDE).putInt(SIDE).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(name);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static byte[] wav(String path) {
        double frequency = 220 + Math.floorMod(path.hashCode(), 660);
        int samples = RATE;
        int dataLength = samples * 2;
        ByteBuffer wav = ByteBuffer.allocate(44 + dataLength).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLength);
        wav.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength);
        for (int n = 0; n < samples; n++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * frequency * n / RATE)));
        }
        return wav.array();
    }
}
