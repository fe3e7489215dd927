/*
 * Confirm-dialog callback for building: confirming sends a build request with the owner's current
 * buildType, while cancel and close do nothing.
 */
package com.a.legion;

import com.a.quiz.ConfirmDialog;
import com.a.quiz.ConfirmListener;

class BuildConfirmListener implements ConfirmListener {
	final LegionBuildPanel owner;

	BuildConfirmListener(LegionBuildPanel legionBuildPanel) {
		owner = legionBuildPanel;
	}

	@Override
	public void onConfirm(ConfirmDialog result) {
		owner.requestBuild(owner.buildType);
	}

	@Override
	public void onCancel(ConfirmDialog result) {
	}

	@Override
	public void onClose(ConfirmDialog result) {
	}
}
