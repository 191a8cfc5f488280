package model;

import java.util.List;

/** The batch that is posted: its log requests, encoded as {"logRequest":[...]}. */
public final class LogBatch {
    public final List<?> logRequests;

    public LogBatch(List<?> logRequests) {
        this.logRequests = logRequests;
    }
}
