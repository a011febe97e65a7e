/*
 * Opens the default Realm and upserts Category rows keyed by categoryId. The constructor must run
 * first, because it calls Realm.init with the given context.
 */
package app.storage;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.exceptions.RealmMigrationNeededException;

public class RealmManager {

    private static Realm realm;

    public RealmManager(Context context) {
        Realm.init(context);
    }

    public Realm openRealm() {

        RealmConfiguration config = new RealmConfiguration.Builder().build();

        // If the stored schema no longer matches the models, the whole database file is deleted
        // and recreated, so every saved category is lost; a failure on the retry is rethrown.
        try {
           return Realm.getInstance(config);
        } catch (RealmMigrationNeededException e){
            // Schema changed: drop the old file and open a fresh one
            try {
                Realm.deleteRealm(config);
                return Realm.getInstance(config);
            } catch (Exception ex){
                String msg = "Realm ex : " + ex.getMessage();
                throw ex;
            }
        }

    }

    public void saveCategory(final int categoryId,final int rank) {
        realm = openRealm();

        // executeTransaction runs the block synchronously and commits it, or cancels it if the
        // block throws.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmQuery<Category> categoryQuery = realm.where(Category.class);

                categoryQuery.equalTo("categoryId",categoryId);

                // Takes the first row with this id and creates one when none exists, so repeated
                // saves update a single row.
                Category categoryInfo = categoryQuery.findFirst();

                if ( categoryInfo == null ) {
                    categoryInfo = realm.createObject(Category.class);
                    categoryInfo.setCategoryId(categoryId);
                    categoryInfo.setRank(rank);
                } else {
                    categoryInfo.setCategoryId(categoryId);
                    categoryInfo.setRank(rank);
                }
            }
        });
    }
}
