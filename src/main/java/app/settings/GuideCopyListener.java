/*
 * Dialog button handler that resolves a guide path through the owner's findLatestDocPath, using
 * the quick start guide name at the static SettingsItemClickListener.selectedLanguageIndex, and
 * passes it to PdfUtils.showPdfOrDownload with the owner's context.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import app.util.AppUtils;

import app.download.PdfUtils;
import app.resources.ResourceTables;

import com.hp.primecalculator.manager.setting.SettingsItemClickListener;

/** 
 * Dismisses the dialog and opens the quick start guide for the selected language.
 */

public class GuideCopyListener implements DialogInterface.OnClickListener {
	
	public final SettingsItemClickListener owner;

	public GuideCopyListener(SettingsItemClickListener settingsItemClickListener) {
		owner = settingsItemClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismissing first closes the dialog even when the path lookup fails.
		dialog.dismiss();
		try {
			String urlStr = owner.findLatestDocPath(ResourceTables.quickStartGuideNames[SettingsItemClickListener.selectedLanguageIndex], true);
			PdfUtils.showPdfOrDownload(owner.context, urlStr, true);
		} catch (PackageManager.NameNotFoundException e) {
			AppUtils.log(GuideCopyListener.class.getName(), e.getMessage());
		}
	}

}
