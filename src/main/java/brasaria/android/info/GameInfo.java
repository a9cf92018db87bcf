/*
 * Brasaria_SetGameInfo makes a new one on every call. Brasaria_Pay fails the payment with -1 while
 * none is set, and gift exchange and game logs add its role and server fields to their requests
 * only when it is present.
 */
package brasaria.android.info;

/**
 * The game and role that the game last set through Brasaria_SetGameInfo.
 */
public class GameInfo {
	public static String GameType = "0";

	private String gameVersion;
	private String gameServerId;
	private String roleId;
	private String roleName;
	private String roleLv;
	private String roleVipLv;

	public GameInfo(String gameVersion, String gameServerId, String roleId, String roleName) {
		this.gameVersion = gameVersion;
		this.gameServerId = gameServerId;
		this.roleId = roleId;
		this.roleName = roleName;
	}

	public String getGameVersion() {
		return gameVersion;
	}

	public String getGameServerId() {
		return gameServerId;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleLv() {
		return roleLv;
	}

	public String getRoleVipLv() {
		return roleVipLv;
	}
}
