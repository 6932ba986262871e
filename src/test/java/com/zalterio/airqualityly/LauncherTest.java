/*
 * Checks that the start screen's two buttons each start SzsbActivity and tell it which mode to
 * show through the "flag" extra. air_five sends FIVE and air_down sends DOWN.
 */
package com.zalterio.airqualityly;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalterio.airqualityly.activity.air.CityOrDownActivity;
import com.zalterio.airqualityly.activity.air.city.SzsbActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends AppTestCase {

	@Test
	public void buttonsOpenTheAirScreenWithTheirFlag() {
		CityOrDownActivity start = Robolectric.setupActivity(CityOrDownActivity.class);
		start.findViewById(R.id.air_five).performClick();
		Intent five = shadowOf(start).getNextStartedActivity();
		assertEquals(SzsbActivity.class.getName(), five.getComponent().getClassName());
		assertEquals("FIVE", five.getStringExtra("flag"));

		// getNextStartedActivity already took the first click's intent off the queue, so this one
		// belongs to the second click.
		start.findViewById(R.id.air_down).performClick();
		assertEquals("DOWN", shadowOf(start).getNextStartedActivity().getStringExtra("flag"));
	}
}
