/*
 * Maps a media type to its placeholder drawable: IMAGE, VIDEO and AUDIO each have their own, and
 * any other type takes the default branch.
 */
package unnamed;

public final class PlaceholderResources {

    // Values are drawable resource ids
    public static int getPlaceholderResource(MediaType mediaType) {
        int result;
        // A null media type throws NullPointerException here, because switching on an enum
        // dereferences it.
        switch (mediaType) {
            case IMAGE:
                result = 2130837717;
                break;
            case VIDEO:
                result = 2130837718;
                break;
            case AUDIO:
                result = 2130837714;
                break;
            default:
                result = 2130837715;
                break;
        }
        return result;
    }
}
