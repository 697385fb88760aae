/*
 * Connects the recorder settings panel to the RecorderModel and CameraClient. The panel holds an
 * aspect-ratio radio group, a flash toggle button and a flash radio group. Any of these views may
 * be missing from the layout; its field is then null and every use checks for that. User changes
 * arrive through the two onCheckedChanged overloads and go to doChangeFlashlight. Model and camera
 * changes come in through the public on...Changed hooks, which refresh the views from current
 * state. The listener for the aspect-ratio group's selection is supplied from outside through
 * setOnCheckedChangeListener.
 */
package com.taobao.taopai.business.record;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.tixel.api.android.camera.CameraClient;

public class SettingsBinding implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

	private final RadioGroup mRadioGroupSize;

	private final RecorderModel model;

	private final CameraClient cameraClient;

	private final CompoundButton flashButton;

	private final RadioGroup mRadioGroupNeedFlash;

	public SettingsBinding(View parent, RecorderModel recorderModel, CameraClient cameraClient, TaopaiParams params)
	{
		this.model = recorderModel;
		this.cameraClient = cameraClient;

		this.mRadioGroupSize = (RadioGroup) parent.findViewById(R.id.radioGroup_size);
		this.flashButton = (CompoundButton)parent.findViewById(R.id.btn_toggle_flash);
		// Without the size group, the ratio buttons are neither filtered nor preselected.
		if (null != this.mRadioGroupSize)
		{
			intializeAspectRatioMode(this.mRadioGroupSize, recorderModel, params);
		}
		if (null != this.flashButton) {
			this.flashButton.setOnCheckedChangeListener(this);
		}
		mRadioGroupNeedFlash = (RadioGroup) parent.findViewById(R.id.radioGroup_flash);
		if (null != mRadioGroupNeedFlash) {
			mRadioGroupNeedFlash.setOnCheckedChangeListener(this);
		}

		// The toggle's listener is already attached here. If the model reports the flash on,
		// setChecked(true) changes the button and calls onCheckedChanged, which passes the same
		// value back to the model.
		doUpdateFlashlightVisibility();
		doUpdateFlashlightState();
	}

	private void doChangeFlashlight(boolean on){
		// The change is tracked only when setFlashlight returns true.
		if (model.setFlashlight(on)) {
			RecordPageTracker.INSTANCE.trackLight(on);
		}
	}

	private void doUpdateFlashlightState(){
		boolean openFlashLightOn = model.isFlashlightOn();
		if (null != flashButton) {
			flashButton.setChecked(openFlashLightOn);
		}
		if (null != mRadioGroupNeedFlash) {
			int checkButtonId = R.id.radioButton_stop_flash;
			if (openFlashLightOn) {
				checkButtonId = R.id.radioButton_open_flash;
			}
			// RadioGroup.check does nothing for the id that is already checked. Clearing first
			// makes the group report the new selection every time, which sends the model's current
			// value back through onCheckedChanged.
			mRadioGroupNeedFlash.clearCheck();
			mRadioGroupNeedFlash.check(checkButtonId);
		}
	}

	private void doUpdateFlashlightVisibility(){
		// Only the toggle button is enabled or disabled. The flash radio group keeps its state.
		boolean enabled = cameraClient.hasFlashlight();
		if (null != flashButton) {
			flashButton.setEnabled(enabled);
		}
	}

	private static void intializeAspectRatioMode(
			RadioGroup parent, RecorderModel recorderModel,
			TaopaiParams taopaiParams
	)
	{
		View radio_button_size_9  = parent.findViewById(R.id.radioButton_size_9);
		View radio_button_size_1  = parent.findViewById(R.id.radioButton_size_1);
		View radio_button_size_16 = parent.findViewById(R.id.radioButton_size_16);
		View radio_button_size_34 = parent.findViewById(R.id.radioButton_size_34);

		// Each flag value goes to one button: 2 to size_1, 1 to size_9, 4 to size_16 and 8 to
		// size_34. A button for a ratio the params do not allow is hidden.
		if (!taopaiParams.hasAspectRatio(2)) {
			radio_button_size_1.setVisibility(View.GONE);
		}

		if (!taopaiParams.hasAspectRatio(1)) {
			radio_button_size_9.setVisibility(View.GONE);
		}

		if (!taopaiParams.hasAspectRatio(4)) {
			radio_button_size_16.setVisibility(View.GONE);
		}

		if (!taopaiParams.hasAspectRatio(8)) {
			radio_button_size_34.setVisibility(View.GONE);
		}

		int ratio = recorderModel.getRatioMode();
		int buttonIndex = 0;
		// Any mode other than 2, 4 or 8, for example 3, falls to default and selects size_9, the
		// same as mode 1.
		switch (ratio){
			default:
			case 1:
				buttonIndex = R.id.radioButton_size_9;
				break;
			case 2:
				buttonIndex = R.id.radioButton_size_1;
				break;
			case 4:
				buttonIndex = R.id.radioButton_size_16;
				break;
			case 8:
				buttonIndex = R.id.radioButton_size_34;
				break;
		}
		parent.check(buttonIndex);
	}

	/**
	 * This hook and the two like it only re-read whether the camera has a flash. The checked state
	 * is left alone.
	 */
	public void onCameraChanged() {
		doUpdateFlashlightVisibility();
	}

	public void onCameraCharaChanged(){
		doUpdateFlashlightVisibility();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int buttonId = buttonView.getId();
		// Only the flash toggle is handled. No other compound button gets this listener in this
		// class.
		if (R.id.btn_toggle_flash == buttonId) {
			doChangeFlashlight(isChecked);
		}
	}

	public void onFlashlightStateChanged(){
		doUpdateFlashlightState();
	}

	public void onRecorderStateChange(){
		doUpdateFlashlightVisibility();
	}

	public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener){
		if (null != mRadioGroupSize) {
			mRadioGroupSize.setOnCheckedChangeListener(listener);
		}
	}

	public void update() {
		if (null != mRadioGroupSize) {
			int visibility = View.VISIBLE;
			// The ratio picker is hidden while the model has clips and shown again when it has
			// none.
			if (model.hasClips()) {
				visibility = View.GONE;
			}
			mRadioGroupSize.setVisibility(visibility);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int groupId = group.getId();
		if (R.id.radioGroup_flash == groupId) {
			// A clearCheck reports -1, for which findViewById returns null, so only a real
			// selection gets through. Any checked button other than open_flash turns the light
			// off.
			CompoundButton currentButton = group.findViewById(checkedId);
			if (null != currentButton) {
				if (currentButton.isChecked()) {
					doChangeFlashlight(R.id.radioButton_open_flash == checkedId);
				}
			}
		}
	}
}
