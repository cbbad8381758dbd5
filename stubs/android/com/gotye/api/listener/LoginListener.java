// Stand-in for the Gotye voice chat client's login listener.
package com.gotye.api.listener;

import com.gotye.api.GotyeUser;

public interface LoginListener extends GotyeListener {
	void onLogin(int code, GotyeUser currentLoginUser);

	void onLogout(int code);

	void onReconnecting(int code, GotyeUser currentLoginUser);
}
