package com.renvovan.openportal;

import com.renvovan.openportal.activity.CommonPara;

import portal.backend.PortalServer;

/** The backend replacement for the job tests: one per test JVM on a free port, with the app pointed at it. */
public final class Portal {
	private static PortalServer server;

	private Portal() {
	}

	public static synchronized PortalServer server() {
		if (server == null) {
			server = PortalServer.start(0);
		}
		String url = server.baseUrl();
		System.setProperty("portal.url", url);
		System.setProperty("portal.ws.url", server.wsUrl());
		CommonPara.mApiBaseUrl = url;
		CommonPara.mApiBaseHttpsUrl = url;
		CommonPara.DownloadCerUrl = url;
		CommonPara.mApiBaseHeadImageUrl = url + "/upload/head/";
		CommonPara.mApidBaseGroupImageUrl = url + "/upload/group/";
		return server;
	}
}
