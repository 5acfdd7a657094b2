/*
 * Checks NetUtil.DoHttpTask's threading. The task runs off the main thread, and the handler is
 * called on the main looper only once that looper is idled. The task wraps UserInfoHttp with no
 * user signed in, so the answer is a TokenErrorJSON with error code 1002.
 */
package com.lenovo.gps.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.lenovo.gps.bean.TokenErrorJSON;
import com.lenovo.gps.http.IHttpHandler;
import com.lenovo.gps.http.IHttpTask;
import com.lenovo.gps.http.UrlParameterCollection;
import com.lenovo.gps.httplogic.UserInfoHttp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

	@After
	public void reset() {
		UserConfigManager.close();
	}

	@Test
	public void doHttpTaskRunsTheTaskInTheBackgroundAndAnswersOnTheMainThread() throws Exception {
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		final UserInfoHttp userInfo = new UserInfoHttp(context);
		// Arrays of one element serve as writable holders that the anonymous classes can fill.
		final Thread[] ranOn = new Thread[1];
		final Object[] answer = new Object[1];
		final Looper[] answeredOn = new Looper[1];
		// no one signed in: the user-info request is refused as LoginActivity expects it
		NetUtil.DoHttpTask(context, new IHttpTask() {
			public Object DoTask() {
				ranOn[0] = Thread.currentThread();
				return userInfo.DoTask();
			}

			public void AddParameters(UrlParameterCollection parameters) {
				userInfo.AddParameters(parameters);
			}
		}, new IHttpHandler() {
			public void Respose(Object result) {
				answer[0] = result;
				answeredOn[0] = Looper.myLooper();
			}
		});
		// Right after DoHttpTask returns, the handler has not run, so the call does not answer
		// synchronously.
		assertEquals(null, answeredOn[0]);
		// Polls for up to 3000 × 10 ms = 30 s, idling the main looper each time so a posted answer
		// can run.
		for (int i = 0; i < 3000 && answeredOn[0] == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertSame(Looper.getMainLooper(), answeredOn[0]);
		// The task ran on a thread other than the main one.
		assertNotSame(Looper.getMainLooper().getThread(), ranOn[0]);
		assertTrue(answer[0] instanceof TokenErrorJSON);
		// Error code 1002 is the refusal for a missing or rejected token, the same code the
		// expired-token request gets in HttpRequestHelperTest.
		assertEquals(1002, ((TokenErrorJSON) answer[0]).error_code);
	}
}
