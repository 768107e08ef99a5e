/*
 * Holds the rules for randomizing a layout: optional groups, groups locked behind an unlock key,
 * and alternative sets of groups to omit. Each call to getRandomOmittedGroups picks one of those
 * sets at random. The getters return the stored collections themselves, so callers see and share
 * later changes.
 */
package com.lantatra.DressUp.layout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class LayoutRandomizer {
	
	
	private Random random = new Random();
	private List<Set<String>> omittedGroupLists = new ArrayList<Set<String>>();
	private Set<String> optionalGroups = new HashSet<String>();
	private Map<String, String> lockedGroups = new HashMap<String, String>();
	

	
	public void setOptionalGroups(String... optionalGroups) {
		this.optionalGroups.addAll(Arrays.asList(optionalGroups));
	}
	
	public void addLockedGroup(String groupLock, String unlockGroup) {
		// Stores the unlock key with a prefix: addLockedGroup("hat", "crown") maps "hat" to
		// "unlock_crown". A repeated lock name replaces the earlier key.
		lockedGroups.put(groupLock, "unlock_" + unlockGroup);
	}
	
	public void addOmittedGroups(String ... omittedGroups) {
		omittedGroupLists.add(new HashSet<String>(Arrays.asList(omittedGroups)));
	}
	
	/**
	 * With no sets added it returns a new empty set. Otherwise it returns one stored set chosen
	 * with equal chance, and that set is the same object kept in the list.
	 */
	public Set<String> getRandomOmittedGroups() {
		Set<String> returnVal = new HashSet<String>();
		if (omittedGroupLists.size() > 0)
			returnVal = omittedGroupLists.get(random.nextInt(omittedGroupLists.size()));
		return returnVal;
	}
	
	public Set<String> getOptionalGroups() {
		return optionalGroups;
	}
	
	public Map<String,String> getLockedGroups() {
		return lockedGroups;
	}

}
