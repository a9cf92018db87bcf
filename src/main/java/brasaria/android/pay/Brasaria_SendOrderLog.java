/*
 * Sends a role_fee_request game log for the charge the player is about to make, on a new
 * background thread so the caller is not blocked. Role and VIP levels come from the game info and
 * default to 1 when absent or not a valid integer. Price, item id, name and count come from the
 * current charge info.
 */
package brasaria.android.pay;

import java.util.HashMap;

public class Brasaria_SendOrderLog {
	/**
	 * 上报角色申请充值时信息日志
	 */
	public void SendOrderLog() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				int roleLv = 1;
				int roleVipLv = 1;

				try {
					if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv())){
						roleLv = Integer.parseInt(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv());
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv())){
						roleVipLv = Integer.parseInt(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv());
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// The price string is parsed as a float and truncated, so 6.99 is sent as 6. A
				// null or non-numeric price throws here, and no log is sent.
				final int currencyAmount = Float
						.valueOf(Brasaria_Entry_Model.getInstance().mChargeInfo
								.getCurrencyPrice()).intValue();
				HashMap<String,Object> mMap=new HashMap<String,Object>();
				mMap.put("roleLevel",roleLv);
				mMap.put("roleVipLevel", roleVipLv);
				mMap.put("currencyType", "1");
				mMap.put("currencyAmount",currencyAmount);
				mMap.put("itemId",Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
				String itemName;
				// A count of 1 sends the bare name; any other count is prefixed, so count 10 with
				// name Gems gives 10Gems.
				if ("1".equals(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount())) {
					itemName=Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
				}else {
					itemName=Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount()+Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
				}
				mMap.put("itemName",itemName );
				mMap.put("itemCount",Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount());
				// Logged as event type 12. The map mixes integer levels and amount with string ids
				// and count.
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("12", "role_fee_request", mMap);
			}
		}).start();
	}
}
