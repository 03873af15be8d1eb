package com.calvodex.servicedesk.imports;

import com.adventnet.client.components.table.web.*;
import com.adventnet.client.view.web.*;
import com.adventnet.customview.*;
import com.adventnet.customview.service.*;
import com.adventnet.ds.query.*;
import com.adventnet.model.table.*;
import com.adventnet.persistence.*;
import com.adventnet.servicedesk.utils.*;
import com.calvodex.jobscheduler.*;
import com.calvodex.sdpod.v3api.*;
import com.calvodex.sdpod.v3api.entity.*;
import com.calvodex.sdpod.v3api.message.*;
import com.calvodex.servicedesk.common.*;
import com.calvodex.servicedesk.mailutils.*;
import java.util.*;
import javax.servlet.http.HttpServletRequest;
import org.json.*;

public class DefaultImportAgent {
    public DefaultImportAgent(String module) {
        throw new UnsupportedOperationException("Solution import: SolutionImportAgent prepares each row of an import file");
    }

    public void constructInputJsonFromMappings(JSONObject inputJSON, String cellValue, Field field) throws Exception {
        throw new UnsupportedOperationException("Solution import: SolutionImportAgent prepares each row of an import file");
    }

    public Boolean isAuthorizedForEntityOperation(EntityOperation entityOperation, Long parentId, Long entityId, JSONObject inputData) throws Exception {
        throw new UnsupportedOperationException("Solution import: SolutionImportAgent prepares each row of an import file");
    }

    public JSONObject getInputData(String parentEntityName, Long parentEntityId, Entity entity, Properties mappings, Vector headers, Vector rowData) throws Exception {
        throw new UnsupportedOperationException("Solution import: SolutionImportAgent prepares each row of an import file");
    }

    public JSONObject preProcessDataBeforeImport(String entityName, JSONObject inputData, EntityOperation operation, String reqPath, Long entityID, Properties entityDefaultValueMappings) throws Exception {
        throw new UnsupportedOperationException("Solution import: SolutionImportAgent prepares each row of an import file");
    }
}
