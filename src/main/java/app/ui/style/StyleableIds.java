/*
 * Tables of styleable attribute ids. Each index constant gives the position of an attribute within
 * its array; for example, GifView_paused points at the second entry of GifView.
 */
package app.ui.style;

/**
 * Android styleable attribute constants.
 */
public final class StyleableIds {
    public static final int[] CustomTheme = {
        0x7f030174
    };
    public static final int CustomTheme_gifViewStyle = 0;
    public static final int[] GifView = {
        0x7f030173, 0x7f030264
    };
    public static final int GifView_gif = 0;
    public static final int GifView_paused = 1;

}
