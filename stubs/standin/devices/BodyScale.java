package standin.devices;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for a physical body-composition scale (the device is not rebuilt). A scale is put "in
 * range" under a Bluetooth address and loaded with measurements (weight and the impedance a real
 * scale reads through its foot pads). Once the scale SDK stand-in has connected to it and written a
 * command to it, the scale sends each measurement as one 20-byte notification, in hex:
 *
 * <pre>
 * "cf" format (the default), 11 bytes then zeros:
 *   cf | weight, 0.1 kg, 2 bytes big-endian | impedance, ohm, 2 bytes | 00 00 00 00 00 | checksum
 * "0306" format:
 *   03 06 | weight, 0.01 kg, 2 bytes big-endian | impedance, ohm, 2 bytes | 00 00 00 00 | checksum
 * checksum = sum of the 10 bytes before it, low 8 bits
 * </pre>
 *
 * The commands the scale was sent are kept for tests to read.
 *
 * <pre>
 * BodyScale.putInRange("D0:39:72:00:AA:01", "Health Scale").queueMeasurement(72.5, 480);
 * </pre>
 */
public final class BodyScale {

    /**
     * What a connected scale talks to: the link that the SDK's Bluetooth service holds.
     */
    public interface Link {
        void onNotify(String hex);

        void onLinkLost();
    }

    private static final Map<String, BodyScale> IN_RANGE = new LinkedHashMap<>();

    /**
     * Puts a new scale, with nothing queued, in range under the address (case does not matter),
     * replacing any scale that was there.
     */
    public static synchronized BodyScale putInRange(String address, String name) {
        BodyScale scale = new BodyScale(address, name);
        BodyScale old = IN_RANGE.put(key(address), scale);
        if (old != null) {
            old.loseLink();
        }
        return scale;
    }

    /**
     * A connected SDK service sees the link drop.
     */
    public static synchronized void takeOutOfRange(String address) {
        BodyScale old = IN_RANGE.remove(key(address));
        if (old != null) {
            old.loseLink();
        }
    }

    public static synchronized void clearRange() {
        for (BodyScale scale : new ArrayList<>(IN_RANGE.values())) {
            scale.loseLink();
        }
        IN_RANGE.clear();
    }

    /**
     * The scale in range under this address, or null.
     */
    public static synchronized BodyScale find(String address) {
        return address == null ? null : IN_RANGE.get(key(address));
    }

    public static synchronized List<BodyScale> inRange() {
        return new ArrayList<>(IN_RANGE.values());
    }

    private static String key(String address) {
        return address.toUpperCase(Locale.US);
    }

    private final String address;
    private final String name;
    private String packetFormat = "cf";
    private final List<String> pending = new ArrayList<>();
    private final List<String> received = new ArrayList<>();
    private Link link;

    private BodyScale(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    /**
     * "cf" or "0306".
     */
    public synchronized BodyScale setPacketFormat(String format) {
        if (!"cf".equals(format) && !"0306".equals(format)) {
            throw new IllegalArgumentException("Unknown packet format: " + format);
        }
        this.packetFormat = format;
        return this;
    }

    /**
     * Queues one measurement; it is sent at once if the scale is connected and has been sent a
     * command, otherwise when that happens.
     */
    public BodyScale queueMeasurement(double weightKg, int impedanceOhm) {
        Link target;
        String packet;
        synchronized (this) {
            packet = encode(weightKg, impedanceOhm);
            if (link == null || received.isEmpty()) {
                pending.add(packet);
                return this;
            }
            target = link;
        }
        target.onNotify(packet);
        return this;
    }

    /**
     * The hex commands the scale has been sent, oldest first.
     */
    public synchronized List<String> getReceivedCommands() {
        return new ArrayList<>(received);
    }

    /**
     * Called by the SDK's Bluetooth service when it connects.
     */
    public synchronized void attach(Link link) {
        this.link = link;
    }

    public synchronized void detach(Link link) {
        if (this.link == link) {
            this.link = null;
        }
    }

    /**
     * Called by the SDK's Bluetooth service for a command written to the scale; the measurements
     * waiting are sent after it.
     */
    public void write(String hex) {
        Link target;
        List<String> out;
        synchronized (this) {
            received.add(hex);
            target = link;
            out = new ArrayList<>(pending);
            pending.clear();
        }
        if (target != null) {
            for (String packet : out) {
                target.onNotify(packet);
            }
        }
    }

    private void loseLink() {
        Link target;
        synchronized (this) {
            target = link;
            link = null;
        }
        if (target != null) {
            target.onLinkLost();
        }
    }

    private String encode(double weightKg, int impedanceOhm) {
        byte[] bytes = new byte[20];
        int at;
        int weight;
        if ("cf".equals(packetFormat)) {
            bytes[0] = (byte) 0xCF;
            at = 1;
            weight = (int) Math.round(weightKg * 10);
        } else {
            bytes[0] = 0x03;
            bytes[1] = 0x06;
            at = 2;
            weight = (int) Math.round(weightKg * 100);
        }
        bytes[at] = (byte) (weight >> 8);
        bytes[at + 1] = (byte) weight;
        bytes[at + 2] = (byte) (impedanceOhm >> 8);
        bytes[at + 3] = (byte) impedanceOhm;
        int sum = 0;
        for (int i = 0; i < 10; i++) {
            sum += bytes[i] & 0xFF;
        }
        bytes[10] = (byte) sum;
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
