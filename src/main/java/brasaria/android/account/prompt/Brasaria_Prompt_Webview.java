package brasaria.android.account.prompt;

// TODO(issue 6): written by the notices job
public class Brasaria_Prompt_Webview {
	public static boolean CheckOpenPrompt() {
		throw new UnsupportedOperationException("issue 6");
	}
}
