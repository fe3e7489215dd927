/*
 * Button listener for the install prompt: it copies the bundled UPPayPluginEx.apk asset to
 * external storage and opens it with the package installer intent.
 */
package com.cyberio;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

class InstallApkListener implements DialogInterface.OnClickListener {

    final JsPayResultHandler owner;

    InstallApkListener(JsPayResultHandler handler) {
        owner = handler;
    }


    public void onClick(DialogInterface dialog, int which) {
        String strFile = Environment.getExternalStorageDirectory() + "/upady.apk";
        boolean ret = owner.owner.dialog.copyAsset(owner.owner.dialog.context, "UPPayPluginEx.apk", strFile);
        // If the copy fails, the prompt stays open and a toast is shown instead; the dialog and
        // context are reached through JsPayResultHandler's owner.
        if (ret) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(strFile)), "application/vnd.android.package-archive");
            owner.owner.dialog.context.startActivity(intent);
            dialog.dismiss();
        } else
            Toast.makeText(owner.owner.con, "安装失败，请稍后再试或选择其他支付方式", Toast.LENGTH_SHORT).show();
    }

}
