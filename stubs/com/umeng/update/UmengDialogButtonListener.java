// Stand-in for the umeng update SDK: the button pressed in the update dialog.
package com.umeng.update;

public interface UmengDialogButtonListener {
	void onClick(int status);
}
