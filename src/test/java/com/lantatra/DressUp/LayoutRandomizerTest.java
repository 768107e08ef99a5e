/*
 * Checks the layout randomizer's group rules: a random omitted-group pick is empty before any set
 * is added and afterwards is always one of the added sets, whole. Optional groups accumulate
 * across calls, and a locked group maps to its key with an "unlock_" prefix.
 */
package com.lantatra.DressUp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lantatra.DressUp.layout.LayoutRandomizer;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class LayoutRandomizerTest {

	@Test
	public void omittedGroupsAreOneWholeSetOrNoneWithoutSets() {
		LayoutRandomizer randomizer = new LayoutRandomizer();
		assertTrue(randomizer.getRandomOmittedGroups().isEmpty());

		randomizer.addOmittedGroups("dress");
		randomizer.addOmittedGroups("top", "pants");
		// Collects the distinct results of 100 draws, so a mixed or empty pick would show up as a
		// third member.
		Set<Set<String>> seen = new HashSet<Set<String>>();
		for (int i = 0; i < 100; i++)
			seen.add(randomizer.getRandomOmittedGroups());
		assertEquals(new HashSet<Set<String>>(asList(set("dress"), set("top", "pants"))), seen);
	}

	@Test
	public void optionalGroupsAddUpAndLocksReadThePurchasedKey() {
		LayoutRandomizer randomizer = new LayoutRandomizer();
		randomizer.setOptionalGroups("socks");
		randomizer.setOptionalGroups("toys", "shoes");
		assertEquals(set("socks", "toys", "shoes"), randomizer.getOptionalGroups());

		randomizer.addLockedGroup("dress", "world_of_dreams_dress");
		assertEquals("unlock_world_of_dreams_dress", randomizer.getLockedGroups().get("dress"));
	}

	private static Set<String> set(String... groups) {
		return new HashSet<String>(asList(groups));
	}
}
