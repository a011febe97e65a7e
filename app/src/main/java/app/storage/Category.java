package app.storage;

import io.realm.RealmObject;
import io.realm.app_storage_CategoryRealmProxyInterface;

/**
 * Realm model. The realmGet$ and realmSet$ accessors of the proxy interface read and write
 * categoryId and rank; the public accessors go through them.
 */
public class Category extends RealmObject implements app_storage_CategoryRealmProxyInterface {

    private int categoryId;

    private int rank;

    // Accessors required by the Realm proxy interface.
    @Override
    public int realmGet$categoryId() {
        return this.categoryId;
    }

    @Override
    public int realmGet$rank() {
        return this.rank;
    }

    @Override
    public void realmSet$categoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void realmSet$rank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        // Goes through the interface accessor rather than the field.
        return realmGet$rank();
    }
    public void setCategoryId(int categoryId) {
        realmSet$categoryId(categoryId);
    }

    public void setRank(int rank) {
        realmSet$rank(rank);
    }

}
