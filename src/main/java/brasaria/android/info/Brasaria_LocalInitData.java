/*
 * Brasaria_Init fills each field with get_cfg_value and keeps the object in Brasaria_Entry_Model.
 */
package brasaria.android.info;

/**
 * The ids that assets/brasaria.cfg gives this build.
 */
public class Brasaria_LocalInitData {
	public String serviceId;
	public String channelId;
	public String localeId;
	public String deviceGroupId;
	public String opid;
}
