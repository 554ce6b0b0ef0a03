package com.xiaomi.market.model;

import com.xiaomi.market.db.Db;

/**
 * Lets subclasses save or delete themselves through the Db.MAIN database.
 */
public abstract class DatabaseModel {
    public void save() {
        Db.MAIN.save(this);
    }

    public void delete() {
        Db.MAIN.delete(this);
    }
}
