/*
 * Picks a charset for a byte array by matching a byte-order mark at its start, falling back to the
 * configured charset when none matches. Instances come only from init, which applies a caller
 * function to the default config. That config fixes whether UTF-32 marks are tested and which
 * charsets they map to. detect hands off to parseBom, which tests marks in a fixed order and
 * returns the first match.
 */
package dev.garrania.util.ued;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;

@SuppressWarnings("unused")
public final class UnicodeEncodingDetector {
    public final UnicodeEncodingDetectorConfig config;

    private static final int NO_BOM = 0;
    private static final int UTF_8_BOM_LENGTH = 3;
    private static final int UTF_16_BOM_LENGTH = 2;
    private static final int UTF_32_BOM_LENGTH = 4;

    public static UnicodeEncodingDetector init() {
        return init(UnaryOperator.identity());
    }

    /**
     * The function receives the defaults and may return a changed copy built with the config's
     * modifier methods.
     */
    public static UnicodeEncodingDetector init(UnaryOperator<UnicodeEncodingDetectorConfig> confF) {
        return new UnicodeEncodingDetector(confF.apply(UnicodeEncodingDetectorConfig.defaults()));
    }

    public UnicodeEncodingDetectorConfig config() {
        return config;
    }

    /**
     * Longest mark this detector can match: 4 with UTF-32 enabled, else 3 for UTF-8. That many
     * leading bytes are enough to detect any mark it knows.
     */
    public int bomMaxLength() {
        return config.utf32Enabled() ? UTF_32_BOM_LENGTH : UTF_8_BOM_LENGTH;
    }

    /**
     * Throws NullPointerException on null. Arrays that are too short or carry no known mark yield
     * the fallback charset with bomLength 0. For example, EF BB BF 41 gives UTF-8 with length 3.
     */
    public DetectedEncoding detect(byte[] bytes) {
        return parseBom(Objects.requireNonNull(bytes)).orElseGet(() -> new DetectedEncoding(config.fallbackCharset, NO_BOM));
    }

    private UnicodeEncodingDetector(UnicodeEncodingDetectorConfig config) {
        this.config = config;
    }

    private Optional<DetectedEncoding> parseBom(byte[] bytes) {
        // UTF-32 is tested before UTF-16 because the little-endian UTF-32 mark FF FE 00 00 starts
        // with the UTF-16LE mark FF FE. With UTF-32 disabled, those bytes give UTF-16LE.
        if (config.utf32Enabled() && bytes.length >= UTF_32_BOM_LENGTH) {
            if (isUtf32BigEndianBom(bytes[0], bytes[1], bytes[2], bytes[3])) {
                return config.utf32BigEndianCharset().map(cs -> new DetectedEncoding(cs, UTF_32_BOM_LENGTH));
            } else if (isUtf32LittleEndianBom(bytes[0], bytes[1], bytes[2], bytes[3])) {
                return config.utf32LittleEndianCharset().map(cs -> new DetectedEncoding(cs, UTF_32_BOM_LENGTH));
            }
        }

        if (bytes.length >= UTF_8_BOM_LENGTH && isUtf8Bom(bytes[0], bytes[1], bytes[2])) {
            return Optional.of(new DetectedEncoding(StandardCharsets.UTF_8, UTF_8_BOM_LENGTH));
        }

        if (bytes.length >= UTF_16_BOM_LENGTH) {
            if (isUtf16BigEndianBom(bytes[0], bytes[1])) {
                return Optional.of(new DetectedEncoding(StandardCharsets.UTF_16BE, UTF_16_BOM_LENGTH));
            } else if (isUtf16LittleEndianBom(bytes[0], bytes[1])) {
                return Optional.of(new DetectedEncoding(StandardCharsets.UTF_16LE, UTF_16_BOM_LENGTH));
            }
        }

        return Optional.empty();
    }

    private boolean isUtf32BigEndianBom(byte b1, byte b2, byte b3, byte b4) {
        return b1 == 0x00 && b2 == 0x00 && b3 == (byte) 0xFE && b4 == (byte) 0xFF;
    }

    private boolean isUtf32LittleEndianBom(byte b1, byte b2, byte b3, byte b4) {
        return b1 == (byte) 0xFF && b2 == (byte) 0xFE && b3 == 0x00 && b4 == 0x00;
    }

    private boolean isUtf8Bom(byte b1, byte b2, byte b3) {
        return b1 == (byte) 0xEF && b2 == (byte) 0xBB && b3 == (byte) 0xBF;
    }

    private boolean isUtf16BigEndianBom(byte b1, byte b2) {
        return b1 == (byte) 0xFE && b2 == (byte) 0xFF;
    }

    private boolean isUtf16LittleEndianBom(byte b1, byte b2) {
        return b1 == (byte) 0xFF && b2 == (byte) 0xFE;
    }
}
