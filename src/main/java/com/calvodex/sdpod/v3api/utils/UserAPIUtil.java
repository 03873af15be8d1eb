/*
 * Changes and checks technicians' sites through the UserSite table. Both site updates go through
 * updateSites, which checks the site and every id before it writes, so one bad id leaves UserSite
 * untouched. Refusals come back as formatted resource-bundle messages, not as exceptions.
 */
package com.calvodex.sdpod.v3api.utils;

import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.adventnet.servicedesk.utils.SDResourceBundle;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;

import java.text.MessageFormat;
import java.util.List;

/**
 * Users as the API sees them: their sites (table UserSite) and who may manage them.
 */
public class UserAPIUtil {
	private static final UserAPIUtil INSTANCE = new UserAPIUtil();

	public static UserAPIUtil getInstance() {
		return INSTANCE;
	}

	/** Associates each technician with the site; returns the message of a refusal (nothing is then written), else null. */
	public String associateSiteToTech(String[] techIds, Long siteId) throws Exception {
		// MERGE with KEY (USERID, SITEID) inserts only pairs that are missing, so repeating an
		// association adds no duplicate row.
		return updateSites(techIds, siteId, "MERGE INTO UserSite (USERID, SITEID) KEY (USERID, SITEID) VALUES (?, ?)");
	}

	/** Dissociates each technician from the site; returns the message of a refusal (nothing is then written), else null. */
	public String dissociateSiteToTech(String[] techIds, Long siteId) throws Exception {
		// Deleting a pair that is absent is no error.
		return updateSites(techIds, siteId, "DELETE FROM UserSite WHERE USERID = ? AND SITEID = ?");
	}

	private String updateSites(String[] techIds, Long siteId, String sql) throws Exception {
		DataAccessUtil dau = DataAccessUtil.getInstance();
		SDResourceBundle bundle = new SDResourceBundle(null);
		// A null or unknown site id refuses the whole call; 42, for example, gives the
		// site-invalid message naming 42.
		if (siteId == null || dau.execute("SELECT 1 FROM SDOrganization WHERE ORG_ID = ?", siteId).isEmpty()) {
			return MessageFormat.format(bundle.getString("sdp.admin.technician.site.invalid"), String.valueOf(siteId));
		}
		// This first pass only validates, so a refusal on the third id leaves the first two
		// unwritten. Each id must be all digits and name a technician.
		for (String techId : techIds) {
			if (!techId.matches("\\d+") || !ServiceDeskUtil.getInstance().isTechnicianCheck(Long.valueOf(techId))) {
				return MessageFormat.format(bundle.getString("sdp.admin.technician.invalid"), techId);
			}
		}
		for (String techId : techIds) {
			dau.execute(sql, Long.valueOf(techId), siteId);
		}
		return null;
	}

	/** An admin or Org Admin manages every user; anybody else only the users of a site that they work for. */
	public boolean isUserAllowedForLoggedInUser(Long userId) throws Exception {
		ServiceDeskUtil sdu = ServiceDeskUtil.getInstance();
		if (sdu.isUserContainsRole("SDAdmin") || sdu.isUserContainsRole("SDOrgAdmin")) {
			return true;
		}
		List sites = sdu.getSites(null, "ForUser");
		// Allowed when any of the target user's sites is among the logged-in user's sites, so a
		// user with no UserSite rows is refused.
		return DataAccessUtil.getInstance().execute("SELECT SITEID FROM UserSite WHERE USERID = ?", userId).stream().anyMatch(row -> sites.contains(row[0]));
	}
}
