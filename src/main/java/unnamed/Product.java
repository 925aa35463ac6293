package unnamed;

import java.util.EnumSet;

import tv.elvelin.R;

/**
 * In-app products; the name keys the state in "iap_prefs", the product id is the store's sku.
 */
public enum Product {
    NO_ADS("no_ads", R.string.product_no_ads),
    TORRENT_STREAM("torrent_stream", R.string.product_torrent_stream);

    private final String productId;
    private final int titleResId;

    Product(String productId, int titleResId) {
        this.productId = productId;
        this.titleResId = titleResId;
    }

    public static Product fromProductId(String productId) {
        for (Product product : values()) {
            if (product.productId.equals(productId)) {
                return product;
            }
        }
        throw new IllegalArgumentException("Unknown product " + productId);
    }

    public static EnumSet<Product> available() {
        return EnumSet.allOf(Product.class);
    }

    public String getProductId() {
        return productId;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
