package brasaria.android.info;

/**
 * The game and role that the game last set through Brasaria_SetGameInfo.
 */
public class GameInfo {
	public static String GameType = "0";

	private int gameId;
	private String gameName;
	private String gameVersion;
	private String gameServerId;
	private String gameServerName;
	private String roleId;
	private String roleName;
	private String roleLv;
	private String roleVipLv;

	public GameInfo(int gameId, String gameName, String gameVersion, String gameServerId,
			String gameServerName, String roleId, String roleName) {
		this.gameId = gameId;
		this.gameName = gameName;
		this.gameVersion = gameVersion;
		this.gameServerId = gameServerId;
		this.gameServerName = gameServerName;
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
