/*
 * Immutable settings for the detector: the fallback charset and an optional pair of UTF-32
 * charsets. Each modifier returns a fresh instance, so chained calls such as
 * defaults().fallbackCharset(cs).enableUtf32(be, le) keep earlier settings and leave the original
 * unchanged.
 */
package dev.garrania.util.ued;

import java.nio.charset.Charset;
import java.util.Objects;
import java.util.Optional;

@SuppressWarnings("unused")
public final class UnicodeEncodingDetectorConfig {
    public final Charset fallbackCharset;

    /**
     * Null means UTF-32 detection is off; utf32Enabled and both Optional getters read only this
     * field.
     */
    private final Utf32Extension utf32Extension;

    /**
     * Starts from the platform default charset with UTF-32 off.
     */
    public static UnicodeEncodingDetectorConfig defaults() {
        return new UnicodeEncodingDetectorConfig(Charset.defaultCharset(), null);
    }

    public Charset fallbackCharset() {
        return fallbackCharset;
    }

    public UnicodeEncodingDetectorConfig fallbackCharset(Charset fallbackCharset) {
        return new UnicodeEncodingDetectorConfig(Objects.requireNonNull(fallbackCharset), utf32Extension);
    }

    public boolean utf32Enabled() {
        return utf32Extension != null;
    }

    public Optional<Charset> utf32BigEndianCharset() {
        return Optional.ofNullable(utf32Extension).map(Utf32Extension::utf32BigEndianCharset);
    }

    public Optional<Charset> utf32LittleEndianCharset() {
        return Optional.ofNullable(utf32Extension).map(Utf32Extension::utf32LittleEndianCharset);
    }

    public UnicodeEncodingDetectorConfig enableUtf32(Charset utf32BigEndianCharset, Charset utf32LittleEndianCharset) {
        // Both charsets must be non-null, so an enabled extension always yields present Optionals.
        return new UnicodeEncodingDetectorConfig(fallbackCharset, new Utf32Extension(Objects.requireNonNull(utf32BigEndianCharset), Objects.requireNonNull(utf32LittleEndianCharset)));
    }

    public UnicodeEncodingDetectorConfig disableUtf32() {
        return new UnicodeEncodingDetectorConfig(fallbackCharset, null);
    }

    private UnicodeEncodingDetectorConfig(Charset fallbackCharset, Utf32Extension utf32Extension) {
        this.fallbackCharset = fallbackCharset;
        this.utf32Extension = utf32Extension;
    }
}
