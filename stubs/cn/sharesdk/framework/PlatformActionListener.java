// Stand-in for the ShareSDK listener interface (outside SDK).
package cn.sharesdk.framework;

import java.util.HashMap;

/** Outcome of a platform action. */
public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
