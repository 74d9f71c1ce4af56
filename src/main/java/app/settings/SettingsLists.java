/*
 * Builds the localized text for a grouped settings list: group headers plus one list of child rows
 * per group, shared through public static fields. populateForLanguage uses an integer code to
 * choose one of eight sets of string resources. It fills headers in place, assigns childTitles a
 * new list, and builds three further row lists locally. After the switch it puts each row list
 * into sections, keyed by the matching header title, so callers read group order from headers and
 * each group's rows from sections. Rows that reflect app state, such as sound and vibrate, are
 * computed from CalcApplication's flags at call time, so their text changes only when the method
 * runs again.
 */
package app.settings;

import app.util.StringHelper;
import com.hp.primecalculator.CalcApplication;
import com.hp.primecalculator.free.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All members are static, so the lists are shared by every caller. Nothing here synchronizes
 * access to them, so the lists are mutated while any other holder reads them.
 */
public class SettingsLists {

	/**
	 * Group titles in display order. Index 0 holds the literal "Header" and indexes 1 to 4 hold
	 * the calculator, edit, language and help titles. This one list object is cleared and refilled
	 * on each call, so a reference taken earlier sees the new language. The capacity of 8 is only
	 * a starting size and does not limit the list.
	 */
	public static List headers = new ArrayList(8);
	/**
	 * Rows of the calculator group; the field is null until the first populateForLanguage call.
	 * Unlike headers, each call assigns a new list to it. A reference saved before a call
	 * therefore keeps the old rows, while sections receives the new list.
	 */
	public static List childTitles;
	/**
	 * Maps each group title taken from headers indexes 1 to 4 to that group's rows. The method
	 * only adds to this map and never clears it. Keys from an earlier language stay in the map,
	 * and a title equal to an existing key replaces that key's list. Lookups use String equality,
	 * so a caller must pass the same title text.
	 */
	public static HashMap<Object, List<String>> sections = new HashMap<Object, List<String>>();

	// Fills the settings headers and their child title lists in the given language (0 to 7).
	public static void populateForLanguage(int language) {

		// A new list on every call, filled below with six rows: reset, hide or show, sounds,
		// vibrate, and the two go entries. For a code outside 0 to 7, no case adds anything, so
		// this list stays empty.
		childTitles = new ArrayList(7);
		// Rows for the edit group. copyPaste, languages and help are local, so once the method
		// returns the sections map holds the only references to them.
		List copyPaste = new ArrayList(2);
		// Rows for the language group, eight in all. By resource name they run english, chinese,
		// deutsch, espanol, francais, nederlands, portuguese, japanese, which is also the order of
		// the case numbers below. So row n names the language that code n loads; for example row 3
		// is the espanol entry, and code 3 selects the espanol resources.
		List languages = new ArrayList(9);
		// Rows for the help group: quick start guide, user guide and about, in that order in every
		// case.
		List help = new ArrayList(6);
		
		// The code decides only which resource IDs are read; every case builds the same lists in
		// the same order. A value outside 0 to 7 reaches default, which adds nothing. In that case
		// headers keeps its previous titles, the four row lists stay empty, and the puts after the
		// switch map the old titles to empty lists. If no earlier call has filled headers,
		// headers.get(1) then throws IndexOutOfBoundsException.
		switch (language) {
			// English resources. Every other case repeats the layout of entries set here.
			case 0: {
				// headers is the long-lived list, so it is cleared rather than replaced. Without
				// the clear, the new titles would be appended after the old ones, and indexes 1 to
				// 4 would still hold the previous language.
				if(!headers.isEmpty())
					headers.clear();
				// The literal "Header" takes index 0 so that the four group titles sit at indexes
				// 1 to 4, the only indexes the map puts read. The placeholder itself never becomes
				// a key in sections.
				headers.add("Header");
				// The puts after the switch read indexes 1 to 4, so these four calls are expected
				// to append one title each, in this order: calculator, edit, language, help.
				// Reordering them changes which row list each title keys in sections.
				StringHelper.addStringResource(R.string.settings_group_title_calculator_in_english, headers);
				StringHelper.addStringResource(R.string.settings_group_title_edit_in_english, headers);
				StringHelper.addStringResource(R.string.settings_group_title_language_in_english, headers);
				StringHelper.addStringResource(R.string.settings_group_title_help_in_english, headers);
				
				if(!childTitles.isEmpty())
					childTitles.clear();
				// Rows are read through the Android Resources API, whose getString throws
				// Resources.NotFoundException for an ID missing from the app's resources. Row 0 is
				// reset.
				childTitles.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_reset_in_english));
				// Row 1 is a toggle whose label names the action, not the current state: when the
				// title is shown the row offers hide, otherwise show.
				if(CalcApplication.isTitleShown()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_hide_in_english));
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_show_in_english));
				}
				// Enabled options are marked with a trailing bullet.
				if(CalcApplication.isSoundEnabled()) {
					// Row 2 is sounds. For example, with sound enabled a six-character title
					// becomes eight characters: the title, a space and the bullet. With sound off
					// the title is unchanged, so code that matches this row by its text must
					// accept both forms.
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_sounds_in_english) + " \u2022");
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_sounds_in_english));
				}
				// Row 3, vibrate, follows the same bullet rule using isVibrateEnabled. Each flag
				// is read once per call, so the bullet shows the flag as it stood at that moment.
				if(CalcApplication.isVibrateEnabled()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_vibrate_in_english) + " \u2022");
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_vibrate_in_english));
				}
				
				// Rows 4 and 5 come from the gopro resource, added through StringHelper, and the
				// gocalc resource, added directly through getString. Both append to childTitles,
				// after the four state rows.
				StringHelper.addStringResource(R.string.settings_child_title_gopro_in_english, childTitles);
				childTitles.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_gocalc_in_english));
				
				if(!copyPaste.isEmpty()) {
					copyPaste.clear();
				}
				// Row 0 is copy and row 1 is paste, matching the capacity of 2 given above.
				copyPaste.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_copy_in_english));
				copyPaste.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_paste_in_english));
				
				if(!languages.isEmpty()) {
					languages.clear();
				}
				// Each language name is read from the selected language's resource set (the
				// _in_english IDs here). The rows therefore show every language labelled in the
				// one currently chosen, and only the text changes between cases, never the order.
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_english_in_english));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_chinese_in_english));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_deutsch_in_english));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_espanol_in_english));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_francais_in_english));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_nederlands_in_english));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_portuguese_in_english));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_japanese_in_english));
				
				if(!help.isEmpty()) {
					help.clear();
				}
				// Help rows are read from the same language's resource set as everything else in
				// this case.
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_quick_start_guide_in_english));
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_user_guide_in_english));
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_about_in_english));
				// Each case ends with break. Without it, control would run into case 1, which
				// clears and refills headers and childTitles with the Chinese text.
				break;
			}
			// Chinese resources, at the same positions as case 0. Index 1 of headers is again the
			// calculator title, so the map after the switch pairs the same groups in every
			// language.
			case 1: {
				if(!headers.isEmpty())
					headers.clear();
				headers.add("Header");
				StringHelper.addStringResource(R.string.settings_group_title_calculator_in_chinese, headers);
				StringHelper.addStringResource(R.string.settings_group_title_edit_in_chinese, headers);
				StringHelper.addStringResource(R.string.settings_group_title_language_in_chinese, headers);
				StringHelper.addStringResource(R.string.settings_group_title_help_in_chinese, headers);

				if(!childTitles.isEmpty())
					childTitles.clear();
				childTitles.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_reset_in_chinese));
				// isTitleShown, isSoundEnabled and isVibrateEnabled are read inside each case.
				// Whichever language is chosen, rows 1 to 3 reflect the flags at the moment of the
				// call.
				if(CalcApplication.isTitleShown()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_hide_in_chinese));
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_show_in_chinese));
				}
				if(CalcApplication.isSoundEnabled()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_sounds_in_chinese) + " \u2022");
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_sounds_in_chinese));
				}
				if(CalcApplication.isVibrateEnabled()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_vibrate_in_chinese) + " \u2022");
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_vibrate_in_chinese));
				}

                StringHelper.addStringResource(R.string.settings_child_title_gopro_in_chinese, childTitles);
                childTitles.add(CalcApplication.getAppContext().getResources().getString(
                        R.string.settings_child_title_gocalc_in_chinese));
				
				if(!copyPaste.isEmpty()) {
					copyPaste.clear();
				}
				copyPaste.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_copy_in_chinese));
				copyPaste.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_paste_in_chinese));

				if(!languages.isEmpty()) {
					languages.clear();
				}
				// Row 0 of this list is the English language's name taken from the Chinese
				// resources; this row order holds in every case.
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_english_in_chinese));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_chinese_in_chinese));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_deutsch_in_chinese));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_espanol_in_chinese));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_francais_in_chinese));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_nederlands_in_chinese));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_portuguese_in_chinese));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_japanese_in_chinese));

				if(!help.isEmpty()) {
					help.clear();
				}
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_quick_start_guide_in_chinese));
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_user_guide_in_chinese));
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_about_in_chinese));
				break;
			}
			// German resources, from the deutsch IDs. The order of calls matches case 0 step for
			// step, so every list has the same length and position for each entry.
			case 2: {
				if(!headers.isEmpty())
					headers.clear();
				headers.add("Header");
				StringHelper.addStringResource(R.string.settings_group_title_calculator_in_deutsch, headers);
				StringHelper.addStringResource(R.string.settings_group_title_edit_in_deutsch, headers);
				StringHelper.addStringResource(R.string.settings_group_title_language_in_deutsch, headers);
				StringHelper.addStringResource(R.string.settings_group_title_help_in_deutsch, headers);

				if(!childTitles.isEmpty())
					childTitles.clear();
				childTitles.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_reset_in_deutsch));
				if(CalcApplication.isTitleShown()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_hide_in_deutsch));
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_show_in_deutsch));
				}
				if(CalcApplication.isSoundEnabled()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_sounds_in_deutsch) + " \u2022");
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_sounds_in_deutsch));
				}
				if(CalcApplication.isVibrateEnabled()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_vibrate_in_deutsch) + " \u2022");
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_vibrate_in_deutsch));
				}

                StringHelper.addStringResource(R.string.settings_child_title_gopro_in_deutsch, childTitles);
                childTitles.add(CalcApplication.getAppContext().getResources().getString(
                        R.string.settings_child_title_gocalc_in_deutsch));
				
				if(!copyPaste.isEmpty()) {
					copyPaste.clear();
				}
				copyPaste.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_copy_in_deutsch));
				copyPaste.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_paste_in_deutsch));

				if(!languages.isEmpty()) {
					languages.clear();
				}
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_english_in_deutsch));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_chinese_in_deutsch));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_deutsch_in_deutsch));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_espanol_in_deutsch));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_francais_in_deutsch));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_nederlands_in_deutsch));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_portuguese_in_deutsch));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_japanese_in_deutsch));

				if(!help.isEmpty()) {
					help.clear();
				}
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_quick_start_guide_in_deutsch));
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_user_guide_in_deutsch));
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_about_in_deutsch));
				break;
			}
			// Spanish resources, from the espanol IDs, with the same layout as case 0.
			case 3: {
				if(!headers.isEmpty())
					headers.clear();
				headers.add("Header");
				StringHelper.addStringResource(R.string.settings_group_title_calculator_in_espanol, headers);
				StringHelper.addStringResource(R.string.settings_group_title_edit_in_espanol, headers);
				StringHelper.addStringResource(R.string.settings_group_title_language_in_espanol, headers);
				StringHelper.addStringResource(R.string.settings_group_title_help_in_espanol, headers);

				if(!childTitles.isEmpty())
					childTitles.clear();
				childTitles.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_reset_in_espanol));
				if(CalcApplication.isTitleShown()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_hide_in_espanol));
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_show_in_espanol));
				}
				if(CalcApplication.isSoundEnabled()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_sounds_in_espanol) + " \u2022");
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_sounds_in_espanol));
				}
				if(CalcApplication.isVibrateEnabled()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_vibrate_in_espanol) + " \u2022");
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_vibrate_in_espanol));
				}

                StringHelper.addStringResource(R.string.settings_child_title_gopro_in_espanol, childTitles);
                childTitles.add(CalcApplication.getAppContext().getResources().getString(
                        R.string.settings_child_title_gocalc_in_espanol));
				
				if(!copyPaste.isEmpty()) {
					copyPaste.clear();
				}
				copyPaste.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_copy_in_espanol));
				copyPaste.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_paste_in_espanol));

				if(!languages.isEmpty()) {
					languages.clear();
				}
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_english_in_espanol));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_chinese_in_espanol));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_deutsch_in_espanol));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_espanol_in_espanol));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_francais_in_espanol));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_nederlands_in_espanol));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_portuguese_in_espanol));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_japanese_in_espanol));

				if(!help.isEmpty()) {
					help.clear();
				}
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_quick_start_guide_in_espanol));
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_user_guide_in_espanol));
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_about_in_espanol));
				break;
			}
			// French resources, from the francais IDs, with the same layout as case 0.
			case 4: {
				if(!headers.isEmpty())
					headers.clear();
				headers.add("Header");
				StringHelper.addStringResource(R.string.settings_group_title_calculator_in_francais, headers);
				StringHelper.addStringResource(R.string.settings_group_title_edit_in_francais, headers);
				StringHelper.addStringResource(R.string.settings_group_title_language_in_francais, headers);
				StringHelper.addStringResource(R.string.settings_group_title_help_in_francais, headers);

				if(!childTitles.isEmpty())
					childTitles.clear();
				childTitles.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_reset_in_francais));
				if(CalcApplication.isTitleShown()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_hide_in_francais));
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_show_in_francais));
				}
				if(CalcApplication.isSoundEnabled()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_sounds_in_francais) + " \u2022");
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_sounds_in_francais));
				}
				if(CalcApplication.isVibrateEnabled()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_vibrate_in_francais) + " \u2022");
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_vibrate_in_francais));
				}

                StringHelper.addStringResource(R.string.settings_child_title_gopro_in_francais, childTitles);
                childTitles.add(CalcApplication.getAppContext().getResources().getString(
                        R.string.settings_child_title_gocalc_in_francais));
				
				if(!copyPaste.isEmpty()) {
					copyPaste.clear();
				}
				copyPaste.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_copy_in_francais));
				copyPaste.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_paste_in_francais));

				if(!languages.isEmpty()) {
					languages.clear();
				}
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_english_in_francais));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_chinese_in_francais));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_deutsch_in_francais));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_espanol_in_francais));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_francais_in_francais));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_nederlands_in_francais));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_portuguese_in_francais));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_japanese_in_francais));

				if(!help.isEmpty()) {
					help.clear();
				}
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_quick_start_guide_in_francais));
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_user_guide_in_francais));
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_about_in_francais));
				break;
			}
			// Dutch resources, from the nederlands IDs, with the same layout as case 0.
			case 5: {
				if(!headers.isEmpty())
					headers.clear();
				headers.add("Header");
				StringHelper.addStringResource(R.string.settings_group_title_calculator_in_nederlands, headers);
				StringHelper.addStringResource(R.string.settings_group_title_edit_in_nederlands, headers);
				StringHelper.addStringResource(R.string.settings_group_title_language_in_nederlands, headers);
				StringHelper.addStringResource(R.string.settings_group_title_help_in_nederlands, headers);

				if(!childTitles.isEmpty())
					childTitles.clear();
				childTitles.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_reset_in_nederlands));
				if(CalcApplication.isTitleShown()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_hide_in_nederlands));
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_show_in_nederlands));
				}
				if(CalcApplication.isSoundEnabled()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_sounds_in_nederlands) + " \u2022");
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_sounds_in_nederlands));
				}
				if(CalcApplication.isVibrateEnabled()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_vibrate_in_nederlands) + " \u2022");
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_vibrate_in_nederlands));
				}

				StringHelper.addStringResource(R.string.settings_child_title_gopro_in_nederlands, childTitles);
				childTitles.add(CalcApplication.getAppContext().getResources().getString(
                        R.string.settings_child_title_gocalc_in_nederlands));

				if(!copyPaste.isEmpty()) {
					copyPaste.clear();
				}
				copyPaste.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_copy_in_nederlands));
				copyPaste.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_paste_in_nederlands));

				if(!languages.isEmpty()) {
					languages.clear();
				}
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_english_in_nederlands));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_chinese_in_nederlands));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_deutsch_in_nederlands));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_espanol_in_nederlands));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_francais_in_nederlands));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_nederlands_in_nederlands));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_portuguese_in_nederlands));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_japanese_in_nederlands));

				if(!help.isEmpty()) {
					help.clear();
				}
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_quick_start_guide_in_nederlands));
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_user_guide_in_nederlands));
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_about_in_nederlands));
				break;
			}
			// Portuguese. The IDs in this case use two spellings. Headers, rows 0 to 3 and
			// copy/paste read the _portugues names, while the go rows, languages and help read the
			// _portuguese names. Adding or renaming resources for this language has to cover both
			// sets of names.
			case 6: {
				if(!headers.isEmpty())
					headers.clear();
				headers.add("Header");
				StringHelper.addStringResource(R.string.settings_group_title_calculator_in_portugues, headers);
				StringHelper.addStringResource(R.string.settings_group_title_edit_in_portugues, headers);
				StringHelper.addStringResource(R.string.settings_group_title_language_in_portugues, headers);
				StringHelper.addStringResource(R.string.settings_group_title_help_in_portugues, headers);

				if(!childTitles.isEmpty())
					childTitles.clear();
				childTitles.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_reset_in_portugues));
				if(CalcApplication.isTitleShown()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_hide_in_portugues));
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_show_in_portugues));
				}
				if(CalcApplication.isSoundEnabled()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_sounds_in_portugues) + " \u2022");
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_sounds_in_portugues));
				}
				if(CalcApplication.isVibrateEnabled()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_vibrate_in_portugues) + " \u2022");
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_vibrate_in_portugues));
				}
				
				// From here on the IDs use the _portuguese spelling, and the language and help
				// rows below do the same.
				StringHelper.addStringResource(R.string.settings_child_title_gopro_in_portuguese, childTitles);
				childTitles.add(CalcApplication.getAppContext().getResources().getString(
                        R.string.settings_child_title_gocalc_in_portuguese));
				
				if(!copyPaste.isEmpty()) {
					copyPaste.clear();
				}
				copyPaste.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_copy_in_portugues));
				copyPaste.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_paste_in_portugues));
				
				if(!languages.isEmpty()) {
					languages.clear();
				}
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_english_in_portuguese));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_chinese_in_portuguese));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_deutsch_in_portuguese));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_espanol_in_portuguese));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_francais_in_portuguese));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_nederlands_in_portuguese));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_portuguese_in_portuguese));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_japanese_in_portuguese));
				
				if(!help.isEmpty()) {
					help.clear();
				}
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_quick_start_guide_in_portuguese));
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_user_guide_in_portuguese));
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_about_in_portuguese));
				break;
			}
			// Japanese resources, from the japanese IDs. This is the last valid code; the
			// languages list above puts japanese at position 7 to match it.
			case 7: {
				if(!headers.isEmpty())
					headers.clear();
				headers.add("Header");
				StringHelper.addStringResource(R.string.settings_group_title_calculator_in_japanese, headers);
				StringHelper.addStringResource(R.string.settings_group_title_edit_in_japanese, headers);
				StringHelper.addStringResource(R.string.settings_group_title_language_in_japanese, headers);
				StringHelper.addStringResource(R.string.settings_group_title_help_in_japanese, headers);

				if(!childTitles.isEmpty())
					childTitles.clear();
				childTitles.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_reset_in_japanese));
				if(CalcApplication.isTitleShown()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_hide_in_japanese));
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_show_in_japanese));
				}
				if(CalcApplication.isSoundEnabled()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_sounds_in_japanese) + " \u2022");
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_sounds_in_japanese));
				}
				if(CalcApplication.isVibrateEnabled()) {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_vibrate_in_japanese) + " \u2022");
				} else {
					childTitles.add(CalcApplication.getAppContext().getResources().getString(
							R.string.settings_child_title_vibrate_in_japanese));
				}

                StringHelper.addStringResource(R.string.settings_child_title_gopro_in_japanese, childTitles);
                childTitles.add(CalcApplication.getAppContext().getResources().getString(
                        R.string.settings_child_title_gocalc_in_japanese));
				
				if(!copyPaste.isEmpty()) {
					copyPaste.clear();
				}
				copyPaste.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_copy_in_japanese));
				copyPaste.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_paste_in_japanese));

				if(!languages.isEmpty()) {
					languages.clear();
				}
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_english_in_japanese));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_chinese_in_japanese));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_deutsch_in_japanese));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_espanol_in_japanese));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_francais_in_japanese));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_nederlands_in_japanese));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_portuguese_in_japanese));
				languages.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_japanese_in_japanese));

				if(!help.isEmpty()) {
					help.clear();
				}
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_quick_start_guide_in_japanese));
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_user_guide_in_japanese));
				help.add(CalcApplication.getAppContext().getResources().getString(
						R.string.settings_child_title_about_in_japanese));
				break;
			}
			// Codes outside 0 to 7 land here. Nothing is cleared or added, so headers is left
			// exactly as the previous call filled it.
			default:
				break;
		}

		// Each row list is keyed by its own group title; the placeholder at index 0 gets no entry.
		// For example, sections.get(headers.get(3)) returns the eight-row languages list. If two
		// group titles in one language were equal strings, the later put would replace the earlier
		// list under that key.
		sections.put(headers.get(1), childTitles);
		// The edit title maps to the copy and paste rows.
		sections.put(headers.get(2), copyPaste);
		// The language title maps to the eight language rows.
		sections.put(headers.get(3), languages);
		// The help title maps to the three help rows. This is the final step, and sections now
		// matches headers for the chosen language.
		sections.put(headers.get(4), help);
	}
}
