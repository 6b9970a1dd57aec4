package text;

import kotlin.text.StringsKt;

/**
 * Stand-in for Kotlin's default-argument bridge of startsWith: bit 2 of mask means ignoreCase was
 * left at its default, false.
 */
public final class StringMatching {
    public static boolean startsWith(String text, String prefix, boolean ignoreCase, int mask) {
        return StringsKt.startsWith(text, prefix, (mask & 2) == 0 && ignoreCase);
    }
}
