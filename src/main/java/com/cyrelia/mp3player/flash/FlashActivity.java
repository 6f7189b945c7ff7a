/*
 * Runs a flashlight screen. onCreate sets up a back arrow that closes the screen, then, on API 23
 * and up, looks for the first camera that reports a flash. If one is found, the button toggles
 * that camera's torch through toggleTorch, which keeps torchOn and the button text in step.
 * Otherwise the button is disabled and shows a notice. torchOn changes only after setTorchMode
 * returns without an exception.
 */
package com.cyrelia.mp3player.flash;

import android.content.Context;
import android.graphics.Color;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyrelia.mp3player.R;
import com.cyrelia.mp3player.base.BaseComponent;

/**
 * A flashlight: one button turns the torch of the first camera with a flash on and off.
 */
public class FlashActivity extends BaseComponent {
    /**
     * Set only on API 23 and up. toggleTorch needs it to be non-null, which holds because the
     * click listener is attached only after a camera id was found through it.
     */
    private CameraManager cameraManager;
    /**
     * Null when the device has no camera with a flash; the button then only says so.
     */
    private String cameraId;
    /**
     * Tracks the state this screen last requested. It starts false and is never read back from the
     * camera.
     */
    private boolean torchOn = false;
    private Button flashButton;

    @Override
    protected String getPageTitle() {
        return getString(R.string.flash_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash_layout);
        getTitleView().setTitleColor(Color.WHITE);
        getTitleView().setLeftImageResource(R.drawable.ic_back);
        getTitleView().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        flashButton = findViewById(R.id.flash_button);
        // Torch mode needs API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                for (String id : cameraManager.getCameraIdList()) {
                    // FLASH_INFO_AVAILABLE can be null, and Boolean.TRUE.equals treats a missing
                    // value as no flash.
                    if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                        cameraId = id;
                        break;
                    }
                }
            } catch (CameraAccessException e) {
                // An access error while scanning leaves cameraId null, so the button goes to the
                // disabled branch below.
                e.printStackTrace();
            }
        }
        // Also reached below API 23, where no camera is checked at all.
        if (cameraId == null) {
            flashButton.setText(R.string.flash_none);
            flashButton.setEnabled(false);
            return;
        }
        flashButton.setText(R.string.flash_off);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleTorch();
            }
        });
    }

    private void toggleTorch() {
        try {
            // Requests the opposite state first. If this throws, torchOn and the label keep their
            // old values.
            cameraManager.setTorchMode(cameraId, !torchOn);
            torchOn = !torchOn;
            flashButton.setText(torchOn ? R.string.flash_on : R.string.flash_off);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected boolean skipsBackground() {
        return false;
    }

    @Override
    protected void initTitleBar() {

    }
}
