package app.storage;

import io.realm.RealmObject;
import io.realm.l_2;

/**
 * Realm model. a() and b() read, and c() and d() write, categoryId and rank; the public accessors
 * go through them.
 */
public class Category extends RealmObject implements l_2 {

    private int categoryId;

    private int rank;

    // Accessors required by the Realm proxy interface.
    @Override
    public int a() {
        return this.categoryId;
    }

    @Override
    public int b() {
        return this.rank;
    }

    @Override
    public void c(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void d(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        // Goes through the interface accessor rather than the field.
        return b();
    }
    public void setCategoryId(int categoryId) {
        c(categoryId);
    }

    public void setRank(int rank) {
        d(rank);
    }

}
