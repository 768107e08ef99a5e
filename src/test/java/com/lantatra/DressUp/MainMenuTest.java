/*
 * Opens the menu on a 960-wide landscape screen and checks its starting state: sixteen visible
 * game buttons, four on each of four pages, page 1 shown, and only the forward arrow visible.
 */
package com.lantatra.DressUp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp-land")
public class MainMenuTest {

	@Test
	public void menuOpensWithSixteenGamesOnFourPages() throws Exception {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		Field field = MainMenuActivity.class.getDeclaredField("buttonList");
		field.setAccessible(true);
		int games = 0;
		int[] perPage = new int[4];
		// Only GAME buttons are counted; other button types in the list are skipped.
		for (GameButton button : (List<GameButton>) field.get(menu)) {
			if (button.getType() == GameButton.Type.GAME) {
				games++;
				// A button's absolute x divided by the 960-wide page gives its zero-based page;
				// for example, x 1000 counts toward the second page.
				perPage[button.getX() / 960]++;
				assertEquals(View.VISIBLE, button.getView().getVisibility());
			}
		}
		assertEquals(16, games);
		assertEquals("[4, 4, 4, 4]", java.util.Arrays.toString(perPage));
		assertEquals(View.VISIBLE, menu.nextGamesButton.getVisibility());
		assertEquals(View.INVISIBLE, menu.prevGamesButton.getVisibility());
		assertEquals(1, menu.currentPage);
	}
}
