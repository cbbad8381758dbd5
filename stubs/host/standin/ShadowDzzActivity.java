// Stand-in for the native game (libmain.so, not ours): each native callback of dzzActivity logs
// one line "game: <name>" under the tag "game", so a run shows what the game was told.
package standin;

import android.util.Log;

import com.jaldetix.dzz.dzzActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(dzzActivity.class)
public class ShadowDzzActivity extends ShadowNativeActivity {
	private static void told(String name) {
		Log.i("game", "game: " + name);
	}

	@Implementation
	protected static void onLogOut() {
		told("onLogOut");
	}

	@Implementation
	protected static void onNativeKeyboardFocusLost() {
		told("onNativeKeyboardFocusLost");
	}

	@Implementation
	protected static void startTalk() {
		told("startTalk");
	}

	@Implementation
	protected static void talkEnd() {
		told("talkEnd");
	}

	@Implementation
	protected static void shortTalk() {
		told("shortTalk");
	}

	@Implementation
	protected static void sendTalkUrl() {
		told("sendTalkUrl");
	}

	@Implementation
	protected static void startPlay() {
		told("startPlay");
	}

	@Implementation
	protected static void playEnd() {
		told("playEnd");
	}

	@Implementation
	protected static void loginSuccess() {
		told("loginSuccess");
	}

	@Implementation
	protected static void onShareFail() {
		told("onShareFail");
	}

	@Implementation
	protected static void onShareSuccess() {
		told("onShareSuccess");
	}

	@Implementation
	protected static void onShareCancel() {
		told("onShareCancel");
	}

	@Implementation
	protected static void hasUserCenter() {
		told("hasUserCenter");
	}

	@Implementation
	protected static void hasSwitchAccount() {
		told("hasSwitchAccount");
	}

	@Implementation
	protected static void hasQuitDialog() {
		told("hasQuitDialog");
	}

	@Implementation
	protected static void closeWebView() {
		told("closeWebView");
	}
}
