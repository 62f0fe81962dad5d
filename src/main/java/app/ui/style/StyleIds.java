package app.ui.style;

/**
 * Android style ID constants.
 */
public final class StyleIds {
    /**
     * Must stay equal to the ID the app's resources assign to this style.
     */
    public static final int Widget_GifView = 2131755624;
}
