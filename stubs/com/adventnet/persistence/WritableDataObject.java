/* Stand-in for the persistence framework's WritableDataObject, the data object that callers create. */
package com.adventnet.persistence;

public class WritableDataObject extends DataObject {
}
