/*
 * Walks every nested class of R by reflection and checks that each id the resource table knows
 * resolves to its own type and field name. Ids the table lacks are skipped. More than 100 matches
 * must be found, so a walk that resolves nothing can't pass.
 */
package com.elnenix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// R.java is the first commit's: every id it names that the resource table holds must be that name.
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void shippedIdsResolveToTheirOwnNames() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int shipped = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				String name;
				try {
					name = res.getResourceName(field.getInt(null));
				} catch (Resources.NotFoundException e) {
					continue;
				}
				assertEquals("com.elnenix.home:" + type.getSimpleName() + "/" + field.getName(), name);
				shipped++;
			}
		}
		assertTrue(shipped > 100);
	}
}
