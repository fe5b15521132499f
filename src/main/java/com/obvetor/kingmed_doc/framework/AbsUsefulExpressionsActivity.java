/*
 * Base activity for the useful-expressions screens, wiring a title bar's left and right buttons to
 * one shared click handler. A subclass calls InitTile once its layout is set; the left button then
 * finishes the given activity, and the right button opens a drop-down popup under it. The popup's
 * add and delete entries dismiss it, finish this screen and start the add or delete activity.
 */
package com.obvetor.kingmed_doc.framework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvetor.kingmed_doc.R;
import com.obvetor.kingmed_doc.module.consultation.UsefulExpressionsAddActivity;
import com.obvetor.kingmed_doc.module.consultation.UsefulExpressionsDeleteActivity;

public class AbsUsefulExpressionsActivity extends Activity implements View.OnClickListener {

    private Button leftbtn;
    /**
     * The activity given to InitTile; the left button finishes it and new intents use it as their
     * source, while the popup entries call finish on this instance.
     */
    private Activity activity;
    private Button rightbtn;
    /**
     * Replaced on every right-button tap; the add and delete branches dismiss whichever popup was
     * made last.
     */
    private PopupWindow poupuWindow;
    private Intent intent;
    private View popView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The given activity's layout must contain both title buttons, or the lookups return null and
     * setting the listeners throws.
     */
    protected void InitTile(Activity activity) {
        this.activity = activity;
        leftbtn = (Button) activity.findViewById(R.id.kingmed_return_leftbtn);
        rightbtn = (Button) activity.findViewById(R.id.kingmed_return_rightbtn);
        leftbtn.setOnClickListener(this);
        rightbtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One handler serves the title buttons and the popup entries, told apart by view id.
        switch (view.getId()) {
            case R.id.kingmed_return_leftbtn:
                System.out.println("点击左边");
                activity.finish();
                break;

            case R.id.kingmed_return_rightbtn:
                System.out.println("点击右边");
                showListDialogPop();
                break;
            case R.id.add_text:
                // Both popup entries dismiss the popup and finish this screen before starting the
                // target, so the current screen does not stay on the back stack.
                poupuWindow.dismiss();
                finish();
                intent = new Intent(activity, UsefulExpressionsAddActivity.class);

                startActivity(intent);
                break;
            case R.id.delete_text:
                poupuWindow.dismiss();
                finish();
                intent = new Intent(activity, UsefulExpressionsDeleteActivity.class);

                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Inflates a new popup on each call; it is focusable and touchable outside, and a tap on
     * pop_view also closes it.
     */
    public void showListDialogPop() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.city_item, null);
        popView = popupView.findViewById(R.id.pop_view);
        TextView add = (TextView) popupView.findViewById(R.id.add_text);
        TextView delete = (TextView) popupView.findViewById(R.id.delete_text);
        poupuWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);// 透明位置可响应事件
        // A background drawable is set before showing, which PopupWindow relies on for
        // outside-touch dismissal.
        ColorDrawable dw = new ColorDrawable(0x0000000);// 设置弹出窗体背景
        poupuWindow.setBackgroundDrawable(dw);

        poupuWindow.setOutsideTouchable(true);
        // Anchored below the right title button with no offset.
        poupuWindow.showAsDropDown(rightbtn, 0, 0);
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (poupuWindow != null && poupuWindow.isShowing()) {
                    poupuWindow.dismiss();

                }
            }
        });
        // The entries reuse this activity's onClick, reaching the add_text and delete_text cases.
        add.setOnClickListener(this);
        delete.setOnClickListener(this);

    }


}
