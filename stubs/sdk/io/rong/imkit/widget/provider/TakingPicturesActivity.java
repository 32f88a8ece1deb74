/*
 * Stand-in for RongCloud IMKit 2.x io.rong.imkit.widget.provider.TakingPicturesActivity (not served): takes a
 * photo with the camera app and returns it as a file uri in the result's data.
 */
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class TakingPicturesActivity extends Activity {

    private static final int REQUEST_CAMERA = 1;

    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoFile = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && photoFile.exists()) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(photoFile)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
