/*
 * Immutable result pairing a detected charset with its byte-order-mark length.
 */
package dev.garrania.util.ued;

import java.nio.charset.Charset;

public record DetectedEncoding(Charset charset, int bomLength) {}
