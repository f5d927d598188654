/*
 * Builds detectors through init, either bare or with a configuration callback, and compares each
 * detect result with an expected DetectedEncoding of charset and BOM length, covering defaults, a
 * chosen fallback, UTF-32 switching and bomMaxLength.
 */
package dev.garrania.util.ued;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class UnicodeEncodingDetectorTest {
    private static final Charset UTF_32BE = Charset.forName("UTF-32BE");
    private static final Charset UTF_32LE = Charset.forName("UTF-32LE");

    /**
     * Casting lets values above 127 fit in a signed byte, e.g. 0xEF becomes -17, while char
     * literals such as 'a' widen to 97.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    void defaultsDetectUtf8AndUtf16BomsAndFallBackOtherwise() {
        UnicodeEncodingDetector detector = UnicodeEncodingDetector.init();
        // With no configuration, the expected fallback is the platform default charset.
        Charset fallback = Charset.defaultCharset();

        assertEquals(new DetectedEncoding(StandardCharsets.UTF_8, 3), detector.detect(bytes(0xEF, 0xBB, 0xBF, 'a')));
        assertEquals(new DetectedEncoding(StandardCharsets.UTF_16BE, 2), detector.detect(bytes(0xFE, 0xFF, 0, 'a')));
        // With UTF-32 off, FF FE 00 00 is read as a 2-byte UTF-16LE BOM followed by two content
        // bytes.
        assertEquals(new DetectedEncoding(StandardCharsets.UTF_16LE, 2), detector.detect(bytes(0xFF, 0xFE, 0, 0)));
        assertEquals(new DetectedEncoding(fallback, 0), detector.detect(bytes('a', 'b', 'c', 'd')));
        // A truncated BOM, a single byte or empty input matches nothing and falls back with length
        // 0; null is rejected.
        assertEquals(new DetectedEncoding(fallback, 0), detector.detect(bytes(0xEF, 0xBB)));
        assertEquals(new DetectedEncoding(fallback, 0), detector.detect(bytes(0xFE)));
        assertEquals(new DetectedEncoding(fallback, 0), detector.detect(new byte[0]));
        assertThrows(NullPointerException.class, () -> detector.detect(null));
    }

    @Test
    void chosenFallbackCharsetIsUsedWhenNoBomMatches() {
        UnicodeEncodingDetector detector = UnicodeEncodingDetector.init(c -> c.fallbackCharset(StandardCharsets.ISO_8859_1));

        assertEquals(new DetectedEncoding(StandardCharsets.ISO_8859_1, 0), detector.detect(bytes('a', 'b')));
        // A null fallback fails while init runs the callback, not later in detect.
        assertThrows(NullPointerException.class, () -> UnicodeEncodingDetector.init(c -> c.fallbackCharset(null)));
    }

    @Test
    void utf32IsDetectedOnlyWhenEnabled() {
        UnicodeEncodingDetector detector = UnicodeEncodingDetector.init(c -> c.enableUtf32(UTF_32BE, UTF_32LE));

        assertEquals(new DetectedEncoding(UTF_32BE, 4), detector.detect(bytes(0, 0, 0xFE, 0xFF)));
        // FF FE 00 00 matches both the UTF-32LE and UTF-16LE marks; with UTF-32 enabled the 4-byte
        // match wins.
        assertEquals(new DetectedEncoding(UTF_32LE, 4), detector.detect(bytes(0xFF, 0xFE, 0, 0)));
        // Three bytes are too short for the UTF-32LE mark, so the UTF-16LE match applies.
        assertEquals(new DetectedEncoding(StandardCharsets.UTF_16LE, 2), detector.detect(bytes(0xFF, 0xFE, 0)));
        assertEquals(new DetectedEncoding(StandardCharsets.UTF_8, 3), detector.detect(bytes(0xEF, 0xBB, 0xBF, 0)));

        // disableUtf32 after enableUtf32 turns detection off again.
        UnicodeEncodingDetector disabled = UnicodeEncodingDetector.init(c -> c.enableUtf32(UTF_32BE, UTF_32LE).disableUtf32());
        assertEquals(new DetectedEncoding(StandardCharsets.UTF_16LE, 2), disabled.detect(bytes(0xFF, 0xFE, 0, 0)));
        assertEquals(new DetectedEncoding(Charset.defaultCharset(), 0), disabled.detect(bytes(0, 0, 0xFE, 0xFF)));

        assertThrows(NullPointerException.class, () -> UnicodeEncodingDetector.init(c -> c.enableUtf32(null, UTF_32LE)));
        assertThrows(NullPointerException.class, () -> UnicodeEncodingDetector.init(c -> c.enableUtf32(UTF_32BE, null)));
    }

    @Test
    void bomMaxLengthCoversEveryEnabledBom() {
        // Three is the UTF-8 BOM length when only UTF-8 and UTF-16 are enabled, and enabling
        // UTF-32 raises the maximum to four.
        assertEquals(3, UnicodeEncodingDetector.init().bomMaxLength());
        assertEquals(4, UnicodeEncodingDetector.init(c -> c.enableUtf32(UTF_32BE, UTF_32LE)).bomMaxLength());
    }
}
