/*
 * Brasaria_Pay builds it, putting the price in both combinePrice and currencyPrice and the game's
 * gamecurrent in propCount. orderId stays null until the billing's reply is read. The
 * payment-success path then reads these fields to report the paid order to the billing.
 */
package brasaria.android.info;

/**
 * The order that the game asked for in Brasaria_Pay, with the ids the back end gave it.
 */
public class Brasaria_ChargeInfo {
	private String currencyType;
	private String propId;
	private String combinePrice;
	private String propName;
	private String propCount;
	private String propDes;
	private String currencyPrice;
	/**
	 * Null until setOrderId stores the billing's orderId; the same value becomes
	 * Brasaria_Statics.mSSID.
	 */
	private String orderId;

	public Brasaria_ChargeInfo(String currencyType, String propId, String combinePrice,
			String propName, String propCount, String propDes, String currencyPrice) {
		this.currencyType = currencyType;
		this.propId = propId;
		this.combinePrice = combinePrice;
		this.propName = propName;
		this.propCount = propCount;
		this.propDes = propDes;
		this.currencyPrice = currencyPrice;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public String getPropId() {
		return propId;
	}

	public String getCombinePrice() {
		return combinePrice;
	}

	public String getPropName() {
		return propName;
	}

	public String getPropCount() {
		return propCount;
	}

	public String getPropDes() {
		return propDes;
	}

	public String getCurrencyPrice() {
		return currencyPrice;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
