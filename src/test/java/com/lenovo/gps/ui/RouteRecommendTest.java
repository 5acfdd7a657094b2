/*
 * Tests RouteRecommendActivity, the paged list of recommended routes for the city stored under
 * cityname_config_key, and the map screens it opens. setUp signs in and stores the city before any
 * screen starts, and each test first waits for a full page of ten rows. One test opens a route in
 * GoogleRouteDetailActivity, recommends it twice and passes the detail's result back to the list.
 * Another pages with the footer's more button and switches kind, and the last builds
 * BaiduRouteDetailActivity from a list item.
 */
package com.lenovo.gps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.gps.AppFixture;
import com.lenovo.gps.R;
import com.lenovo.gps.bean.RouteJSON;
import com.lenovo.gps.logic.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The recommended routes of the user's city, page by page, a route on the map and recommending it. */
@RunWith(RobolectricTestRunner.class)
public class RouteRecommendTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		AppFixture.freshStartOld();
		context = RuntimeEnvironment.getApplication();
		AppFixture.signInOld("routes@example.com", "secret");
		// Stored with its final character; the list's city header shows "北京" without it.
		ConfigManager.setStringValue(context, "cityname_config_key", "北京市");
	}

	@Test
	public void cityRoutesOpenOnTheMapAndCanBeRecommended() throws Exception {
		Activity list = Robolectric.buildActivity(RouteRecommendActivity.class, new Intent(context, RouteRecommendActivity.class)).setup().get();
		ListView routes = list.findViewById(R.id.routerecommend_lst);
		// Ten rows is one full page.
		AppFixture.waitFor(() -> rows(routes) == 10);
		assertEquals("北京", ((TextView) list.findViewById(R.id.routerecommend_txt_city)).getText().toString());
		assertEquals("跑友小王", ((RouteJSON) routes.getItemAtPosition(0)).user_nick); // most recommended first
		// The count before recommending, compared later with the result extra and with the row's
		// text.
		int count = ((RouteJSON) routes.getItemAtPosition(0)).recommend_count;

		routes.performItemClick(null, 0, 0);
		// The detail is started for a result, so the list learns the new count through
		// receiveResult below.
		Intent toDetail = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(GoogleRouteDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		GoogleRouteDetailActivity detail = Robolectric.buildActivity(GoogleRouteDetailActivity.class, toDetail).setup().get();
		assertEquals(4, detail.mMapView.getOverlays().size()); // start, a segment, a dotted segment, end
		detail.findViewById(R.id.googleroutedetail_btn_recommend).performClick();
		AppFixture.waitFor(() -> "推荐成功!".equals(ShadowToast.getTextOfLatestToast()));
		ShadowActivity shadowDetail = shadowOf(detail);
		// Result code 1 with "recommendcount" = count + 1 is what the list applies when the result
		// is delivered.
		assertEquals(1, shadowDetail.getResultCode());
		assertEquals(count + 1, shadowDetail.getResultIntent().getIntExtra("recommendcount", 0));
		// A second recommendation of the same route is refused with its own toast.
		detail.findViewById(R.id.googleroutedetail_btn_recommend).performClick();
		AppFixture.waitFor(() -> "你已经推荐过这条路线".equals(ShadowToast.getTextOfLatestToast()));

		// Idling the main looper lets the row refresh before its text is read; e.g. count 5 shows
		// "推荐(6)".
		shadowOf(list).receiveResult(toDetail, 1, shadowDetail.getResultIntent());
		ShadowLooper.idleMainLooper();
		assertEquals("推荐(" + (count + 1) + ")", ((TextView) routes.getChildAt(0).findViewById(R.id.routelistitem_text_recommendcount)).getText().toString());
	}

	@Test
	public void morePagesAppendAndAnotherKindStartsAgain() throws Exception {
		Activity list = Robolectric.buildActivity(RouteRecommendActivity.class, new Intent(context, RouteRecommendActivity.class)).setup().get();
		ListView routes = list.findViewById(R.id.routerecommend_lst);
		AppFixture.waitFor(() -> rows(routes) == 10);
		list.findViewById(R.id.listviewfoot_btn_more).performClick();
		// The second page adds one route: 10 + 1 = 11.
		AppFixture.waitFor(() -> rows(routes) == 11);
		// an empty page leaves the list as it is
		list.findViewById(R.id.listviewfoot_btn_more).performClick();
		// An empty page adds no rows to wait on, so the wait is for the button's text to return to
		// "更多...".
		AppFixture.waitFor(() -> "更多...".equals(((TextView) list.findViewById(R.id.listviewfoot_btn_more)).getText().toString()));
		assertEquals(11, rows(routes));

		// Choosing the nearby kind starts again from the first page, replacing eleven rows with
		// ten.
		list.findViewById(R.id.routerecommend_radio_nearby).performClick();
		AppFixture.waitFor(() -> rows(routes) == 10 && "晨跑者".equals(((RouteJSON) routes.getItemAtPosition(0)).user_nick)); // newest first
	}

	@Test
	public void baiduMapShowsTheRouteToo() throws Exception {
		Activity list = Robolectric.buildActivity(RouteRecommendActivity.class, new Intent(context, RouteRecommendActivity.class)).setup().get();
		ListView routes = list.findViewById(R.id.routerecommend_lst);
		AppFixture.waitFor(() -> rows(routes) == 10);
		// Built directly with the first route as its "object" extra rather than through a list
		// click.
		Intent toBaidu = new Intent(context, BaiduRouteDetailActivity.class).putExtra("object", (RouteJSON) routes.getItemAtPosition(0));
		ActivityController<BaiduRouteDetailActivity> detail = Robolectric.buildActivity(BaiduRouteDetailActivity.class, toBaidu).setup();
		assertEquals(4, detail.get().mMapView.getOverlays().size());
		// After this screen's setup, the application's mBMapMan is set.
		assertTrue(((CodoonApplication) detail.get().getApplication()).mBMapMan != null);
	}

	private static int rows(ListView routes) {
		// The adapter count includes the more footer, which is subtracted; this list has no
		// header.
		return routes.getAdapter().getCount() - routes.getFooterViewsCount();
	}
}
