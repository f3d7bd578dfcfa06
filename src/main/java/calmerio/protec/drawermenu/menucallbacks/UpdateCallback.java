/*
 * Starts an antivirus engine update on click by posting it to Utilities.uiLooperThread, then
 * returns true at once without waiting. When the engine reports completion, a short toast says
 * whether the update succeeded. The toast is shown through Utilities.runOnUiThread.
 */
package calmerio.protec.drawermenu.menucallbacks;

import android.content.Context;
import android.widget.Toast;

import calmerio.avengine.Engine;
import calmerio.avengine.IDownloadProgressReceiver;
import calmerio.protec.drawermenu.MenuCallback;
import calmerio.protec.utilities.Utilities;

public class UpdateCallback implements MenuCallback {
	
	@Override
	public boolean onMenuItemClick(final Context context) {
		Utilities.uiLooperThread.postRunnable(new Runnable() {
			@Override
			public void run() {
				Engine.getInstance().update(new IDownloadProgressReceiver() {
					@Override
					public void onProgress(String downloadedFile, int currentProgress, int totalProgress) {
					}
					
					@Override
					public void onCompleted(Exception exception) {
						final String finalMessage;
						
						// Any non-null exception counts as failure; its details are not shown to
						// the user.
						if (exception != null) {
							finalMessage = "Engine Update Failed";
						} else {
							finalMessage = "Engine Updated";
						}
						
						Utilities.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, finalMessage, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
			}
		});
		
		return true;
	}
}
