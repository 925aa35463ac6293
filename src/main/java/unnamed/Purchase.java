package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: its JSON data and the store's signature.
 * State 0 is purchased.
 */
public class Purchase {
    private final String jsonPurchaseInfo;
    private final String signature;
    private final String productId;
    private final int state;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.jsonPurchaseInfo = jsonPurchaseInfo;
        this.signature = signature;
        productId = json.getString("productId");
        state = json.optInt("purchaseState", -1);
    }

    public String getJsonPurchaseInfo() {
        return jsonPurchaseInfo;
    }

    public String getSignature() {
        return signature;
    }

    public String getProductId() {
        return productId;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return jsonPurchaseInfo;
    }
}
