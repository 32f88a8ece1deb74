/*
 * Holds the four views of one folder row, so DirectoryAdapter looks them up once per inflated row.
 */
package com.jalvilix;

import android.widget.ImageView;
import android.widget.TextView;

class DirectoryViewHolder {
    ImageView thumbnail;
    ImageView checkIcon;
    TextView nameView;
    TextView countView;
}
