/*
 * Holds one picture item's views so they are looked up once.
 */
package com.jalvilix;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

class PictureViewHolder {
    ImageView thumbnail;
    Button checkButton;
    View changeCheck;
}
