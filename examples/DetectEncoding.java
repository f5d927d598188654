/*
 * Detects each named file's encoding from its leading bytes with a reused detector, then decodes
 * only the bytes after the BOM so the mark never appears in the printed text.
 */
import dev.garrania.util.ued.DetectedEncoding;
import dev.garrania.util.ued.UnicodeEncodingDetector;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Prints each named file's detected charset, BOM length and text, with UTF-32 detection on and
 * UTF-8 as the fallback charset.
 */
public final class DetectEncoding {
    public static void main(String[] args) throws Exception {
        // init takes a configuration callback; the fallback charset is returned with BOM length 0
        // whenever no enabled BOM matches the start of the file.
        UnicodeEncodingDetector detector = UnicodeEncodingDetector.init(c -> c
                .fallbackCharset(StandardCharsets.UTF_8)
                .enableUtf32(Charset.forName("UTF-32BE"), Charset.forName("UTF-32LE")));
        for (String file : args) {
            byte[] bytes = Files.readAllBytes(Path.of(file));
            DetectedEncoding encoding = detector.detect(bytes);
            // Offset bomLength and length bytes.length - bomLength skip the mark, e.g. a 10-byte
            // file with a 3-byte UTF-8 BOM decodes bytes 3 to 9 only.
            String text = new String(bytes, encoding.bomLength(), bytes.length - encoding.bomLength(), encoding.charset());
            System.out.println(file + ": " + encoding.charset() + ", BOM length " + encoding.bomLength());
            System.out.println(text);
        }
    }
}
