/*
 * Parses a combined search response whose rows are result groups. Each row becomes a nested
 * EntityList carrying the group's total and name, filled with ConsultData, App or Contacts items
 * from its detail array according to which group names the row name contains, and is then added to
 * the outer list. The group names come from string resources through the application instance, so
 * a name matches only when it contains the resource text for the current locale. A JSONException
 * is printed and the outer list returned with the groups finished so far.
 */
package com.renvovan.openportal.jsonparsers.home;

import android.util.Log;

import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.ConsultData;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;
import com.zjzyy.activity.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSearchParser implements Parser<OpenPortalType> {

	/**
	 * Holds the group being built; it is replaced for each row, so after parse it refers to the
	 * last group.
	 */
	private EntityList list;

	@Override
	public EntityList parse(String json) throws Exception {
		JSONObject jsonObject;
		Log.e("PortalTrace", json);
		EntityList mEntityList = new EntityList();
		try {
			jsonObject = new JSONObject(json);
			// Unlike the header reads in the other parsers these have no presence check, so a
			// response missing rspcode, rspmsg or total throws at once and an empty list is
			// returned.
			mEntityList.setRspcode(jsonObject.getString("rspcode"));
			mEntityList.setRspmsg(jsonObject.getString("rspmsg"));
			mEntityList.setTotal(jsonObject.getInt("total"));
			if (json.contains("rows")) {
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject) jsonArray.get(i);
					list = new EntityList();
					list.setTotal(obj.getInt("total"));
					list.setType(obj.getString("name"));
					// Every group must have an integer total, a string name and a detail array; if
					// one is missing the whole parse stops and the current group is not added.
					JSONArray jsonDetailArray = obj.getJSONArray("detail");
					// The group is chosen by substring match against localized strings, so a name
					// containing more than one of them is filled by every matching branch.
					String type = PortalApplication.getInstance()
							.getString(R.string.information);
					if (obj.getString("name").contains(type)) {
						for (int j = 0; j < jsonDetailArray.length(); j++) {
							JSONObject jsonDetail = (JSONObject) jsonDetailArray
									.get(j);
							ConsultData consultData = new ConsultData();
							consultData.setTitle(jsonDetail.getString("title"));
							consultData.setNewsId(jsonDetail
									.getString("newsId"));
							consultData
									.setSource(jsonDetail.getString("source"));
							consultData
									.setViews(jsonDetail.getString("picUrl"));
							// href is optional and becomes "" when absent, while the other consult
							// fields are required.
							consultData.setHref(jsonDetail.optString("href"));
							if (j == 0) {
								list.items.add(consultData);
							}
							list.items.add(consultData);
						}
					}

					type = PortalApplication.getInstance().getString(R.string.app);
					if (obj.getString("name").contains(type)) {
						for (int j = 0; j < jsonDetailArray.length(); j++) {
							JSONObject jsonDetail = (JSONObject) jsonDetailArray
									.get(j);
							App app = new App();
							app.setAppId(jsonDetail.optString("FUNCTIONID"));
							app.setAppName(jsonDetail.optString("FUNCTIONNAME"));
							app.setAppSize(jsonDetail.optString("APPSIZE"));
							app.setAppIconUrl(jsonDetail.optString("ICONNAME"));
							app.setOpenAppMethod(jsonDetail
									.optString("ACTIONURL"));
							app.setAppType(jsonDetail.optInt("DEPLOYMENTTYPE"));
							// optString turns a numeric 2 into "2"; the APK URL is set only when
							// APKDOWNURL appears somewhere in the whole response, otherwise the
							// download URL stays unset.
							if ("2".equals(jsonDetail
									.optString("DEPLOYMENTTYPE"))) {
								if (json.contains("APKDOWNURL")) {
									app.setAppDownLoadUrl(jsonDetail
											.optString("APKDOWNURL"));
								}
							} else {
								app.setAppDownLoadUrl(jsonDetail
										.optString("APPZIPURL"));
							}
							app.setAppVersionCode(String.valueOf(jsonDetail
									.optInt("VERSIONNO")));
							app.setAppDownLoadCount(jsonDetail
									.optString("APPDOWNCTN"));
							app.setIp(jsonDetail.optString("IP"));
							if (j == 0) {
								list.items.add(app);
							}
							list.items.add(app);
						}
					}
					String type1 = PortalApplication.getInstance()
							.getString(R.string.contacts);
					if (obj.getString("name").contains(type1)) {
						for (int j = 0; j < jsonDetailArray.length(); j++) {
							JSONObject jsonDetail = (JSONObject) jsonDetailArray
									.get(j);
							Contacts contact = new Contacts();
							// Contact fields use getString, so a detail entry without userId,
							// userName or orgName aborts the parse.
							contact.setUserId(jsonDetail.getString("userId"));
							contact.setUserName(jsonDetail
									.getString("userName"));
							contact.setOrgName(jsonDetail.getString("orgName"));
							if (j == 0) {
								list.items.add(contact);
							}
							list.items.add(contact);
						}
					}
					// The group is added even when its name matches none of the resource strings,
					// in which case it has no items.
					mEntityList.items.add(list);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mEntityList;
	}
}
