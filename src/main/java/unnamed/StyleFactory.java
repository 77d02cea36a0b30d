/*
 * Holds the reader's text settings in mutable public fields with defaults: a light grey background
 * and black text. It also holds two verse number presets, read from colour resources when it is
 * constructed. Callers adjust the fields and then call resolve, which copies them into an
 * immutable ThemeColors and loads the typeface. Field changes made later only show after another
 * resolve.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import org.syretra.app.ugb.statenvertaling.R;

/**
 * The reader's text settings as stored in preferences; resolve turns them into ThemeColors.
 */
public final class StyleFactory {

    public String font = "sans-serif";
    public int textSize = 16;
    public float lineSpacing = 1.2f;
    public int backgroundColor = 0xFFF7F7F7;
    public int foregroundColor = 0xFF000000;
    public int numberColor;
    public int titleColor = 0xFF000000;
    public int highlightColor = 0xFFCCCCCC;
    public int secondaryColor = 0xFF666666;
    public boolean coloredNumbers = true;

    /**
     * Verse number colours of the day and night presets.
     */
    public final int dayNumberColor;
    public final int nightNumberColor;

    public StyleFactory(Context context) {
        dayNumberColor = ContextCompat.getColor(context, R.color.verseColorLight);
        nightNumberColor = ContextCompat.getColor(context, R.color.verseColorDark);
        // Numbers start with the day preset, matching the light default background, which
        // isNightMode judges not dark.
        numberColor = dayNumberColor;
    }

    /**
     * True when the background is dark.
     */
    public boolean isNightMode() {
        // The weighted sum is at most 255 × 1000, so the int math cannot overflow. The default
        // 0xFFF7F7F7 gives 247, not dark, and black gives 0, dark. Alpha is ignored.
        int c = backgroundColor;
        return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000 < 128;
    }

    public boolean isDark() {
        return isNightMode();
    }

    /**
     * Loads the typeface and picks the colours. Numbers take the text colour unless coloured
     * numbers are on.
     */
    public ThemeColors resolve(Context context) {
        // The settings map by position: secondaryColor becomes accentColor, titleColor becomes
        // headingColor and highlightColor becomes linkColor. With coloredNumbers off, numbers take
        // foregroundColor. The font name is kept next to the loaded typeface.
        return new ThemeColors(foregroundColor, secondaryColor, titleColor,
                coloredNumbers ? numberColor : foregroundColor, backgroundColor, highlightColor,
                textSize, FontLoader.load(context, font), font, lineSpacing);
    }

    /**
     * Resolved style: colours, size, typeface and line spacing of the reader text.
     */
    public static final class ThemeColors {
        public final int textColor;
        /**
         * Secondary colour, for italic additions.
         */
        public final int accentColor;
        public final int headingColor;
        public final int numberColor;
        public final int backgroundColor;
        /**
         * Background of selected and flashing verses.
         */
        public final int linkColor;
        public final int textSize;
        public final Typeface typeface;
        public final String fontName;
        /**
         * Copied from StyleFactory.lineSpacing, which is 1.2 by default.
         */
        public final float lineSpacing;

        public ThemeColors(int textColor, int accentColor, int headingColor, int numberColor,
                           int backgroundColor, int linkColor, int textSize, Typeface typeface,
                           String fontName, float lineSpacing) {
            this.textColor = textColor;
            this.accentColor = accentColor;
            this.headingColor = headingColor;
            this.numberColor = numberColor;
            this.backgroundColor = backgroundColor;
            this.linkColor = linkColor;
            this.textSize = textSize;
            this.typeface = typeface;
            this.fontName = fontName;
            this.lineSpacing = lineSpacing;
        }
    }
}
