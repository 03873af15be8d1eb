/* Stand-in for the persistence framework's MetaDataUtil: table definitions read from the database's own metadata. */
package com.adventnet.db.persistence.metadata.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.metadata.MetaDataException;
import com.adventnet.db.persistence.metadata.PrimaryKeyDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MetaDataUtil {
    public static TableDefinition getTableDefinitionByName(String tableName) throws MetaDataException {
        try {
            DatabaseMetaData metaData = RelationalAPI.getInstance().getConnection().getMetaData();
            try (ResultSet tables = metaData.getTables(null, null, tableName.toUpperCase(), null)) {
                if (!tables.next()) {
                    throw new MetaDataException("No such table: " + tableName);
                }
            }
            List<String> keys = new ArrayList<>();
            try (ResultSet rs = metaData.getPrimaryKeys(null, null, tableName.toUpperCase())) {
                while (rs.next()) {
                    keys.add(rs.getString("COLUMN_NAME"));
                }
            }
            return new TableDefinition(keys.isEmpty() ? null : new PrimaryKeyDefinition(keys));
        } catch (SQLException e) {
            throw new MetaDataException(e.getMessage());
        }
    }
}
