package com.adventnet.servicedesk.kbase.util;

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

public class TopicUtil {
    public static TopicUtil getInstance() throws Exception {
        throw new UnsupportedOperationException("Solution import: SolutionImportAgent prepares each row of an import file");
    }

    public Boolean isTrashedTopic(Long topicId) throws Exception {
        throw new UnsupportedOperationException("Solution import: SolutionImportAgent prepares each row of an import file");
    }
}
