/*
 * A title-free dialog whose body layout is picked by the type passed to the constructor. Every
 * other method looks up child views in that one inflated contentView, so each layout used must
 * contain the IDs they touch: the constructor alone needs btn_dialog_positive, btn_left and
 * white_ll. The constructor gives the positive button, the left button and the outer root default
 * handlers that only close the dialog, while the inner body swallows clicks. The button setters
 * then replace those handlers with wrappers that dismiss first and then call the caller's
 * listener. Callers configure title, texts and buttons after construction and before show().
 */
package com.lanterel.fastcall.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterel.fastcall.R;

/**
 * 通用的弹出框
 */
public class CommonDialog extends Dialog implements CommonDialogActions {

    /**
     * Selects the custom_dialog1 layout. The constructor also accepts the literal 3, which selects
     * a third layout that has no named constant.
     */
    public static final int TYPE_SIMPLE = 1;

    public static final int TYPE_DETAIL = 2;

    /**
     * Root of the inflated layout. It is the only place the setters search for child views.
     */
    private View contentView;

    private int type = TYPE_SIMPLE;
    private ImageView imageView;

    public CommonDialog(Context context, int type) {
        super(context, R.style.customDialog);
        // Must run before setContentView, because a window feature can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.type = type;

        // Type must be 1, 2 or 3. Any other value leaves contentView null, and the findViewById
        // call below then throws a NullPointerException.
        switch (type) {
            case TYPE_DETAIL:
                contentView = LayoutInflater.from(context).inflate(
                        R.layout.custom_dialog, null);
                break;
            case TYPE_SIMPLE:
                contentView = LayoutInflater.from(context).inflate(
                        R.layout.custom_dialog1, null);
                break;
            case 3:
                contentView = LayoutInflater.from(context).inflate(
                        R.layout.custom_dialog_vip, null);
                break;
        }
        setContentView(contentView);
        // Default handler that only closes the dialog while it is showing. setPositiveButton
        // replaces it here, and setLeftButton or setLeftButtonListener replace the one on
        // btn_left.
        contentView.findViewById(R.id.btn_dialog_positive)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                });
        contentView.findViewById(R.id.btn_left)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                });

        // A tap on the outer root, outside the white body, closes the dialog in the same way a
        // touch outside would.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        // Swallow clicks on the dialog body so they don't reach the dismissing outer view
        contentView.findViewById(R.id.white_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title hides the view instead of clearing its text. A later non-null call sets the
        // text but does not make the view visible again.
        TextView titleText = (TextView) contentView
                .findViewById(R.id.tv_dialog_title);
        if (title != null) {
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(int titleResId) {
        TextView titleText = (TextView) contentView
                .findViewById(R.id.tv_dialog_title);
        // Zero is treated as "no title", since 0 is never a valid resource ID.
        if (titleResId != 0) {
            titleText.setText(titleResId);
        } else {
            titleText.setVisibility(View.GONE);
        }
    }

    @Override
    public void centerTitle() {
        ((TextView) contentView
                .findViewById(R.id.tv_dialog_title)).setGravity(Gravity.CENTER);
    }

    @Override
    public void setContent(CharSequence content) {
        // A null argument is ignored, so the text view keeps its layout-defined visibility.
        // Setting content also hides dividing_line.
        if (content != null) {
            TextView contentText = (TextView) contentView
                    .findViewById(R.id.tv_dialog_content);
            contentText.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.dividing_line).setVisibility(View.GONE);
            contentText.setText(content);
        }
    }

    public void setContentResId(@StringRes int resId) {
        // Only positive IDs are looked up. Zero or a negative value leaves the content unchanged.
        if (resId > 0) {
            setContent(getContext().getResources().getString(resId));
        }
    }

    @Override
    public void setSecondContent(CharSequence content) {
        // Works like setContent but targets the second text view. Either call hides the shared
        // divider.
        if (content != null) {
            TextView contentText = (TextView) contentView
                    .findViewById(R.id.tv_dialog_content2);
            contentText.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.dividing_line).setVisibility(View.GONE);
            contentText.setText(content);
        }
    }

    @Override
    public void setLeftButtonListener(final View.OnClickListener listener) {
        Button btn = (Button) contentView.findViewById(R.id.btn_left);
        // The wrapper dismisses before calling the listener. A null listener turns the button into
        // a plain close button.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }


    /**
     * Same wrapping as setLeftButtonListener, and it also sets the label from a string resource.
     */
    @Override
    public void setLeftButton(int textResId, final View.OnClickListener listener) {
        Button btn = (Button) contentView.findViewById(R.id.btn_left);
        btn.setText(textResId);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }

    @Override
    public void setLeftButtonWithBackground(int textResId, int backgroundResId, final View.OnClickListener listener) {
        Button btn = (Button) contentView
                .findViewById(R.id.btn_left);
        // The background is applied first. setLeftButton then sets the text and listener on the
        // same button.
        btn.setBackgroundResource(backgroundResId);
        setLeftButton(textResId, listener);
    }

    @Override
    public void setPositiveButton(int textResId, final View.OnClickListener listener) {
        Button btn = (Button) contentView
                .findViewById(R.id.btn_dialog_positive);
        btn.setText(textResId);
        // Dismisses, then calls the listener if one is given, as the left-button setters do.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }

    @Override
    public void setPositiveButtonWithBackground(int textResId, int backgroundResId, final View.OnClickListener listener) {
        Button btn = (Button) contentView
                .findViewById(R.id.btn_dialog_positive);
        btn.setBackgroundResource(backgroundResId);
        setPositiveButton(textResId, listener);
    }

    /**
     * Only changes the alignment. It does not make the second text visible; setSecondContent does
     * that.
     */
    public void setSecondContentGravity(int gravity) {
        TextView contentText = (TextView) contentView
                .findViewById(R.id.tv_dialog_content2);
        contentText.setGravity(gravity);
    }

    /**
     * Exposes the root so callers can reach views these setters don't cover.
     */
    public View getContentView() {
        return contentView;
    }
}
