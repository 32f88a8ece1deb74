// Stand-in for Android-PickerView 3.2.4 TimePickerView (com.contrarywind:Android-PickerView, not served). The code
// names it only in obfuscated form, so the stand-in keeps those names: d_2 = TimePickerView, d_2.a_2 = its Builder,
// d_2.b_2 = OnTimeSelectListener, d_2.c_2 = Type. Instead of the wheels it shows a plain dialog with a DatePicker set
// to the preset date; the submit button hands the chosen date to the listener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class d_2 {

    private static final String CANCEL_TEXT = "取消";

    private final a_2 builder;

    private d_2(a_2 builder) {
        this.builder = builder;
    }

    /**
     * 显示选择框（TimePickerView.show）
     */
    public void f() {
        // Unlike the library's time picker, which shows scrolling wheel columns, this stub shows
        // an AlertDialog holding a platform DatePicker with only year, month and day.
        final DatePicker datePicker = new DatePicker(builder.context);
        if (builder.startDate != null) {
            datePicker.setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            datePicker.setMaxDate(builder.endDate.getTimeInMillis());
        }
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        AlertDialog dialog = new AlertDialog.Builder(builder.context)
                .setView(datePicker)
                .setPositiveButton(builder.submitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar selected = Calendar.getInstance();
                        selected.clear();
                        selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        builder.listener.a(selected.getTime(), null);
                    }
                })
                .setNegativeButton(CANCEL_TEXT, null)
                .create();
        dialog.show();
        if (builder.submitColor != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(builder.submitColor);
        }
        if (builder.cancelColor != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(builder.cancelColor);
        }
    }

    /**
     * TimePickerView.OnTimeSelectListener
     */
    public interface b_2 {
        /**
         * 选中了时间（onTimeSelect），v 为触发显示的视图（这里没有，为 null）
         */
        void a(Date date, View v);
    }

    /**
     * TimePickerView.Type：显示哪些项
     */
    public enum c_2 {
        YEAR_MONTH_DAY
    }

    /**
     * TimePickerView.Builder
     */
    public static class a_2 {
        private final Context context;
        private final b_2 listener;
        private String submitText = "确定";
        private Integer submitColor;
        private Integer cancelColor;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;

        public a_2(Context context, b_2 listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * setType：只有年月日一种
         */
        public a_2 a(c_2 type) {
            // The type is ignored in this stub, which always shows year, month and day, whereas
            // the library's builder uses it to choose the columns shown.
            return this;
        }

        /**
         * setSubmitText
         */
        public a_2 a(String submitText) {
            this.submitText = submitText;
            return this;
        }

        /**
         * setSubmitColor
         */
        public a_2 b(int color) {
            this.submitColor = color;
            return this;
        }

        /**
         * setCancelColor
         */
        public a_2 c(int color) {
            this.cancelColor = color;
            return this;
        }

        /**
         * setLabel：年月日时分秒的单位文字；DatePicker 自带年月日的显示，不用单位
         */
        public a_2 a(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        /**
         * setRangDate：可选的起止日期，null 为不限
         */
        public a_2 a(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /**
         * setDate：预设的日期
         */
        public a_2 a(Calendar date) {
            this.date = date;
            return this;
        }

        /**
         * build
         */
        public d_2 a() {
            return new d_2(this);
        }
    }
}
