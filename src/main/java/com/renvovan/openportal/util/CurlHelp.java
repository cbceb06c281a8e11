/*
 * Uploads one local file as a hand-built multipart/form-data POST to the user head-image endpoint
 * or the group-image endpoint. upload() writes the opening boundary and part headers, streams the
 * file, writes the closing boundary, then requires both HTTP 200 and a body containing the quoted
 * text "000000"; otherwise it throws IOException. After a successful head-image upload, that image
 * URL is evicted from SmartImageView's cache.
 */
package com.renvovan.openportal.util;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.smartimage.SmartImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 上传头像与群头像（multipart/form-data，一个文件）
 */
public class CurlHelp {

	private static final String BOUNDARY = "----OpenPortalFormBoundary";

	/**
	 * 上传用户头像
	 */
	public static void sendHeadMportal(String path, String userId) throws Exception {
		// The id is URL-encoded so characters such as & or spaces cannot break the query. If this
		// call throws, the cache eviction below is skipped.
		upload(CommonPara.mApiBaseUrl + "/upload/headImage?userId=" + URLEncoder.encode(userId, "UTF-8"), path);
		// 头像网址不变：去掉内存中的旧头像
		SmartImageView.forget(CommonPara.mApiBaseHeadImageUrl + userId + ".jpg");
	}

	/**
	 * 上传群头像
	 */
	public static void sendMportal(String path, String groupId) throws Exception {
		upload(CommonPara.mApiBaseUrl + "/upload/groupImage?groupId=" + URLEncoder.encode(groupId, "UTF-8"), path);
	}

	private static void upload(String url, String path) throws Exception {
		File file = new File(path);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(HttpApi.TIME_OUT);
		conn.setReadTimeout(HttpApi.TIME_OUT);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		try {
			OutputStream out = conn.getOutputStream();
			out.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			// The closing delimiter is the boundary followed by "--"; the leading CRLF ends the
			// file bytes.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			// Closing the output finishes the body; getResponseCode then waits for the reply
			// within HttpApi.TIME_OUT.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("上传失败：" + code);
			}
			String body = read(conn.getInputStream());
			if (!body.contains("\"000000\"")) {
				throw new IOException("上传失败：" + body);
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				baos.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return baos.toString("UTF-8");
	}
}
