/*
 * Part of the back-end stand-in: the user centre's services (see BackEndStandIn).
 */
package backend;

import org.json.JSONObject;

class BackEnd_UserCentre {

	static void register() {
		BackEndStandIn.addService("palm.platform.ucenter.channelLogin", BackEnd_UserCentre::channelLogin);
	}

	/** The SDK user of a channel login: its id made from the platform and the channel uid. */
	static JSONObject channelLogin(JSONObject req) throws Exception {
		String uid = req.optString("uid");
		if (uid.length() == 0 || req.optString("accessToken").length() == 0) {
			return BackEndStandIn.status("21", "channel login missing");
		}
		JSONObject data = new JSONObject();
		data.put("userId", req.optString("userPlatformId") + uid);
		data.put("userName", "bili_" + uid);
		data.put("tokenId", BackEndStandIn.md5(req.getString("accessToken")));
		data.put("loginType", "channelLogin");
		return BackEndStandIn.ok(data);
	}
}
