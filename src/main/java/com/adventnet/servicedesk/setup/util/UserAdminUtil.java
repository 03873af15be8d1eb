/*
 * Tracks the HTTP sessions of each account so that they can be ended. The container calls
 * sessionCreated and sessionDestroyed on this listener, which file each session in the static
 * SESSIONS map shared by every instance. invalidateSessions takes an account's set out of the map
 * and invalidates each session in it.
 */
package com.adventnet.servicedesk.setup.util;

import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Accounts of users and their HTTP sessions. As the session listener of the web application (web.xml), it keeps each
 * session under the account of the user acting on the thread that creates it, so that the sessions of an account can
 * be ended.
 */
public class UserAdminUtil implements HttpSessionListener {
	private static final UserAdminUtil INSTANCE = new UserAdminUtil();
	/**
	 * It is static so that the container's listener instance and INSTANCE share it; the map and
	 * its sets are concurrent because sessions start and end on many threads.
	 */
	private static final Map<Long, Set<HttpSession>> SESSIONS = new ConcurrentHashMap<>();

	public static UserAdminUtil getInstance() {
		return INSTANCE;
	}

	/** The account of the user's login, or null when the user has no login. */
	public Long getAccountID(Long userId) throws Exception {
		return (Long) DataAccessUtil.getInstance().getValue("SELECT a.ACCOUNT_ID FROM AaaAccount a JOIN AaaLogin l ON l.LOGIN_ID = a.LOGIN_ID"
				+ " WHERE l.USER_ID = ?", userId);
	}

	/** Ends every open session of the account; a null account has none. */
	public void invalidateSessions(Long accountId) throws Exception {
		// remove takes the whole set out before anything is invalidated, so sessions created
		// afterwards start a new set.
		Set<HttpSession> sessions = accountId == null ? null : SESSIONS.remove(accountId);
		if (sessions != null) {
			for (HttpSession session : sessions) {
				try {
					// Invalidating a session fires sessionDestroyed, which scans the map, but the
					// removed set is no longer in it.
					session.invalidate();
				} catch (IllegalStateException alreadyEnded) {
					// nothing left to end
				}
			}
		}
	}

	@Override
	public void sessionCreated(HttpSessionEvent event) {
		try {
			// The session goes to the account of the user acting on the creating thread; a user
			// without an account is not tracked.
			Long accountId = getAccountID(ServiceDeskUtil.getInstance().getUserId());
			if (accountId != null) {
				SESSIONS.computeIfAbsent(accountId, id -> ConcurrentHashMap.newKeySet()).add(event.getSession());
			}
		} catch (Exception e) {
			// A failed lookup is rethrown unchecked, because the listener method cannot throw
			// checked exceptions.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent event) {
		// Every account's set is scanned, since the account of a session is not stored; sets that
		// become empty stay in the map.
		SESSIONS.values().forEach(sessions -> sessions.remove(event.getSession()));
	}
}
