/*
 * Stand-in for the WeChat SDK (not to be had): the sign-in request and its answer, which carries
 * the auth code the app exchanges for a token.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	public static final int TYPE = 1;

	public static class Req extends BaseReq {

		public String scope;

		public String state;

		@Override
		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {

		public String code;

		public String state;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
