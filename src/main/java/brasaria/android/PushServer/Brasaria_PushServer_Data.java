/*
 * Holds one push message: its id, title, content, display window, command and notification
 * options. praseToBaseInfo fills an instance from one server JSON object. The static methods build
 * and compactValue move only five fields (id, title, content and the two view times) between a
 * database Cursor and ContentValues, using the names in Columns. The command, sub text, ticker and
 * the boolean and integer options live only on the object, because neither of those two methods
 * reads or writes them.
 */
package brasaria.android.PushServer;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import org.json.JSONException;
import org.json.JSONObject;

public class Brasaria_PushServer_Data {

	/**
	 * Message id, read from JSON "id" or "pushId"; "pushId" wins when both are present, because it
	 * is read second.
	 */
	private String pushMsgId;

	private String title;

	private String content;

	/**
	 * The display window times are kept as raw strings, exactly as received; nothing in this class
	 * parses or checks their format.
	 */
	private String viewStartTime;

	private String viewEndTime;

	/**
	 * Command code; praseToBaseInfo sets "1" when the JSON has no "command" key.
	 */
	private String command;

	private String commandContent;
	
	/**
	 * Filled from the lowercase JSON keys "subtext" and "ticker".
	 */
	private String subText;
	private String ticker;
	
	/**
	 * The boolean and integer options stay false and 0 until a matching JSON key sets them.
	 */
	private boolean autocancel;
	private boolean onlyalertonce;
	private int vibrate;
	private int sound;
	private int lights;
	private int priority;
	private int visibility;
	
	/**
	 * Table name and default sort clause, exposed as constants for database code.
	 */
	public static final String TABLE_NAME = "PushServer";
	public static final String DEFAULT_SORT_ORDER = "sort asc";

	/**
	 * @return the pushMsgId
	 */
	public String getPushMsgId() {
		return pushMsgId;
	}

	/**
	 * @param pushMsgId
	 *            the pushMsgId to set
	 */
	public void setPushMsgId(String pushMsgId) {
		this.pushMsgId = pushMsgId;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the viewStartTime
	 */
	public String getViewStartTime() {
		return viewStartTime;
	}

	/**
	 * @param viewStartTime
	 *            the viewStartTime to set
	 */
	public void setViewStartTime(String viewStartTime) {
		this.viewStartTime = viewStartTime;
	}

	/**
	 * @return the viewEndTime
	 */
	public String getViewEndTime() {
		return viewEndTime;
	}

	/**
	 * @param viewEndTime
	 *            the viewEndTime to set
	 */
	public void setViewEndTime(String viewEndTime) {
		this.viewEndTime = viewEndTime;
	}

	/**
	 * @return the command
	 */
	public String getCommand() {
		return command;
	}

	/**
	 * @param command
	 *            the command to set
	 */
	public void setCommand(String command) {
		this.command = command;
	}

	/**
	 * @return the commandContent
	 */
	public String getCommandContent() {
		return commandContent;
	}

	/**
	 * @param commandContent
	 *            the commandContent to set
	 */
	public void setCommandContent(String commandContent) {
		this.commandContent = commandContent;
	}
	
	/**
	 * @return the subText
	 */
	public String getSubText() {
		return subText;
	}

	/**
	 * @param subText
	 *            the subText to set
	 */
	public void setSubText(String subText) {
		this.subText  = subText;
	}
	
	public int getSound() {
		return sound;
	}

	public void setSound(int sound) {
		this.sound = sound;
	}
	
	public int getLights() {
		return lights;
	}

	public void setLights(int lights) {
		this.lights = lights;
	}
	
	public int getVibrate() {
		return vibrate;
	}

	public void setVibrate(int vibrate) {
		this.vibrate = vibrate;
	}
	
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}
	
	public String getTicker() {
		return ticker;
	}

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}
	
	public boolean getAutocancel() {
		return autocancel;
	}

	public void setAutocancel(boolean autocancel) {
		this.autocancel = autocancel;
	}
	
	public boolean getOnlyalertonce() {
		return onlyalertonce;
	}

	public void setOnlyalertonce(boolean onlyalertonce) {
		this.onlyalertonce = onlyalertonce;
	}

	/**
	 * Optional keys are copied only when present, so an object that is reused keeps its earlier
	 * values for any absent key. Title and content are required: if either is missing, a
	 * JSONException is thrown, caught and printed, and the fields set before that point keep their
	 * new values. Example: {"id":"7","pushId":"9","title":"t","content":"c"} ends with id "9" and
	 * command "1".
	 */
	public void praseToBaseInfo(JSONObject json){
		try {
			if(json.has("id")){
				this.setPushMsgId(json.getString("id"));
			}
			if(json.has("pushId")){
				this.setPushMsgId(json.getString("pushId"));
			}
			
			this.setTitle(json.getString("title"));
			this.setContent(json.getString("content"));
			if(json.has("viewStartTime")){
				this.setViewStartTime(json.getString("viewStartTime"));
			}
			if(json.has("viewEndTime")){
				this.setViewEndTime(json.getString("viewEndTime"));
			}
			if(json.has("command")){
				this.setCommand(json.getString("command"));
			}else{
				this.setCommand("1");
			}
			if(json.has("commandContent")){
				this.setCommandContent(json.getString("commandContent"));
			}
			if(json.has("subtext")){
				this.setSubText(json.getString("subtext"));
			}
			if(json.has("ticker")){
				this.setTicker(json.getString("ticker"));
			}
			if(json.has("autocancel")){
				// Booleans are read as strings and passed to Boolean.parseBoolean, so only a
				// case-insensitive "true" gives true; "yes" or "1" gives false.
				this.setAutocancel(Boolean.parseBoolean(json.getString("autocancel")));
			}
			if(json.has("onlyalertonce")){
				this.setOnlyalertonce(Boolean.parseBoolean(json.getString("onlyalertonce")));
			}
			if(json.has("visibility")){
				// Integers are parsed from their string form; a non-numeric string throws
				// NumberFormatException out of this method, since only JSONException is caught.
				this.setVisibility(Integer.parseInt(json.getString("visibility")));
			}
			if(json.has("vibrate")){
				this.setVibrate(Integer.parseInt(json.getString("vibrate")));
			}
			if(json.has("sound")){
				this.setSound(Integer.parseInt(json.getString("sound")));
			}
			if(json.has("lights")){
				this.setLights(Integer.parseInt(json.getString("lights")));
			}
			if(json.has("priority")){
				this.setPriority(Integer.parseInt(json.getString("priority")));
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 列
	 * 
	 */
	public class Columns implements BaseColumns {
		/**
		 * The private constructor keeps this holder of column-name constants from being
		 * instantiated outside the class.
		 */
		private Columns() {

		}

		/**
		 * PushMsgId：推送消息id
		 */
		public static final String PUSHMSGID = "pushMsgId";
		/**
		 * Title：标题
		 */
		public static final String TITLE = "title";
		/**
		 * Content：通知栏消息
		 */
		public static final String CONTENT = "content";
		/**
		 * ViewStartTime：显示开始时间
		 */
		public static final String VIEWSTARTTIME = "viewStartTime";
		/**
		 * ViewEndTime
		 */
		public static final String VIEWENDTIME = "viewEndTime";

	}

	/**
	 * 根据：{@link Cursor} 生成{@link Brasaria_PushServer_Data}对象
	 */
	public static Brasaria_PushServer_Data build(Cursor cursor) {
		// Indexes are looked up by column name, so the cursor must include all five columns and be
		// positioned on a row.
		int idxId = cursor.getColumnIndex(Columns.PUSHMSGID);
		int idxTitle = cursor.getColumnIndex(Columns.TITLE);
		int idxContent = cursor.getColumnIndex(Columns.CONTENT);
		int idxViewStartTime = cursor.getColumnIndex(Columns.VIEWSTARTTIME);
		int idxViewEndTime = cursor.getColumnIndex(Columns.VIEWENDTIME);

		Brasaria_PushServer_Data data = new Brasaria_PushServer_Data();

		data.setPushMsgId(cursor.getString(idxId));
		data.setTitle(cursor.getString(idxTitle));
		data.setContent(cursor.getString(idxContent));
		data.setViewStartTime(cursor.getString(idxViewStartTime));
		data.setViewEndTime(cursor.getString(idxViewEndTime));

		return data;
	}

	/**
	 * 根据data生成{@link ContentValues}
	 */
	@SuppressLint("SimpleDateFormat")
	public static ContentValues compactValue(Brasaria_PushServer_Data data) {
		// Counterpart of build: it writes the same five columns, so a row round-trips through
		// compactValue and build with only these fields.
		ContentValues values = new ContentValues();

		values.put(Columns.PUSHMSGID, data.getPushMsgId());
		values.put(Columns.TITLE, data.getTitle());
		values.put(Columns.CONTENT, data.getContent());
		values.put(Columns.VIEWSTARTTIME, data.getViewStartTime());
		values.put(Columns.VIEWENDTIME, data.getViewEndTime());
		
		return values;
	}
}
