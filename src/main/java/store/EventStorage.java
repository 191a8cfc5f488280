package store;

import runtime.StoreQuery;

/** Where transport events and their contexts are kept. */
public interface EventStorage {
    /** Runs the query in one transaction and returns its result. */
    Object inTransaction(StoreQuery query);
}
