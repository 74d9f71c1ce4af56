/*
 * Static lookup tables. languageCodes, quickStartGuideNames and userGuideNames each hold eight
 * entries in the same language order, so one language index selects matching entries in all three.
 * SettingsListAdapter reads groupIconIds at groupPosition minus one, since group 0 is the header
 * and has no icon.
 */
package app.resources;

import com.hp.primecalculator.free.R;

public class ResourceTables {
	public static final int[] groupIconIds = { 
		R.drawable.ic_nav_calculator, R.drawable.ic_nav_edit, R.drawable.ic_nav_language,
		R.drawable.ic_nav_help_icon_new, R.drawable.ic_nav_exit, R.drawable.ic_nav_ftp_config, R.drawable.ic_hp_main };
	public static final String[] languageCodes = { "EN", "CHS", "DEU", "ESP", "FRA", "NLD", "PTB", "JPN" };
	public static final String[] quickStartGuideNames = { "Quick_Start_Guide_EN", "Quick_Start_Guide_CHS", "Quick_Start_Guide_DEU", "Quick_Start_Guide_ESP", "Quick_Start_Guide_FRA", "Quick_Start_Guide_NLD", "Quick_Start_Guide_PTB", "Quick_Start_Guide_JPN" };
	public static final String[] userGuideNames = { "User_Guide_EN", "User_Guide_CHS", "User_Guide_DEU", "User_Guide_ESP", "User_Guide_FRA", "User_Guide_NLD", "User_Guide_PTB", "User_Guide_JPN" };
}
