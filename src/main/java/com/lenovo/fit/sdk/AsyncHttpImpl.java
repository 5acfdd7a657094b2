/*
 * Client for a fitness server's HTTP API, with one method per remote operation. Each method reads
 * four credential strings that init stored in a private SharedPreferences file, adds a version and
 * its own fields to a RequestParams, and posts them. Every response goes through the same checks:
 * a body that looks like an HTML page becomes failure 500; otherwise it is parsed into a BaseBean
 * whose state decides between callback.onResult and onFailure, and on success its content string
 * is parsed a second time into the result type. Most methods share one lazily created static
 * AsyncHttpClient, while the location read and the two event inserts run on a cached thread pool
 * with a blocking SyncHttpClient. init must run before any request, or every call sends whatever
 * the preferences currently hold, possibly nothing.
 */
package com.lenovo.fit.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lenovo.fit.sdk.callback.ProgressResultCallback;
import com.lenovo.fit.sdk.callback.ResultCallback;
import com.lenovo.fit.sdk.data.FitDataPoint;
import com.lenovo.fit.sdk.data.FitDataSet;
import com.lenovo.fit.sdk.data.FitDataSource;
import com.lenovo.fit.sdk.data.FitDataType;
import com.lenovo.fit.sdk.data.FitEventDetail;
import com.lenovo.fit.sdk.data.FitUploadImage;
import com.lenovo.gps.ServerSetting;
import com.lenovo.gps.library.DataCenter.http.LogHttp;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.fit.sdk.request.FitDataReadRequest;
import com.lenovo.fit.sdk.request.FitDataSourceCreateRequest;
import com.lenovo.fit.sdk.request.FitDataSourceReadRequest;
import com.lenovo.fit.sdk.request.FitDataTypeCreateRequest;
import com.lenovo.fit.sdk.request.FitEventInsertRequest;
import com.lenovo.fit.sdk.request.FitEventReadRequest;
import com.lenovo.fit.sdk.request.FitStatisticsReadRequest;
import com.lenovo.fit.sdk.result.FitDataReadResult;
import com.lenovo.fit.sdk.result.FitDataSourceReadMultiResult;
import com.lenovo.fit.sdk.result.FitDataSourceResult;
import com.lenovo.fit.sdk.result.FitDataTypeResult;
import com.lenovo.fit.sdk.result.FitEventInsertResult;
import com.lenovo.fit.sdk.result.FitEventReadResult;
import com.lenovo.fit.sdk.result.FitLocationResult;
import com.lenovo.fit.sdk.result.FitStatisticsResult;
import com.lenovo.fit.sdk.result.Status;
import com.lenovo.fit.sdk.result.UploadResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: getInstance creates the only instance and keeps it for the life of the process, so
 * every request shares one preferences file and the static clients below.
 */
class AsyncHttpImpl {

	/**
	 * 60 * 1000 = 60000 milliseconds. It is applied with setConnectTimeout only when the shared
	 * async client is first created, so changing it affects only clients created afterwards.
	 */
	public static final int SOCKET_CONNECTION_TIMEOUT = 60 * 1000;

	private SharedPreferences sharedPreferences;

	/**
	 * Created by whichever request method runs first, then reused by all later calls and never
	 * replaced; every method repeats the same null check before posting.
	 */
	private static AsyncHttpClient client = null;
	
	/**
	 * Used only by the two event-insert runnables, which create it on a pool thread the first time
	 * it is needed; no timeout is set on it here. The location runnable builds its own local
	 * SyncHttpClient instead.
	 */
	static SyncHttpClient clientSync = null;

	private static AsyncHttpImpl mInstance;

	/**
	 * A cached pool starts a new thread when no idle one is free and reuses idle threads
	 * otherwise, so several blocking synchronous posts can run at the same time without holding up
	 * the caller.
	 */
	private static ExecutorService cachedThreadPool = Executors
			.newCachedThreadPool();

	/**
	 * The runtime class name, passed as the tag to every LogHttp call in this class and its inner
	 * handlers.
	 */
	String TAG = this.getClass().getName();

	private AsyncHttpImpl(Context context) {
		// The Context is used only to open this preferences file in private mode and is not
		// stored, so the instance does not keep the Context itself.
		sharedPreferences = context.getSharedPreferences("lenovoFit",
				Context.MODE_PRIVATE);
	}
	
	// A response starting with an <html> tag is an error page, not JSON
	final boolean IsHtmlPage(String response){
		// Case-sensitive and limited to the first ten characters: "<html><body>" gives
		// "<html><bod", which matches; "<!DOCTYPE html>" gives "<!DOCTYPE ", which does not; any
		// body shorter than ten characters is treated as non-HTML.
		return response.length()>=10&&response.substring(0, 10).contains("<html>");
	}

	/**
	 * Whatever Context a later call passes is ignored once the instance exists, because the
	 * preferences were opened from the first one.
	 */
	public static AsyncHttpImpl getInstance(Context context) {
		if (mInstance == null)
			mInstance = new AsyncHttpImpl(context);
		return mInstance;
	}

	/**
	 * Reads the inner content JSON of an event insert, where isSuccess 0 means success. Example:
	 * {"isSuccess":0,"eventId":"42"} gives success true and eventId "42". If the text does not
	 * parse or either key is missing, the result is failure, and eventId stays "0" unless it was
	 * read before the error.
	 */
	final FitEventInsertResult parseFitEvent(String jsonObject) {
		int isSuccess = 1;
		String eventId = "0";
		try {
			JSONObject jsonObjectReal = new JSONObject(jsonObject);
			isSuccess = jsonObjectReal.getInt("isSuccess");
			eventId = jsonObjectReal.getString("eventId");
		} catch (JSONException e) {
			e.printStackTrace();
			// Needed because isSuccess may already hold 0 when getString("eventId") throws;
			// without this reset a body without an eventId would be reported as a success with id
			// "0".
			isSuccess = 1;
		}

		FitEventInsertResult status = new FitEventInsertResult();
		status.setIsSuccess(isSuccess == 0 ? true : false);
		status.setEventId(eventId);
		return status;
	}

	/**
	 * Same success rule as parseFitEvent, applied to the content string of the insert calls.
	 * isSuccess is assigned only after getInt succeeds, so unparsable text or a missing key leaves
	 * the starting 1 and gives success false.
	 */
	final Status parseState(String jsonObject) {
		int isSuccess = 1;
		try {
			JSONObject jsonObjectReal = new JSONObject(jsonObject);
			isSuccess = jsonObjectReal.getInt("isSuccess");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Status status = new Status();
		status.setSuccess(isSuccess == 0 ? true : false);
		return status;
	}

	/**
	 * These four readers return null when init has never stored the key, and every request method
	 * calls all four on each request.
	 */
	final String readAppKeyFromSharedPreferences() {
		return sharedPreferences.getString("app_key", null);
	}

	final String readApp_signatureFromSharedPreferences() {
		return sharedPreferences.getString("app_signature",
				null);
	}

	final String readOpenIDFromSharedPreferences() {
		return sharedPreferences.getString("open_id", null);
	}

	final String readuserTypFromSharedPreferences() {
		return sharedPreferences.getString("user_type", null);
	}

	private void saveAppKeyFromSharedPreferences(String appKey) {
		// commit writes to disk before returning; its boolean result is not checked, so a failed
		// write goes unnoticed here.
		sharedPreferences.edit().putString("app_key", appKey)
				.commit();
	}

	private void saveApp_signatureFromSharedPreferences(String app_signature) {
		sharedPreferences.edit()
				.putString("app_signature", app_signature)
				.commit();
	}

	private void saveOpenIDFromSharedPreferences(String openID) {
		sharedPreferences.edit()
				.putString("open_id", openID).commit();
	}

	private void saveuserTypeFromSharedPreferences(String userType) {
		sharedPreferences.edit()
				.putString("user_type", userType).commit();
	}

	/**
	 * The whole request object is serialized with Gson into a single "fitDataSource" form field,
	 * alongside the credentials and version.
	 */
	public void createFitDataSource(FitDataSourceCreateRequest createRequest,
			final ResultCallback<FitDataSourceResult> callback) {
		// Declared final so that the onSuccess handler below can reuse the same Gson for both
		// parsing passes.
		final Gson gson = new Gson();
		String fitDataSource = gson.toJson(createRequest);

		RequestParams params = new RequestParams();
		params.put("app_key",
				readAppKeyFromSharedPreferences());
		params.put("app_signature",
				readApp_signatureFromSharedPreferences());
		params.put("open_id",
				readOpenIDFromSharedPreferences());
		params.put("user_type",
				readuserTypFromSharedPreferences());
		params.put("version", AsynHttpUrl.VERSION);
		params.put("fitDataSource", fitDataSource);

		final String url = AsynHttpUrl.HTTP_CREATE_FIT_DATA_SOURCE;
		// Lazy creation of the shared client; the timeout is set once here and carried over to
		// every later call from any method.
		if (client == null) {
			client = new AsyncHttpClient();
			client.setConnectTimeout(SOCKET_CONNECTION_TIMEOUT);
		}
		// post returns at once; the handler methods run later, after the request starts and again
		// after the response or the error arrives.
		client.post(ServerSetting.url(url), params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] ResponseBody, Throwable error) {
				LogHttp.onFailure(TAG, url, String.valueOf(statusCode));
				callback.onFailure(statusCode, headers, ResponseBody, error);
			}

			@Override
			public void onStart() {
				// Logs the full parameter set, credentials included, under this request's url.
				LogHttp.onStart(TAG, url, params.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultStr = new String(responseBody);
				LogHttp.onSuccess(TAG, url, resultStr);
				// An HTML body is reported through the two-argument onFailure with code 500 and
				// the raw page as the message, and no JSON parsing is tried.
				if (IsHtmlPage(resultStr)) {
					callback.onFailure(500, resultStr);
				} else {
					// BaseBean wraps every reply: state is compared with the success constant,
					// message carries the server's error text, and content is a string holding
					// further JSON, which is why it is parsed a second time below.
					BaseBean baseBean = gson.fromJson(resultStr, BaseBean.class);
					if (baseBean.state == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
						FitDataSourceResult result = new FitDataSourceResult();

						result.setFitDataSource(gson.fromJson(
								baseBean.content, FitDataSource.class));
						callback.onResult(result);
					} else {
						// A server-level error: the server's state value stands in for the status
						// code, so callers can receive codes that are not HTTP statuses.
						callback.onFailure(baseBean.state, baseBean.message);
					}
				}
			}
		});

	}

	/**
	 * Unlike createFitDataSource, a null request is allowed here: the "fitDataType" field is then
	 * left out and only credentials and version are sent.
	 */
	public void createFitDataType(FitDataTypeCreateRequest createRequest,
			final ResultCallback<FitDataTypeResult> callback) {
		final Gson gson = new Gson();

		RequestParams params = new RequestParams();
		params.put("app_key",
				readAppKeyFromSharedPreferences());
		params.put("app_signature",
				readApp_signatureFromSharedPreferences());
		params.put("open_id",
				readOpenIDFromSharedPreferences());
		params.put("user_type",
				readuserTypFromSharedPreferences());
		params.put("version", AsynHttpUrl.VERSION);

		if (createRequest != null) {
			String fitDataType = gson.toJson(createRequest);
			params.put("fitDataType", fitDataType);
		}

		final String url = AsynHttpUrl.HTTP_CREATE_FIT_DATA_TYPE;
		if (client == null) {
			client = new AsyncHttpClient();
			client.setConnectTimeout(SOCKET_CONNECTION_TIMEOUT);
		}
		client.post(ServerSetting.url(url), params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] ResponseBody, Throwable error) {
				LogHttp.onFailure(TAG, url, String.valueOf(statusCode));
				callback.onFailure(statusCode, headers, ResponseBody, error);
			}

			@Override
			public void onStart() {
				LogHttp.onStart(TAG, url, params.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultStr = new String(responseBody);
				LogHttp.onSuccess(TAG, url, resultStr);
				if (IsHtmlPage(resultStr)) {
					callback.onFailure(500, resultStr);
				} else {
					// This new Gson shadows the outer one; both are default instances, so parsing
					// behaves the same either way.
					Gson gson = new Gson();
					BaseBean baseBean = gson.fromJson(resultStr, BaseBean.class);
					if (baseBean.state == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
						FitDataTypeResult result = new FitDataTypeResult();

						result.setFitDataType(gson.fromJson(baseBean.content,
								FitDataType.class));
						callback.onResult(result);

					} else {
						callback.onFailure(baseBean.state, baseBean.message);
					}
				}
			}
		});
	}

	/**
	 * Sends only the credentials and version; the reply content is expected to be a JSON array of
	 * data sources.
	 */
	public void getAllFitDataSource(
			final ResultCallback<FitDataSourceReadMultiResult> callback) {
		RequestParams params = new RequestParams();
		params.put("app_key",
				readAppKeyFromSharedPreferences());
		params.put("app_signature",
				readApp_signatureFromSharedPreferences());
		params.put("open_id",
				readOpenIDFromSharedPreferences());
		params.put("user_type",
				readuserTypFromSharedPreferences());
		params.put("version", AsynHttpUrl.VERSION);

		final String url = AsynHttpUrl.HTTP_LIST_FIT_DATA_SOURCE;
		if (client == null) {
			client = new AsyncHttpClient();
			client.setConnectTimeout(SOCKET_CONNECTION_TIMEOUT);
		}
		client.post(ServerSetting.url(url), params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] ResponseBody, Throwable error) {

				LogHttp.onFailure(TAG, url, String.valueOf(statusCode));
				callback.onFailure(statusCode, headers, ResponseBody, error);
			}

			@Override
			public void onStart() {

				LogHttp.onStart(TAG, url, params.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultStr = new String(responseBody);
				LogHttp.onSuccess(TAG, url, resultStr);
				if (IsHtmlPage(resultStr)) {
					callback.onFailure(500, resultStr);
				} else {
					Gson gson = new Gson();
					BaseBean baseBean = gson.fromJson(resultStr, BaseBean.class);

					if (baseBean.state == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
						// The anonymous TypeToken subclass keeps the full generic type
						// ArrayList<FitDataSource>, which erasure would lose, so Gson builds
						// FitDataSource elements instead of maps.
						ArrayList<FitDataSource> result = gson.fromJson(
								baseBean.content,
								new TypeToken<ArrayList<FitDataSource>>() {
								}.getType());

						FitDataSourceReadMultiResult fitDataSourceReadMultiResult = new FitDataSourceReadMultiResult();
						fitDataSourceReadMultiResult.setFitDataSources(result);
						callback.onResult(fitDataSourceReadMultiResult);
					} else {
						callback.onFailure(baseBean.state, baseBean.message);
					}
				}
			}
		});

	}

	/**
	 * The id is sent as its decimal string, for example 7 becomes "7".
	 */
	public void getFitDataSource(int fitDataSourceId,
			final ResultCallback<FitDataSourceResult> callback) {
		RequestParams params = new RequestParams();
		params.put("app_key",
				readAppKeyFromSharedPreferences());
		params.put("app_signature",
				readApp_signatureFromSharedPreferences());
		params.put("open_id",
				readOpenIDFromSharedPreferences());
		params.put("user_type",
				readuserTypFromSharedPreferences());
		params.put("version", AsynHttpUrl.VERSION);
		params.put("fitDataSourceId",
				String.valueOf(fitDataSourceId));

		final String url = AsynHttpUrl.HTTP_GET_FIT_DATA_SOURCE;
		if (client == null) {
			client = new AsyncHttpClient();
			client.setConnectTimeout(SOCKET_CONNECTION_TIMEOUT);
		}
		client.post(ServerSetting.url(url), params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] ResponseBody, Throwable error) {
				// The body may be null when no response arrived at all. When one did, it is logged
				// straight after the code with no separator, for example 404 and "Not found" log
				// as "404Not found".
				if (ResponseBody != null) {
					LogHttp.onFailure(TAG, url, String.valueOf(statusCode)
							+ new String(ResponseBody));
				} else {
					LogHttp.onFailure(TAG, url, String.valueOf(statusCode));
				}

				callback.onFailure(statusCode, headers, ResponseBody, error);
			}

			@Override
			public void onStart() {
				LogHttp.onStart(TAG, url, params.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultStr = new String(responseBody);
				LogHttp.onSuccess(TAG, url, resultStr);
				if (IsHtmlPage(resultStr)) {
					callback.onFailure(500, resultStr);
				} else {
					Gson gson = new Gson();

					BaseBean baseBean = gson.fromJson(resultStr, BaseBean.class);
					if (baseBean.state == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
						FitDataSourceResult result = new FitDataSourceResult();

						result.setFitDataSource(gson.fromJson(
								baseBean.content, FitDataSource.class));
						callback.onResult(result);
					} else {
						callback.onFailure(baseBean.state, baseBean.message);
					}
				}
			}
		});
	}

	/**
	 * Only the request's device is sent, as Gson JSON under "fitDevice"; readRequest must not be
	 * null, because getFitDevice is called on it before any check.
	 */
	public void getFitDataSource(FitDataSourceReadRequest readRequest,
			final ResultCallback<FitDataSourceReadMultiResult> callback) {

		final Gson gson = new Gson();
		RequestParams params = new RequestParams();
		params.put("app_key",
				readAppKeyFromSharedPreferences());
		params.put("app_signature",
				readApp_signatureFromSharedPreferences());
		params.put("open_id",
				readOpenIDFromSharedPreferences());
		params.put("user_type",
				readuserTypFromSharedPreferences());
		params.put("version", AsynHttpUrl.VERSION);

		params.put("fitDevice",
				gson.toJson(readRequest.getFitDevice()));

		final String url = AsynHttpUrl.HTTP_GET_FIT_DATA_SOURCE_BY_CONDITION;
		if (client == null) {
			client = new AsyncHttpClient();
			client.setConnectTimeout(SOCKET_CONNECTION_TIMEOUT);
		}
		client.post(ServerSetting.url(url), params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] ResponseBody, Throwable error) {

				LogHttp.onFailure(TAG, url, String.valueOf(statusCode));
				callback.onFailure(statusCode, headers, ResponseBody, error);
			}

			@Override
			public void onStart() {

				LogHttp.onStart(TAG, url, params.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultStr = new String(responseBody);
				LogHttp.onSuccess(TAG, url, resultStr);
				if (IsHtmlPage(resultStr)) {
					callback.onFailure(500, resultStr);
				} else {
					Gson gson = new Gson();
					BaseBean baseBean = gson.fromJson(resultStr, BaseBean.class);
					if (baseBean.state == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
						ArrayList<FitDataSource> result = gson.fromJson(
								baseBean.content,
								new TypeToken<ArrayList<FitDataSource>>() {
								}.getType());

						FitDataSourceReadMultiResult fitDataSourceReadMultiResult = new FitDataSourceReadMultiResult();
						fitDataSourceReadMultiResult.setFitDataSources(result);
						callback.onResult(fitDataSourceReadMultiResult);
					} else {
						callback.onFailure(baseBean.state, baseBean.message);
					}
				}
			}
		});
	}

	/**
	 * Queues the work on the pool and returns at once; all callback methods are then called on
	 * that pool thread.
	 */
	public void getLocationByEventId(int eventId,
			ProgressResultCallback<FitLocationResult> callback) {
		cachedThreadPool.execute(new GetLocationThread(this, eventId, callback));
	}

	/**
	 * An inner, non-static class, so the credential reads in run go through the enclosing
	 * instance; the impl argument is not stored.
	 */
	class GetLocationThread implements Runnable {
		private int eventId;

		ProgressResultCallback<FitLocationResult> callback;

		public GetLocationThread(AsyncHttpImpl impl, int eventId,
				ProgressResultCallback<FitLocationResult> callback) {

			this.eventId = eventId;
			this.callback = callback;
		}

		@Override
		public void run() {
			RequestParams params = new RequestParams();
			params.put("app_key",
					readAppKeyFromSharedPreferences());
			params.put("app_signature",
					readApp_signatureFromSharedPreferences());
			params.put("open_id",
					readOpenIDFromSharedPreferences());
			params.put("user_type",
					readuserTypFromSharedPreferences());
			params.put("version", AsynHttpUrl.VERSION);
			params.put("event_id", eventId);

			// The single pattern ".*" matches any content type, so the binary handler accepts the
			// response whatever Content-Type header it carries.
			String[] allowedTypes = new String[] { ".*" };
			// A fresh synchronous client for each call: post blocks this pool thread, and the
			// handler runs on it before run returns. No connect timeout is set on it.
			SyncHttpClient clientSync = new SyncHttpClient();
			clientSync.post(ServerSetting.url("http://iot.fitvendor.example/Fitness/getFitLocation"), params,
					new BinaryHttpResponseHandler(allowedTypes) {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] binaryData, Throwable error) {

							callback.onFailure(statusCode, headers, binaryData,
									error);
						}

						@Override
						public void onProgress(long bytesWritten, long totalSize) {
							// The superclass call is kept so its own progress handling still runs
							// before the callback gets the rounded value.
							super.onProgress(bytesWritten, totalSize);
							DecimalFormat df1 = new DecimalFormat("0.0",
									new DecimalFormatSymbols(Locale.US));

							// Percentage as a float, clamped to the range 0 to 100. Example: 512
							// of 2048 bytes gives 51200 / 2048.0 = 25.0. An unknown total of -1
							// gives a negative value, clamped to 0, and a total of 0 with bytes
							// written gives Infinity, clamped to 100.
							float progress = bytesWritten * 100
									/ ((totalSize * 1.0f));
							if (progress >= 100) {
								progress = 100;
							} else if (progress <= 0) {
								progress = 0;
							}
							// Rounds to one decimal through a formatted string; Locale.US makes
							// the separator a dot, which Float.valueOf can parse. Example: 33.333
							// becomes "33.3" and then 33.3f. A comma locale would produce "33,3"
							// and the parse would fail.
							float progressFormat = Float.valueOf(df1
									.format(progress));
							callback.onProgress(progressFormat);
						}

						@Override
						public void onRetry(int retryNo) {
							super.onRetry(retryNo);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] binaryData) {
							// Unlike the other handlers, this success path does not log, and the
							// body is parsed with fastjson directly as a bare array of points,
							// with no BaseBean wrapper or state check.
							String resultStr = new String(binaryData);
							if (IsHtmlPage(resultStr)) {
								callback.onFailure(500, resultStr);
							} else {
								List<FitDataPoint> result = JSON.parseArray(
										resultStr, FitDataPoint.class);
								FitLocationResult fitLocationResult = new FitLocationResult();
								fitLocationResult.setLocationList(result);
								callback.onResult(fitLocationResult);
							}
						}
					});
		}
	}

	/**
	 * Both optional fields are added only when non-empty; TextUtils.isEmpty treats null and ""
	 * alike, so a null request sends only the credentials and version.
	 */
	public void getStatistics(FitStatisticsReadRequest readRequest,
			final ResultCallback<FitStatisticsResult> callback) {

		RequestParams params = new RequestParams();
		params.put("app_key",
				readAppKeyFromSharedPreferences());
		params.put("app_signature",
				readApp_signatureFromSharedPreferences());
		params.put("open_id",
				readOpenIDFromSharedPreferences());
		params.put("user_type",
				readuserTypFromSharedPreferences());
		params.put("version", AsynHttpUrl.VERSION);

		if (readRequest != null
				&& !TextUtils.isEmpty(readRequest.getFitDataTypeName())) {
			String fitDataTypeName = readRequest.getFitDataTypeName();
			params.put("fitDataTypeName", fitDataTypeName);
		}

		if (readRequest != null && !TextUtils.isEmpty(readRequest.getPeriod())) {
			params.put("period", readRequest.getPeriod());
		}

		final String url = AsynHttpUrl.HTTP_GET_STATISTICS;
		if (client == null) {
			client = new AsyncHttpClient();
			client.setConnectTimeout(SOCKET_CONNECTION_TIMEOUT);
		}
		client.post(ServerSetting.url(url), params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] ResponseBody, Throwable error) {
				LogHttp.onFailure(TAG, url, String.valueOf(statusCode));
				callback.onFailure(statusCode, headers, ResponseBody, error);
			}

			@Override
			public void onStart() {
				LogHttp.onStart(TAG, url, params.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultStr = new String(responseBody);
				LogHttp.onSuccess(TAG, url, resultStr);
				if (IsHtmlPage(resultStr)) {
					callback.onFailure(500, resultStr);
				} else {
					Gson gson = new Gson();
					BaseBean baseBean = gson.fromJson(resultStr, BaseBean.class);
					if (baseBean.state == AsynHttpUrl.HTTP_STATUS_SUCCESS) {

						FitStatisticsResult result = new FitStatisticsResult();
						Type type = new TypeToken<List<FitDataPoint>>() {
						}.getType();

						// The cast holds because Gson builds an ArrayList for a List target type
						// by default.
						result.setFitDataPoints((ArrayList<FitDataPoint>) gson
								.fromJson(baseBean.content, type));
						callback.onResult(result);
					} else {
						callback.onFailure(baseBean.state, baseBean.message);
					}
				}
			}
		});
	}

	/**
	 * Stores the four credentials that every later request reads. They stay in preferences across
	 * process restarts, so init must be called again to change them; passing null for a value
	 * removes that key.
	 */
	public void init(String appKey, String appSignature, String openID,
			String userType) {

		saveAppKeyFromSharedPreferences(appKey);
		saveApp_signatureFromSharedPreferences(appSignature);
		saveOpenIDFromSharedPreferences(openID);
		saveuserTypeFromSharedPreferences(userType);
		
	}

	/**
	 * Success needs two checks to pass: the outer BaseBean state, then isSuccess 0 inside the
	 * content, which parseState turns into the Status.
	 */
	public void insertFitDataPoint(FitDataPoint dataPoint,
			final ResultCallback<Status> callback) {
		final Gson gson = new Gson();

		String fitDataPoint = gson.toJson(dataPoint);

		RequestParams params = new RequestParams();
		params.put("app_key",
				readAppKeyFromSharedPreferences());
		params.put("app_signature",
				readApp_signatureFromSharedPreferences());
		params.put("open_id",
				readOpenIDFromSharedPreferences());
		params.put("user_type",
				readuserTypFromSharedPreferences());
		params.put("version", AsynHttpUrl.VERSION);
		params.put("fitDataPoint", fitDataPoint);
		final String url = AsynHttpUrl.HTTP_UPLOAD_FIT_DATA_POINT;
		if (client == null) {
			client = new AsyncHttpClient();
			client.setConnectTimeout(SOCKET_CONNECTION_TIMEOUT);
		}
		client.post(ServerSetting.url(url), params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] ResponseBody, Throwable error) {
				LogHttp.onFailure(TAG, url, String.valueOf(statusCode));
				callback.onFailure(statusCode, headers, ResponseBody, error);
			}

			@Override
			public void onStart() {
				LogHttp.onStart(TAG, url, params.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultStr = new String(responseBody);
				LogHttp.onSuccess(TAG, url, resultStr);
				if (IsHtmlPage(resultStr)) {
					callback.onFailure(500, resultStr);
				} else {
					BaseBean baseBean = gson.fromJson(resultStr, BaseBean.class);
					if (baseBean.state == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
						// onResult is called even when the inner isSuccess is not 0, so callers
						// must check the Status flag rather than treat onResult as success.
						callback.onResult(parseState(baseBean.content));
					} else {
						callback.onFailure(baseBean.state, baseBean.message);
					}
				}
			}
		});
	}

	/**
	 * Same flow as insertFitDataPoint; the whole set is serialized with Gson into the single
	 * "fitDataSet" field.
	 */
	public void insertFitDataSet(FitDataSet dataSet,
			final ResultCallback<Status> callback) {
		final Gson gson = new Gson();

		String fitDataSet = gson.toJson(dataSet);
		RequestParams params = new RequestParams();
		params.put("app_key",
				readAppKeyFromSharedPreferences());
		params.put("app_signature",
				readApp_signatureFromSharedPreferences());
		params.put("open_id",
				readOpenIDFromSharedPreferences());
		params.put("user_type",
				readuserTypFromSharedPreferences());
		params.put("version", AsynHttpUrl.VERSION);
		params.put("fitDataSet", fitDataSet);

		final String url = AsynHttpUrl.HTTP_UPLOAD_FIT_DATA_SET;
		if (client == null) {
			client = new AsyncHttpClient();
			client.setConnectTimeout(SOCKET_CONNECTION_TIMEOUT);
		}
		client.post(ServerSetting.url(url), params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] ResponseBody, Throwable error) {
				LogHttp.onFailure(TAG, url, String.valueOf(statusCode));
				callback.onFailure(statusCode, headers, ResponseBody, error);
			}

			@Override
			public void onStart() {
				LogHttp.onStart(TAG, url, params.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultStr = new String(responseBody);
				LogHttp.onSuccess(TAG, url, resultStr);
				if (IsHtmlPage(resultStr)) {
					callback.onFailure(500, resultStr);
				} else {
					BaseBean baseBean = gson.fromJson(resultStr, BaseBean.class);
					if (baseBean.state == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
						callback.onResult(parseState(baseBean.content));
					} else {
						callback.onFailure(baseBean.state, baseBean.message);
					}
				}
			}
		});
	}

	/**
	 * Runs on the pool rather than the shared async client, so the post is made with the blocking
	 * static clientSync away from the caller's thread.
	 */
	public void insertFitEvent(final FitEventInsertRequest insertRequest,
			final ResultCallback<Status> callback) {
		cachedThreadPool.execute(new InsertEventThread(this, insertRequest, callback));
	}

	class InsertEventThread implements Runnable {

		private FitEventInsertRequest request;

		ResultCallback<Status> callback;

		public InsertEventThread(AsyncHttpImpl impl,
				FitEventInsertRequest request, ResultCallback<Status> callback) {

			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			// The request is serialized with fastjson here, not Gson as in the other insert
			// methods, so the field names sent follow fastjson's rules for this class.
			String fitEventDetail = JSON.toJSONString(request);
			RequestParams params = new RequestParams();
			params.put("app_key",
					readAppKeyFromSharedPreferences());
			params.put("app_signature",
					readApp_signatureFromSharedPreferences());
			params.put("open_id",
					readOpenIDFromSharedPreferences());
			params.put("user_type",
					readuserTypFromSharedPreferences());
			params.put("version", AsynHttpUrl.VERSION);
			params.put("fitEventDetail", fitEventDetail);

			final String url = AsynHttpUrl.HTTP_UPLOAD_FIT_EVENT;
			
			// Created lazily from a pool thread and then shared by both event-insert runnables;
			// the check and the assignment are not synchronized.
			if (clientSync == null) {
				clientSync = new SyncHttpClient();
			}
			// The post blocks until the response is handled, so every callback method below runs
			// on this pool thread before run returns.
			clientSync.post(ServerSetting.url(url), params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] ResponseBody, Throwable error) {
					LogHttp.onFailure(TAG, url, String.valueOf(statusCode));
					callback.onFailure(statusCode, headers, ResponseBody, error);
				}

				@Override
				public void onStart() {
					LogHttp.onStart(TAG, url, params.toString());
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String resultStr = new String(responseBody);
					LogHttp.onSuccess(TAG, url, resultStr);
					if (IsHtmlPage(resultStr)) {
						callback.onFailure(500, resultStr);
					} else {

						// fastjson parses the wrapper here; the inner content still goes through
						// parseState and its org.json reading.
						BaseBean baseBean = JSON.parseObject(resultStr,
								BaseBean.class);
						if (baseBean.state == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
							callback.onResult(parseState(baseBean.content));
						} else {
							callback.onFailure(baseBean.state, baseBean.message);
						}
					}
				}

			});

		}

	}

	/**
	 * Same endpoint and same fields as insertFitEvent; only the handling of the content differs,
	 * through parseFitEvent, so the caller also gets the server's eventId.
	 */
	public void insertFitEventReturnEventId(
			final FitEventInsertRequest insertRequest,
			final ResultCallback<FitEventInsertResult> callback) {
		cachedThreadPool.execute(new InsertEventReturnEventId(this,
				insertRequest, callback));
	}

	class InsertEventReturnEventId implements Runnable {

		private FitEventInsertRequest request;

		ResultCallback<FitEventInsertResult> callback;

		public InsertEventReturnEventId(AsyncHttpImpl impl,
				FitEventInsertRequest request,
				ResultCallback<FitEventInsertResult> callback) {

			this.request = request;
			this.callback = callback;
		}

		@Override
		public void run() {
			String fitEventDetail = JSON.toJSONString(request);
			RequestParams params = new RequestParams();
			params.put("app_key",
					readAppKeyFromSharedPreferences());
			params.put("app_signature",
					readApp_signatureFromSharedPreferences());
			params.put("open_id",
					readOpenIDFromSharedPreferences());
			params.put("user_type",
					readuserTypFromSharedPreferences());
			params.put("version", AsynHttpUrl.VERSION);
			params.put("fitEventDetail", fitEventDetail);

			final String url = AsynHttpUrl.HTTP_UPLOAD_FIT_EVENT;
			
			if (clientSync == null) {
				clientSync = new SyncHttpClient();
			}
			clientSync.post(ServerSetting.url(url), params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] ResponseBody, Throwable error) {
					LogHttp.onFailure(TAG, url, String.valueOf(statusCode));
					callback.onFailure(statusCode, headers, ResponseBody, error);
				}

				@Override
				public void onStart() {
					LogHttp.onStart(TAG, url, params.toString());
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String resultStr = new String(responseBody);
					LogHttp.onSuccess(TAG, url, resultStr);
					if (IsHtmlPage(resultStr)) {
						callback.onFailure(500, resultStr);
					} else {
						BaseBean baseBean = JSON.parseObject(resultStr,
								BaseBean.class);
						if (baseBean.state == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
							callback.onResult(parseFitEvent(baseBean.content));
						} else {
							callback.onFailure(baseBean.state, baseBean.message);
						}
					}
				}

			});
		}

	}

	/**
	 * With a null request only the credentials and version are sent. Otherwise all five filters
	 * are put as they are, including nextPageIndex for paging through results.
	 */
	public void readFitData(FitDataReadRequest readRequest,
			final ResultCallback<FitDataReadResult> callback) {
		final Gson gson = new Gson();
		RequestParams params = new RequestParams();
		params.put("app_key",
				readAppKeyFromSharedPreferences());
		params.put("app_signature",
				readApp_signatureFromSharedPreferences());
		params.put("open_id",
				readOpenIDFromSharedPreferences());
		params.put("user_type",
				readuserTypFromSharedPreferences());
		params.put("version", AsynHttpUrl.VERSION);
		if (readRequest != null) {

			params.put("dataSourceId",
					readRequest.getDataSourceId());
			params.put("startTime",
					readRequest.getStartTime());
			params.put("endTime", readRequest.getEndTime());
			params.put("fitDataTypeName",
					readRequest.getFitDataTypeName());

			params.put("nextPageIndex",
					readRequest.getNextPageIndex());
		}

		final String url = AsynHttpUrl.HTTP_GET_FIT_DATA_SET;
		if (client == null) {
			client = new AsyncHttpClient();
			client.setConnectTimeout(SOCKET_CONNECTION_TIMEOUT);
		}
		client.post(ServerSetting.url(url), params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] ResponseBody, Throwable error) {
				LogHttp.onFailure(TAG, url, String.valueOf(statusCode));
				callback.onFailure(statusCode, headers, ResponseBody, error);
			}

			@Override
			public void onStart() {
				LogHttp.onStart(TAG, url, params.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultStr = new String(responseBody);
				LogHttp.onSuccess(TAG, url, resultStr);
				if (IsHtmlPage(resultStr)) {
					callback.onFailure(500, resultStr);
				} else {
					BaseBean baseBean = gson.fromJson(resultStr, BaseBean.class);
					if (baseBean.state == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
						FitDataReadResult result = new FitDataReadResult();

						// The content is expected to be a single data-set object, not an array,
						// unlike the list endpoints above.
						result.setFitDataSet(gson.fromJson(baseBean.content,
								FitDataSet.class));

						callback.onResult(result);

					} else {
						callback.onFailure(baseBean.state, baseBean.message);
					}
				}

			}
		});
	}

	/**
	 * Same request pattern as readFitData with event filters; the content is expected to be a JSON
	 * array of event details.
	 */
	public void readFitEventDetails(FitEventReadRequest eventReadRequest,
			final ResultCallback<FitEventReadResult> callback) {
		final Gson gson = new Gson();
		RequestParams params = new RequestParams();
		params.put("app_key",
				readAppKeyFromSharedPreferences());
		params.put("app_signature",
				readApp_signatureFromSharedPreferences());
		params.put("open_id",
				readOpenIDFromSharedPreferences());
		params.put("user_type",
				readuserTypFromSharedPreferences());
		params.put("version", AsynHttpUrl.VERSION);
		if (eventReadRequest != null) {

			params.put("startTime",
					eventReadRequest.getStartTime());
			params.put("endTime",
					eventReadRequest.getEndTime());
			params.put("activityType",
					eventReadRequest.getActivityType());
			params.put("nextPageIndex",
					eventReadRequest.getNextPageIndex());
		}

		final String url = AsynHttpUrl.HTTP_GET_FIT_EVENT;
		if (client == null) {
			client = new AsyncHttpClient();
			client.setConnectTimeout(SOCKET_CONNECTION_TIMEOUT);
		}
		client.post(ServerSetting.url(url), params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] ResponseBody, Throwable error) {
				LogHttp.onFailure(TAG, url, String.valueOf(statusCode));
				callback.onFailure(statusCode, headers, ResponseBody, error);
			}

			@Override
			public void onStart() {
				LogHttp.onStart(TAG, url, params.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultStr = new String(responseBody);
				LogHttp.onSuccess(TAG, url, resultStr);
				if (IsHtmlPage(resultStr)) {
					callback.onFailure(500, resultStr);
				} else {
					BaseBean baseBean = gson.fromJson(resultStr, BaseBean.class);
					if (baseBean.state == AsynHttpUrl.HTTP_STATUS_SUCCESS) {

						Type type = new TypeToken<List<FitEventDetail>>() {
						}.getType();
						FitEventReadResult result = new FitEventReadResult();
						// The cast holds because Gson builds an ArrayList for a List target type
						// by default.
						result.setFitEventDetails((ArrayList<FitEventDetail>) gson
								.fromJson(baseBean.content, type));

						callback.onResult(result);
					} else {
						callback.onFailure(baseBean.state, baseBean.message);
					}
				}

			}
		});
	}

	/**
	 * Sends the file as a multipart upload together with the requested thumbnail width and height;
	 * progress comes back as a percentage with one decimal place, computed the same way as in the
	 * location read.
	 */
	public void uploadPictureFun(String filepath, int width, int height,
			final ProgressResultCallback<UploadResult> callback) {

		try {
			// Declared final because the onStart handler below reads it.
			final RequestParams params = new RequestParams();

			params.put("app_key",
					readAppKeyFromSharedPreferences());
			params.put("app_signature",
					readApp_signatureFromSharedPreferences());
			params.put("open_id",
					readOpenIDFromSharedPreferences());
			params.put("user_type",
					readuserTypFromSharedPreferences());
			params.put("version", AsynHttpUrl.VERSION);

			File file = new File(filepath);
			// Putting a File makes the request multipart; RequestParams throws
			// FileNotFoundException here when the file does not exist, so the catch below runs
			// before any request is sent.
			params.put("file", file);

			params.put("thumb_width", width);
			params.put("thumb_height", height);

			if (client == null) {
				client = new AsyncHttpClient();
				client.setConnectTimeout(SOCKET_CONNECTION_TIMEOUT);
			}
			client.post(ServerSetting.url("http://iot.fitvendor.example/attachment/image/upload"), params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] ResponseBody, Throwable error) {
							LogHttp.onFailure(TAG,
									"http://iot.fitvendor.example/attachment/image/upload",
									String.valueOf(statusCode));
							callback.onFailure(statusCode, headers,
									ResponseBody, error);
						}

						@Override
						public void onProgress(long bytesWritten, long totalSize) {

							super.onProgress(bytesWritten, totalSize);
							DecimalFormat df1 = new DecimalFormat("0.0",
									new DecimalFormatSymbols(Locale.US));
							// Same clamping as the location download, but measuring bytes
							// uploaded. Example: 300 of 1200 bytes gives 30000 / 1200.0 = 25.0,
							// sent to the callback as 25.0.
							float progress = bytesWritten * 100
									/ ((totalSize * 1.0f));
							if (progress >= 100) {
								progress = 100;
							} else if (progress <= 0) {
								progress = 0;
							}
							float progressFormat = Float.valueOf(df1
									.format(progress));
							callback.onProgress(progressFormat);
						}

						@Override
						public void onStart() {
							LogHttp.onStart(TAG, "http://iot.fitvendor.example/attachment/image/upload", params.toString());
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {

							Gson gson = new Gson();
							String resultStr = new String(responseBody);
							// Here the success log comes only after the HTML check, so an HTML
							// reply goes to onFailure without being logged as a success.
							if ( IsHtmlPage(resultStr)) {
								callback.onFailure(500, resultStr);
							} else {
								LogHttp.onSuccess(TAG, "http://iot.fitvendor.example/attachment/image/upload", resultStr);
								BaseBean baseBean = gson.fromJson(resultStr,
										BaseBean.class);
								if (baseBean.state == AsynHttpUrl.HTTP_STATUS_SUCCESS) {
									UploadResult result = new UploadResult();
									result.setFitUploadImage(gson.fromJson(
											baseBean.content,
											FitUploadImage.class));
									callback.onResult(result);
								} else {
									callback.onFailure(baseBean.state,
											baseBean.message);
								}
							}
						}
					});
		} catch (FileNotFoundException e) {

			// A missing file is reported as code 404 through the two-argument onFailure. It is
			// called on the caller's own thread before this method returns, not later like the
			// network callbacks.
			callback.onFailure(404, "upLoad Picture can't be found!");
		}
	}

}
