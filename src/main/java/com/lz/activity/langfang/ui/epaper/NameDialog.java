/*
 * Shows a borderless dialog with a title and a scrollable list of names, built from the values
 * given to the three-argument constructor. Tapping a row passes the tapped view and its position
 * to the listener, then closes the dialog. The one-argument constructor leaves the list and the
 * title empty. setOnItemClickListener must be called before the user can tap a row, because the
 * row handler calls the listener directly.
 */
package com.lz.activity.langfang.ui.epaper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称列表对话框
 *
 */
public class NameDialog extends Dialog {

    private OnItemClickListener clickListener;
    private TextView title;
    private ListView listView;
    private List<Integer> magics = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private String titleString = "";

    public NameDialog(Context context) {
        super(context);
    }

    public NameDialog(Context context, List<String> names, String name) {
        super(context);
        this.names = names;
        this.titleString = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android refuses
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A colour value of 0 is fully transparent, so only the layout's own background shows
        // around the dialog content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.view_epaper_dialog);
        title = (TextView) findViewById(R.id.dialog_title);
        title.setText(titleString);
        listView = (ListView) findViewById(R.id.list_article_plate);
        // The adapter takes the same list reference the constructor received, so the rows are
        // whatever that list holds when the dialog is first shown.
        listView.setAdapter(new EpaperDialogAdapter(getContext(), names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener receives the row view and its position within names, so the caller
                // can index its own list with that position.
                clickListener.onItemClick(view, position);
                dismiss();
            }
        });
        // Tapping outside the dialog closes it without calling the listener.
        setCanceledOnTouchOutside(true);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.clickListener = mOnItemClickListener;
    }

}
