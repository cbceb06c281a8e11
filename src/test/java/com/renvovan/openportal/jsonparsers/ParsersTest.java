/*
 * Feeds hand-written JSON replies to each parser and checks the EntityList it returns: the reply
 * code and message, the total, the item models, and how absent or odd fields come out. Each test
 * pairs a good reply with its edge cases, such as a failure reply, an incomplete row or a missing
 * key. The market test also reads the static CommonPara.appClassify array. FindAppListParser
 * overwrites that array and AppListSyncParser leaves it as it was, so those assertions depend on
 * the order of the three parse calls.
 */
package com.renvovan.openportal.jsonparsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.jsonparsers.find.FindAppListParser;
import com.renvovan.openportal.jsonparsers.home.AppListSyncParser;
import com.renvovan.openportal.jsonparsers.home.HeartBeatParser;
import com.renvovan.openportal.jsonparsers.home.HomeBannerParser;
import com.renvovan.openportal.jsonparsers.information.ConsultListParser;
import com.renvovan.openportal.jsonparsers.message.AddressBookContactsParser;
import com.renvovan.openportal.jsonparsers.my.BasicUserInfoParser;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.Banner;
import com.renvovan.openportal.model.ConsultData;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each parser family turns the server's reply into the EntityList its callers read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParsersTest {

	@Test
	public void loginReplyBecomesOneUserWithPermissionsAndAFailureKeepsTheServersMessage() throws Exception {
		// The login reply has two rows, the user fields in the first and a permission list in the
		// second. Both end up in the single User at index 0.
		EntityList ok = new BasicUserInfoParser().parse("{\"rspcode\":\"000000\",\"rspmsg\":\"ok\",\"rows\":["
				+ "{\"userId\":\"u1\",\"token\":\"t\",\"userName\":\"李明\",\"gender\":\"1\",\"deptName\":\"d\",\"orgName\":\"信息学院\","
				+ "\"officeTel\":\"null\",\"mobile\":\"138\",\"qq\":\"1\",\"email\":\"e@x\",\"signature\":\"s\",\"orgCode\":\"100\",\"type\":\"2\"},"
				+ "{\"permission\":[{\"COLUMNNAME\":\"手机\",\"COLUMNVAL\":\"telephone\",\"STATUSVAL\":\"3\"}]}]}");
		assertEquals("000000", ok.getRspcode());
		User user = (User) ok.items.get(0);
		assertEquals("u1", user.getUserAccount());
		assertEquals("信息学院", user.getDepartment());
		// The literal text "null" in officeTel is read back as an empty string.
		assertEquals("", user.getOfficeTel());
		// The telephone permission is taken from the permission entry whose COLUMNVAL is
		// telephone, so it is that entry's STATUSVAL of 3.
		assertEquals("3", user.getTelephonePermission());
		assertEquals(1, user.getPerssionDatas().size());

		// A failure reply has no rows, yet items still holds one User whose account is null. Only
		// rspcode and rspmsg carry the outcome.
		EntityList refused = new BasicUserInfoParser().parse("{\"rspcode\":\"000001\",\"rspmsg\":\"用户名或密码错误\"}");
		assertEquals("000001", refused.getRspcode());
		assertEquals("用户名或密码错误", refused.getRspmsg());
		assertNull(((User) refused.items.get(0)).getUserAccount());
	}

	@Test
	public void newsRowsNeedTheirKeysAndARowWithoutThemEndsTheList() throws Exception {
		// The second row lacks PICURL, SOURCE, CREATETIME and VIEWS. Parsing stops at that row
		// instead of skipping it, so the complete third row is never read. Total is still 3, taken
		// from the reply, but items holds only the first row.
		EntityList list = new ConsultListParser().parse("{\"rspcode\":\"000000\",\"total\":3,\"rows\":["
				+ "{\"TITLE\":\"a\",\"NEWSID\":\"1\",\"PICURL\":\"/p\",\"SOURCE\":\"s\",\"CREATETIME\":\"c\",\"VIEWS\":7},"
				+ "{\"TITLE\":\"b\",\"NEWSID\":\"2\"},"
				+ "{\"TITLE\":\"c\",\"NEWSID\":\"3\",\"PICURL\":\"/p\",\"SOURCE\":\"s\",\"CREATETIME\":\"c\",\"VIEWS\":1}]}");
		assertEquals(3, list.getTotal());
		assertEquals(1, list.items.size());
		// VIEWS arrives as the number 7 and is kept as the string "7". A missing HREF reads back
		// as an empty string.
		assertEquals("7", ((ConsultData) list.items.get(0)).getViews());
		assertEquals("", ((ConsultData) list.items.get(0)).getHref());
		assertTrue(list.getJson().contains("NEWSID"));

		// On a failure reply items stays empty, unlike the login parser, which always adds a User.
		EntityList failed = new ConsultListParser().parse("{\"rspcode\":\"999998\",\"rspmsg\":\"登录超时\"}");
		assertEquals("999998", failed.getRspcode());
		assertEquals(0, failed.items.size());
	}

	@Test
	public void marketRowsSetTheCategoriesAndTheDownloadUrlByDeploymentType() throws Exception {
		// Each row is a category with its apps. The apps are flattened into one list in row order,
		// and each app is tagged with its row's typeDesc.
		EntityList list = new FindAppListParser().parse("{\"rspcode\":\"000000\",\"rows\":["
				+ "{\"typeDesc\":\"学习\",\"type2Apps\":[{\"FUNCTIONID\":\"A1\",\"DEPLOYMENTTYPE\":\"0\",\"APPZIPURL\":\"/a.zip\",\"APKDOWNURL\":\"x\",\"VERSIONNO\":\"3\"}]},"
				+ "{\"typeDesc\":\"生活\",\"type2Apps\":[{\"FUNCTIONID\":\"A2\",\"DEPLOYMENTTYPE\":\"2\",\"APKDOWNURL\":\"http://h/b.apk\"}]}]}");
		// Parsing rewrites the static CommonPara.appClassify with one typeDesc per row, so it now
		// has two entries. That state outlives the call and is read by the later asserts.
		assertEquals(2, CommonPara.appClassify.length);
		assertEquals("生活", CommonPara.appClassify[1]);
		App zip = (App) list.items.get(0);
		App apk = (App) list.items.get(1);
		// With DEPLOYMENTTYPE 0 the download URL is APPZIPURL (/a.zip) and APKDOWNURL x is
		// ignored. With 2 it is APKDOWNURL.
		assertEquals("/a.zip", zip.getAppDownLoadUrl());
		assertEquals("学习", zip.getAppClassify());
		assertEquals("http://h/b.apk", apk.getAppDownLoadUrl());

		// A failure reply leaves appClassify as the previous parse set it, with two entries.
		EntityList empty = new FindAppListParser().parse("{\"rspcode\":\"000001\",\"rspmsg\":\"失败\"}");
		assertEquals("000001", empty.getRspcode());
		assertEquals(2, CommonPara.appClassify.length);

		// The sync parser reads a flat row list with no categories and does not touch appClassify,
		// so both earlier categories remain.
		new AppListSyncParser().parse("{\"rspcode\":\"000000\",\"rows\":[{\"FUNCTIONID\":\"A1\",\"DEPLOYMENTTYPE\":\"1\"}]}");
		assertEquals("学习", CommonPara.appClassify[0]);
		assertEquals("生活", CommonPara.appClassify[1]);
	}

	@Test
	public void heartbeatDisablesOnlyFlaggedAppsAndBannersComeFromTheRawRows() throws Exception {
		// Only the row with DISABLEFLG 1 is marked unusable, and a row without that key stays
		// usable. A missing VERSIONNO reads back as "0".
		EntityList beat = new HeartBeatParser().parse("{\"rspcode\":\"000000\",\"rows\":["
				+ "{\"FUNCTIONID\":\"A1\",\"DISABLEFLG\":1,\"DEPLOYMENTTYPE\":\"1\"},{\"FUNCTIONID\":\"A2\",\"DEPLOYMENTTYPE\":\"1\"}]}");
		assertFalse(((App) beat.items.get(0)).isUsable());
		assertTrue(((App) beat.items.get(1)).isUsable());
		assertEquals("0", ((App) beat.items.get(1)).getAppVersionCode());

		EntityList raw = new HomeBannerParser().parse("{\"rspcode\":\"000000\",\"rows\":["
				+ "{\"BANNERTITLE\":\"t\",\"DESCRIPTION\":\"d\",\"URL\":\"/b.png\",\"PRIORITY\":1,\"HREFURL\":\"news/1\"}]}");
		// parse only counts the rows (total 1) and keeps their raw text in getJson. The static
		// GetEntityList turns that text into Banner items in a second step.
		assertEquals(1, raw.getTotal());
		EntityList banners = HomeBannerParser.GetEntityList(raw.getJson(), new EntityList());
		assertEquals("news/1", ((Banner) banners.items.get(0)).getHrefUrl());
		// A row with only BANNERTITLE yields no Banner, so rows lacking the other keys are
		// dropped.
		assertEquals(0, HomeBannerParser.GetEntityList("[{\"BANNERTITLE\":\"t\"}]", new EntityList()).items.size());
	}

	@Test
	public void addressBookFlattensTheOrgListsAndMissingFieldsBecomeEmpty() throws Exception {
		// Each row holds one org's contact list, and the lists are joined into one items list in
		// row order. The second contact has only USERID, so its other fields read back as empty
		// strings.
		EntityList list = new AddressBookContactsParser().parse("{\"rspcode\":\"000000\",\"total\":2,\"rows\":["
				+ "{\"list\":[{\"USERID\":\"t1\",\"USERNAME\":\"张\",\"ISFRIEND\":\"1\"}]},{\"list\":[{\"USERID\":\"t2\"}]}]}");
		assertEquals(2, list.items.size());
		Contacts second = (Contacts) list.items.get(1);
		assertEquals("t2", second.getUserId());
		assertEquals("", second.getUserName());
		assertEquals("1", ((Contacts) list.items.get(0)).getIsFriend());
	}
}
