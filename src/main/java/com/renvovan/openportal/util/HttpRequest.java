/*
 * Builds GET URLs from name-value pairs, sends them with Apache HttpClient and hands the body to a
 * parser.
 */
package com.renvovan.openportal.util;

import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.OpenPortalType;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.util.Arrays;

/**
 * HTTP 请求：拼接参数，GET 后交给解析器
 */
public class HttpRequest {

	public static DefaultHttpClient createHttpClient() {
		// A new client is made for each call, with connect and read timeouts of HttpApi.TIME_OUT.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, HttpApi.TIME_OUT);
		HttpConnectionParams.setSoTimeout(params, HttpApi.TIME_OUT);
		return client;
	}

	public String createHttpUri(String url, NameValuePair... nameValuePairs) {
		if (nameValuePairs.length == 0) {
			return url;
		}
		// Pairs are form-encoded in UTF-8 and joined with &: ("a","1") and ("b","x y") give
		// url?a=1&b=x+y.
		return url + "?" + URLEncodedUtils.format(Arrays.asList(nameValuePairs), "UTF-8");
	}

	/**
	 * 没有解析器时返回 null
	 */
	public OpenPortalType sendHttpGet(String url, Parser<? extends OpenPortalType> parser) throws Exception {
		HttpResponse response = createHttpClient().execute(new HttpGet(url));
		// The body is read whatever the status code, and decoded as UTF-8 unless the response
		// names another charset.
		String json = EntityUtils.toString(response.getEntity(), "UTF-8");
		return parser == null ? null : parser.parse(json);
	}
}
