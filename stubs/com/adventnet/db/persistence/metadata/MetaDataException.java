/* Stand-in for the persistence framework's MetaDataException: no table of that name. */
package com.adventnet.db.persistence.metadata;

public class MetaDataException extends Exception {
    public MetaDataException(String message) {
        super(message);
    }
}
