/*
 * Tells whether a solution topic is trashed by reading its ISTRASHED flag.
 */
package com.adventnet.servicedesk.kbase.util;

import com.adventnet.servicedesk.utils.DataAccessUtil;


/**
 * The topics that solutions are filed under.
 */
public class TopicUtil {
	private static final TopicUtil INSTANCE = new TopicUtil();

	public static TopicUtil getInstance() {
		return INSTANCE;
	}

	/** Whether the topic is in the trash; a topic that does not exist is not. */
	public Boolean isTrashedTopic(Long topicId) throws Exception {
		// Boolean.TRUE.equals gives false when there is no row, since getValue then returns null,
		// and also for false or for any value that is not a Boolean, such as a numeric 1.
		return Boolean.TRUE.equals(DataAccessUtil.getInstance().getValue("SELECT ISTRASHED FROM TopicDefinition WHERE TOPICID = ?", topicId));
	}
}
