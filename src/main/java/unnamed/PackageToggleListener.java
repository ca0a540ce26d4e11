/*
 * Dialog button handler that enables or disables one package with the pm command in the
 * application's shell, chosen by the flag fixed at construction. When StringUtils.isNullOrEmpty
 * accepts the package name, nothing is sent.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.gui.speedup.SpeedUpResultActivity;

public class PackageToggleListener implements DialogInterface.OnClickListener {
    final boolean disable;
    final String packageName;
    final SpeedUpResultActivity activity;

    public PackageToggleListener(SpeedUpResultActivity activity, String packageName, boolean disable) {
        this.activity = activity;
        this.packageName = packageName;
        this.disable = disable;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (!StringUtils.isNullOrEmpty(this.packageName)) {
            if (this.disable) {
                // E.g. package com.example.app with disable true sends "pm disable
                // com.example.app" followed by a carriage return.
                SpeedUpResultActivity.getApp(this.activity).getShell().sendCommand("pm disable " + this.packageName + '\r');
            } else {
                SpeedUpResultActivity.getApp(this.activity).getShell().sendCommand("pm enable " + this.packageName + '\r');
            }
        }
    }
}
