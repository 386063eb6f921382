/*
 * Maps a title string to a drawable resource id by exact, case-sensitive comparison against a
 * fixed set of titles. Any title without a match gets the no_ani image.
 */
package com.rallevio.animelinks.helper;

import com.rallevio.animelinks.R;

public class IconHelper {

	/**
	 * Each literal calls equals, so a null title matches none and falls through to no_ani. For
	 * example, "Akira" gives a010 but "akira" gives no_ani.
	 */
	public static int getImageResource(String title) {
		if ("Professor Layton and the Eternal Diva".equals(title)) {
			return R.drawable.a001;
		}
		else if ("Gundam 0080 War In The Pocket".equals(title)) {
			return R.drawable.a002;
		}
		else if ("Gundam F91".equals(title)) {
			return R.drawable.a003;
		}
		else if ("Mobile Suit Gundam Iron-Blooded".equals(title)) {
			return R.drawable.a004;
		}
		else if ("Mobile Suit Gundam Unicorn RE:0096".equals(title)) {
			return R.drawable.a005;
		}
		else if ("Gundam Build Fighters".equals(title)) {
			return R.drawable.a006;
		}
		else if ("Gundam Build Fighters Try".equals(title)) {
			return R.drawable.a007;
		}
		else if ("Gundam Build Divers".equals(title)) {
			return R.drawable.a008;
		}
		else if ("Mobile Suit Gundam Movie Char's Counter Attack".equals(title)) {
			return R.drawable.a009;
		}
		else if ("Akira".equals(title)) {
			return R.drawable.a010;
		}
		else if ("Yu Yu Hakusho".equals(title)) {
			return R.drawable.a011;
		}
		else if ("Berserk".equals(title)) {
			return R.drawable.a012;
		}
		else if ("Area 88".equals(title)) {
			return R.drawable.a013;
		}
		else if ("Future Boy Conan".equals(title)) {
			return R.drawable.a014;
		}
		else if ("Samurai Champloo".equals(title)) {
			return R.drawable.a015;
		}
		else if ("Cowboy Bebop".equals(title)) {
			return R.drawable.a016;
		}
		else if ("Hunter x Hunter".equals(title)) {
			return R.drawable.a017;
		}
		else if ("Nadia Secret of the Blue Water".equals(title)) {
			return R.drawable.a018;
		}
		else if ("Mobile Police PATLABOR OVA 2".equals(title)) {
			return R.drawable.a019;
		}
		else if ("Ranma 1/2".equals(title)) {
			return R.drawable.a020;
		}
		else {
			// Used for every title not listed above, including null.
			return R.drawable.no_ani;
		}
	}
}
