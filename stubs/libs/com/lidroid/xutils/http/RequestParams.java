// Stand-in for xUtils 2's RequestParams (not served by any registry here): the text and file
// fields of a multipart POST, as AccountActivity, ModifyActivity and Upload fill them.
// HttpUtils encodes them, in the order they were added.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;

public class RequestParams {

	/**
	 * A repeated name replaces its earlier value in this stub, whereas xUtils keeps both pairs in
	 * a list.
	 */
	public final LinkedHashMap<String, String> texts = new LinkedHashMap<String, String>();
	public final LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();

	public void addBodyParameter(String name, String value) {
		texts.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		files.put(name, file);
	}
}
