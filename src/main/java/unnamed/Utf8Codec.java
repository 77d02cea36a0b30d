/*
 * Converts between UTF-8 bytes and Java strings. decode turns a byte range into a String and
 * rejects truncated sequences. validateUtf8 checks a chunk of bytes and returns a small state, so
 * that a sequence split across chunks can be resumed in the next call. encodeUtf8 writes a
 * CharSequence into a bounded byte range. All three work on signed bytes, so lead and continuation
 * bytes are compared against negative thresholds.
 */
package unnamed;

public final class Utf8Codec extends Utf8Processor {

    @Override
    public final String decode(byte[] buffer, int offset, int length) throws InvalidDataException {
        // ORing the three values gives a negative result if any one of them is negative, so one
        // test checks them all; for example, buffer length 10, offset 4 and length 8 give 10-4-8 =
        // -2 and the exception below.
        if ((offset | length | (buffer.length - offset - length)) >= 0) {
            // No input byte yields more than one char: one-, two- and three-byte sequences give
            // one char and four-byte ones give two, so length chars always suffice.
            char[] buf = new char[length];
            int i = offset + length;
            int limit = 0;
            int k;
            while (offset < i && CoroutineUtils.isOneByte(buffer[offset])) {
                k = offset + 1;
                buf[limit++] = (char) buffer[offset];
                offset = k;
            }
            while (offset < i) {
                k = offset + 1;
                byte b0 = buffer[offset];
                if (CoroutineUtils.isOneByte(b0)) {
                    int c = limit + 1;
                    buf[limit] = (char) b0;
                    offset = k;

                    for (limit = c; offset < i && CoroutineUtils.isOneByte(buffer[offset]); limit++) {
                        c = offset + 1;
                        buf[limit] = (char) buffer[offset];
                        offset = c;
                    }
                } else {
                    int remaining;
                    // A signed byte below -32 is a lead below 0xE0 and is handled as a two-byte
                    // sequence; k >= i means its second byte lies past the range. A three-byte
                    // lead needs k below i - 1, and a four-byte lead needs k below i - 2.
                    if (b0 < -32) {
                        if (k >= i) {
                            throw InvalidDataException.invalidUtf8();
                        }

                        CoroutineUtils.handleTwoBytes(b0, buffer[k], buf, limit);
                        ++limit;
                        k = offset + 2;
                    } else if (b0 < -16) {
                        if (k >= i - 1) {
                            throw InvalidDataException.invalidUtf8();
                        }

                        remaining = offset + 2;
                        byte b1 = buffer[k];
                        k = remaining + 1;
                        CoroutineUtils.handleThreeBytes(b0, b1, buffer[remaining], buf, limit);
                        ++limit;
                    } else {
                        if (k >= i - 2) {
                            throw InvalidDataException.invalidUtf8();
                        }

                        remaining = offset + 2;
                        byte b1 = buffer[k];
                        int r = remaining + 1;
                        byte b2 = buffer[remaining];
                        k = r + 1;
                        CoroutineUtils.handleFourBytes(b0, b1, b2, buffer[r], buf, limit);
                        // A four-byte sequence encodes a code point above U+FFFF, which is written
                        // as a surrogate pair of two chars.
                        limit += 2;
                    }

                    offset = k;
                }
            }

            return new String(buf, 0, limit);
        } else {
            throw new ArrayIndexOutOfBoundsException(String.format("buffer length=%d, index=%d, size=%d", buffer.length, offset, length));
        }
    }

    // Returns 0 when complete, -1 when malformed, otherwise the state of an unfinished sequence
    @Override
    public final int validateUtf8(int state, byte[] bytes, int index, int limit) {
        // A nonzero state packs the unfinished sequence. Its low byte is the lead byte, and the
        // bytes above it, XORed against the lead's sign extension, hold any continuation bytes
        // already seen. When only the lead is stored, state >> 8 is all ones and its complement is
        // 0, which marks the second byte as not yet read.
        if (state != 0) {
            // The char that the previous chunk left unfinished is completed from this one first.
            if (index >= limit) {
                return state;
            }
            int b0 = (byte) state;
            if (b0 < -32) {
                // Leads below -62 (0xC0 and 0xC1) would be overlong, and continuation bytes run
                // from -128 to -65, so any value above -65 is not a continuation byte.
                if (b0 < -62 || bytes[index++] > -65) {
                    return -1;
                }
            } else if (b0 < -16) {
                int b1 = (byte) ~(state >> 8);
                if (b1 == 0) {
                    b1 = bytes[index++];
                    if (index >= limit) {
                        // For example, lead 0xE2 (-30) followed by 0x82 (-126) at the end of the
                        // chunk returns -30 ^ (-126 << 8) = 0x7DE2; on the next call (byte)
                        // ~(0x7DE2 >> 8) gives back 0x82.
                        return b0 ^ (b1 << 8);
                    }
                }
                // After 0xE0 the second byte must be at least 0xA0 to avoid overlong forms, and
                // after 0xED it must be below 0xA0 to exclude surrogate code points.
                if (b1 > -65 || (b0 == -32 && b1 < -96) || (b0 == -19 && b1 >= -96) || bytes[index++] > -65) {
                    return -1;
                }
            } else {
                int b1 = (byte) ~(state >> 8);
                int b2 = 0;
                if (b1 == 0) {
                    b1 = bytes[index++];
                    if (index >= limit) {
                        return b0 ^ (b1 << 8);
                    }
                } else {
                    b2 = (byte) (state >> 16);
                }
                if (b2 == 0) {
                    b2 = bytes[index++];
                    if (index >= limit) {
                        return b0 ^ (b1 << 8) ^ (b2 << 16);
                    }
                }
                // The shifted-sum test combines the lead's low four bits with the second byte and
                // is nonzero whenever the result would fall outside U+10000..U+10FFFF, such as
                // 0xF0 followed by a byte below 0x90, 0xF4 followed by 0x90 or above, or any lead
                // above 0xF4.
                if (b1 > -65 || (b0 << 28) + (b1 + 112) >> 30 != 0 || b2 > -65 || bytes[index++] > -65) {
                    return -1;
                }
            }
        }
        int offset = index;

        while (offset < limit && bytes[offset] >= 0) {
            ++offset;
        }

        if (offset >= limit) {
            return 0;
        }
        while (offset < limit) {
            int next = offset + 1;
            byte b0 = bytes[offset];
            if (b0 < 0) {
                if (b0 < -32) {
                    if (next >= limit) {
                        // The lead byte alone is the carried state for a two-byte sequence that is
                        // cut right after its lead.
                        return b0;
                    }

                    // This also rejects stray continuation bytes, which as signed bytes lie below
                    // -62.
                    if (b0 < -62 || bytes[next] > -65) {
                        return -1;
                    }

                    offset = next + 1;
                    continue;
                }

                if (b0 < -16) {
                    if (next >= limit - 1) {
                        // Fewer than two bytes follow the lead, so Utf8State builds the carried
                        // state from the bytes that remain.
                        return Utf8State.incompleteStateFor(bytes, next, limit);
                    }

                    int thirdIndex = next + 1;
                    byte b1 = bytes[next];
                    if (b1 <= -65 && (b0 != -32 || b1 >= -96) && (b0 != -19 || b1 < -96)) {
                        offset = thirdIndex + 1;
                        if (bytes[thirdIndex] <= -65) {
                            continue;
                        }
                    }
                    return -1;
                }

                // Lead bytes from -16 (0xF0) upward reach this four-byte path, and the shifted-sum
                // test below rejects those that cannot start a valid sequence.
                if (next >= limit - 2) {
                    return Utf8State.incompleteStateFor(bytes, next, limit);
                }

                int thirdIndex = next + 1;
                byte b1 = bytes[next];
                if (b1 > -65 || (b0 << 28) + (b1 + 112) >> 30 != 0) {
                    return -1;
                }

                int fourthIndex = thirdIndex + 1;
                if (bytes[thirdIndex] > -65) {
                    return -1;
                }

                next = fourthIndex + 1;
                if (bytes[fourthIndex] > -65) {
                    return -1;
                }
            }
            offset = next;
        }

        return 0;
    }

    @Override
    public final int encodeUtf8(CharSequence in, byte[] out, int offset, int len) {
        int inLength = in.length();
        int outIx = offset;
        // inLimit is the index just past the last byte the caller allows, and the return value is
        // the index just after the last byte written.
        int inLimit = offset + len;

        char c;
        int i;
        // ASCII fast path, one byte per char, which stops at the first char of 128 or more or when
        // room runs out.
        for (i = 0; i < inLength && (i + offset) < inLimit; ++i) {
            c = in.charAt(i);
            if (c >= 128) {
                break;
            }

            out[outIx + i] = (byte)c;
        }

        if (i == inLength) {
            return offset + inLength;
        } else {
            outIx += i;

            while (i < inLength) {
                c = in.charAt(i);
                if (c < 128 && outIx < inLimit) {
                    out[outIx] = (byte)c;
                    ++outIx;
                } else if (c < 2048 && outIx <= inLimit - 2) {
                    // For example, 'é' (233) gives 192 | 3 = 0xC3 followed by 128 | 41 = 0xA9.
                    out[outIx] = (byte)(192 | c >>> 6);
                    ++outIx;
                    out[outIx] = (byte)(128 | c & 63);
                    ++outIx;
                } else {
                    if ((c < '\ud800' || '\udfff' < c) && outIx <= inLimit - 3) {
                        out[outIx] = (byte)(224 | c >>> 12);
                        ++outIx;
                        out[outIx] = (byte)(128 | c >>> 6 & 63);
                        ++outIx;
                        out[outIx] = (byte)(128 | c & 63);
                        ++outIx;
                    } else {
                        // Every char that did not fit in the branches above also ends up here; for
                        // example, 'a' with outIx equal to inLimit fails all three earlier tests
                        // and throws ArrayIndexOutOfBoundsException, unless the char is a
                        // surrogate without its partner.
                        if (outIx > inLimit - 4) {
                            if ('\ud800' <= c && c <= '\udfff' && (i + 1 == inLength || !Character.isSurrogatePair(c, in.charAt(i + 1)))) {
                                throw new UnpairedSurrogateException(i, inLength);
                            }

                            throw new ArrayIndexOutOfBoundsException("Failed writing " + c + " at index " + outIx);
                        }

                        char low;
                        if (i + 1 != in.length()) {
                            // A valid pair uses both chars: i moves past the low surrogate here
                            // and again before continue, which skips the increment at the end of
                            // the loop.
                            ++i;
                            low = in.charAt(i);
                            if (Character.isSurrogatePair(c, low)) {
                                int codePoint = Character.toCodePoint(c, low);
                                out[outIx] = (byte)(240 | codePoint >>> 18);
                                ++outIx;
                                out[outIx] = (byte)(128 | codePoint >>> 12 & 63);
                                ++outIx;
                                out[outIx] = (byte)(128 | codePoint >>> 6 & 63);
                                ++outIx;
                                out[outIx] = (byte)(128 | codePoint & 63);
                                ++outIx;
                                ++i;
                                continue;
                            }
                        }

                        // Reached for a low surrogate that comes first, a high surrogate at the
                        // end of the input, or a high surrogate not followed by its low partner.
                        throw new UnpairedSurrogateException(i - 1, inLength);
                    }
                }

                ++i;
            }

            return outIx;
        }
    }


}
