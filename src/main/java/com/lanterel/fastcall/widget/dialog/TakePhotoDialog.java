/*
 * A bottom sheet that offers camera, album and cancel. The camera option creates a file, asks the
 * camera app to write into it and stores the path in photoPath. The host's onActivityResult for
 * REQUEST_CODE_CAMERA must therefore read getPhotoPath from this same instance. The album option
 * starts an image picker with REQUEST_CODE_ALBUM, but only when the storage permission is already
 * held. Both options start the activity through the Context cast to Activity, so the sheet must be
 * built with an Activity context.
 */
package com.lanterel.fastcall.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.utils.ImagePickerUtils;
import com.lanterel.fastcall.utils.PermissionUtils;

import java.io.File;

/********************************************
 * 类名称：获取图片的类型：拍照、相册
 ********************************************/
public class TakePhotoDialog extends BottomSheetDialog {

    /**
     * Request codes the host matches in onActivityResult to tell the two sources apart.
     */
    public static final int REQUEST_CODE_CAMERA = 1001;
    public static final int REQUEST_CODE_ALBUM = 1002;
    /**
     * Set only by the camera option. It stays null until then, and is not updated if file creation
     * returns null.
     */
    private String photoPath;

    public TakePhotoDialog(@NonNull final Context context) {
        super(context);

        final Context mContext = context;
        View contentView = View.inflate(context, R.layout.dialog_take_photo, null);
        TextView tvCamera = (TextView) contentView.findViewById(R.id.tv_photo_camera);
        TextView tvAlbum = (TextView) contentView.findViewById(R.id.tv_photo_album);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_photo_cancel);

        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If no file can be created, the capture intent is still sent without
                // EXTRA_OUTPUT, and photoPath keeps its previous value.
                File photoFile = ImagePickerUtils.createPhotoFile();

                if (photoFile != null) {
                    Uri photoUri = Uri.fromFile(photoFile);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri fileUri = FileProvider.getUriForFile(getContext(), "com.lanterel.fastcall.FileProvider", photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    } else {
                        if (photoUri != null) {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        }
                    }
                    photoPath = photoFile.getAbsolutePath();
                }
                intent.putExtra("return-data", true);
                ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_CAMERA);
                // Dismissed after the activity is started, so the result arrives with the sheet
                // closed. The instance must still be kept in order to read photoPath.
                TakePhotoDialog.this.dismiss();
            }
        });

        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Without the permission the tap does nothing and the sheet stays open; no
                // permission request is made here.
                if (PermissionUtils.hasPermissions(mContext, perms)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    intent.putExtra("return-data", true);
                    ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_ALBUM);
                    TakePhotoDialog.this.dismiss();
                }

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TakePhotoDialog.this.dismiss();
            }
        });

        setContentView(contentView);
    }

    public String getPhotoPath() {
        return photoPath;
    }

    /**
     * Throws NullPointerException for a null context or file. Otherwise it returns a FileProvider
     * content URI on N and later, or a file URI on older versions.
     */
    private Uri getPhotoUri(Context context, File photoFile) {
        if (context == null || photoFile == null) {
            throw new NullPointerException();
        }
        Uri fileUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context.getApplicationContext(), "com.lanterel.fastcall.fileprovider", photoFile);
        } else {
            fileUri = Uri.fromFile(photoFile);
        }
        return fileUri;
    }

}
