/*
 * Holds the charsets used for big- and little-endian UTF-32 marks.
 */
package dev.garrania.util.ued;

import java.nio.charset.Charset;

record Utf32Extension(Charset utf32BigEndianCharset, Charset utf32LittleEndianCharset) {}
