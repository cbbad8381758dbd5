// Stand-in for the Gotye voice chat client: the common type of the listeners GotyeAPI.addListener takes.
package com.gotye.api.listener;

public interface GotyeListener {
}
