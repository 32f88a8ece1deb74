/*
 * Bottom sheet offering camera, album or cancel. It builds its content and shows itself in the
 * constructor, so creating an instance is enough to display it, and each choice dismisses the
 * sheet after starting its action.
 */
package com.lanterel.fastcall.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.TextView;

import com.jalvilix.AlbumSelectorActivity;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.utils.CameraHelper;

public class PickPhotoDialog extends BottomSheetDialog {

    public PickPhotoDialog(@NonNull final Context context) {
        super(context);
        View view = View.inflate(context, R.layout.dialog_take_photo, null);
        TextView camera = (TextView) view.findViewById(R.id.tv_photo_camera);
        TextView album = (TextView) view.findViewById(R.id.tv_photo_album);
        TextView cancel = (TextView) view.findViewById(R.id.tv_photo_cancel);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraHelper.openCamera(context);
                dismiss();
            }
        });

        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity here, because the picker is started for a result
                // with request code 3, which that Activity's onActivityResult receives. 1 is
                // passed as the maximum number of items.
                Intent albumIntent = new Intent(context, AlbumSelectorActivity.class);
                albumIntent.putExtra("intent_max_num", 1);
                ((Activity) context).startActivityForResult(albumIntent, 3);
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
        this.show();
    }

}
