/*
 * Maps each SearchTabShortCutKeyBehaviourType constant, by its ordinal, to a case number for a
 * switch: CLEAR_ALL_FOCUS_ON_NAME gives 1, FOCUS_ON_NAME gives 2, and every other constant keeps
 * 0.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.configuration.jaxb.SearchTabShortCutKeyBehaviourType;

/** Case numbers of the search-tab key behaviours. */
class SearchTabKeyMap {
	static final int[] ordinalMap = new int[SearchTabShortCutKeyBehaviourType.values().length];

	static {
		ordinalMap[SearchTabShortCutKeyBehaviourType.CLEAR_ALL_FOCUS_ON_NAME.ordinal()] = 1;
		ordinalMap[SearchTabShortCutKeyBehaviourType.FOCUS_ON_NAME.ordinal()] = 2;
	}
}
