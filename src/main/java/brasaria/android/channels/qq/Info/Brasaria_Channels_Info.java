/*
 * Brasaria_QQ_Charging reads the app id at Init and the tribe id when it opens the tribe page.
 * Joined with a dot, the package and class names give
 * brasaria.android.channels.qq.Brasaria_QQ_Charging, so renaming or moving that class means
 * changing them here.
 */
package brasaria.android.channels.qq.Info;

/**
 * Names the QQ channel implementation as PackageName plus ClassName for
 * Brasaria_QQ_Channels_Manage, and gives the game's QQ app id and QQ tribe id.
 */
public class Brasaria_Channels_Info {
	/** channel class and package*/
	private static final String ClassName = "Brasaria_QQ_Charging";
	private static final String PackageName = "brasaria.android.channels.qq";

	/** QQ互联 app id, QQ兴趣部落 id: the game's own */
	private static final String QQ_AppId = "1106000001";
	private static final String QQ_BuluoId = "10001";

	public String getPackageName() {
		return PackageName;
	}

	public String getClassName() {
		return ClassName;
	}

	public String getAppId() {
		return QQ_AppId;
	}

	public String getBuluoId() {
		return QQ_BuluoId;
	}
}
