/*
 * Callback that stores a guid in the Intent it receives, under a key chosen by actionType.
 */
package app.search;

import android.content.Intent;

import app.util2.ResultCallback;

public final class LaunchExtraSetter extends ResultCallback {
	public final int actionType;
	public final String guid;

	public LaunchExtraSetter(String str, int i) {
		this.actionType = i;
		this.guid = str;
	}

	/**
	 * obj must be an Intent. Both outer branches do the same thing: actionType 0 puts the guid
	 * under LAUNCH_FOLDER_GUID, and any other value puts it under LAUNCH_FENRIRFS_GUID.
	 */
	@Override
	public final void receive(Object obj) {
		String str = this.guid;
		switch (this.actionType) {
			case 0:
				Intent intent = (Intent) obj;
				switch (this.actionType) {
					case 0:
						intent.putExtra("LAUNCH_FOLDER_GUID", str);
						return;
					default:
						intent.putExtra("LAUNCH_FENRIRFS_GUID", str);
						return;
				}
			default:
				Intent intent2 = (Intent) obj;
				switch (this.actionType) {
					case 0:
						intent2.putExtra("LAUNCH_FOLDER_GUID", str);
						return;
					default:
						intent2.putExtra("LAUNCH_FENRIRFS_GUID", str);
						return;
				}
		}
	}
}
