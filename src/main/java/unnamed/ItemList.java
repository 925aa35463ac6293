/*
 * Serializable id-indexed collection: getIds lists the ids, and getItem returns the SignedPayload
 * for one of them.
 */
package unnamed;

import java.io.Serializable;

public abstract class ItemList implements Serializable {
    public abstract int [] getIds();

    public abstract SignedPayload getItem(int id);
}
