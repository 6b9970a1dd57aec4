package app.text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class TextCharsets {
    /**
     * The charset used to read bundled text, such as the splash page.
     */
    public static final Charset defaultCharset = StandardCharsets.UTF_8;
}
