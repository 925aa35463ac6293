// Stand-in for the support library's mediarouter-v7 MediaRouteSelector (not served here): the
// control categories a route must offer.
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {
    private final List<String> categories;

    MediaRouteSelector(List<String> categories) {
        this.categories = categories;
    }

    boolean matches(List<String> routeCategories) {
        for (String category : categories) {
            if (routeCategories.contains(category)) {
                return true;
            }
        }
        return false;
    }

    public static final class Builder {
        private final List<String> categories = new ArrayList<>();

        public Builder addControlCategory(String category) {
            categories.add(category);
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<>(categories));
        }
    }
}
