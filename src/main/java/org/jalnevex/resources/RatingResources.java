/*
 * Groups fixed int resource identifiers for the text of a rating dialog, so callers can reference
 * each string by a named constant.
 */
package org.jalnevex.resources;

public final class RatingResources {

	public static final class DialogStrings {
		public static final int dialog_title = 2131165232;
		public static final int later = 2131165233;
		public static final int no_thanks = 2131165234;
		public static final int rate = 2131165235;
		public static final int rate_message = 2131165236;
	}
}
