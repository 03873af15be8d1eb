/*
 * Servlet filter that prepares each request thread: it records the logged-in user and the help
 * desk id in thread-locals, then passes on a wrapped request whose isUserInRole asks the database.
 * Code that reads ServiceDeskUtil.getUserId needs this filter to have run first on its thread.
 */
package com.adventnet.servicedesk.utils;

import com.calvodex.mdh.MDHThreadLocal;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Puts the logged-in user and the help desk on the thread for each request, and answers isUserInRole from the
 * user's roles in the database.
 */
public class SDUserFilter implements Filter {
	public void init(FilterConfig config) {
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		try {
			// Set on every request, so a pooled thread never keeps the user of an earlier request;
			// a request with no remote user leaves no user.
			ServiceDeskUtil.setLoggedInUser(req.getRemoteUser());
		} catch (Exception e) {
			throw new ServletException(e);
		}
		// Long.valueOf throws if the helpdesk.id setting is missing or not a number, ending the
		// request.
		MDHThreadLocal.setHelpdeskId(Long.valueOf(ServiceDeskUtil.getSetting("helpdesk.id")));
		chain.doFilter(new HttpServletRequestWrapper(req) {
			@Override
			public boolean isUserInRole(String role) {
				try {
					// isUserInRole cannot throw checked exceptions, so database failures are
					// rethrown unchecked.
					return ServiceDeskUtil.getInstance().isUserContainsRole(role);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}, response);
	}
}
