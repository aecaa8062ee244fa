// Stand-in for the Application class of Baidu's Frontia/push SDK (not served by any registry
// here): HomeApplication extends it and calls initFrontiaApplication, which has nothing to
// set up without the push service.
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {

	public static void initFrontiaApplication(Context context) {
	}
}
