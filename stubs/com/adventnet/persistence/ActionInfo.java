/* Stand-in for the persistence framework's ActionInfo: a row added to or updated in a data object, not yet written. */
package com.adventnet.persistence;

public class ActionInfo {
    public static final int INSERT = 1;
    public static final int UPDATE = 2;
    private final int operation;
    private final Row value;

    ActionInfo(int operation, Row value) {
        this.operation = operation;
        this.value = value;
    }

    public int getOperation() {
        return operation;
    }

    public Row getValue() {
        return value;
    }
}
