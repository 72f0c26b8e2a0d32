/*
 * Shows a single item screen with a toolbar sized to 9.3% of screen height and a back button that
 * finishes the activity. It starts XiangyangMakingItemTask with this activity, the intent's "id"
 * string and its "type" int.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.task.XiangyangMakingItemTask;
import com.lz.activity.langfang.core.util.Resolution;

public class XiangyangMakingItemActivity extends Activity {

    private LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiangyang_making_item);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.top_toolbar);
        // For example, a 1280 px screen gives a toolbar 119 px high.
        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093));
        relativeLayout.setLayoutParams(menuParams);
        Button backBtn = (Button) relativeLayout.findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XiangyangMakingItemActivity.this.finish();
            }
        });
        // Slot order is fixed: 0 is this activity, 1 the id (null if absent), 2 the type (default
        // 0); slot 3 stays null.
        Object[] objs = new Object[4];
        objs[0] = this;
        objs[1] = getIntent().getStringExtra("id");
        objs[2] = getIntent().getIntExtra("type", 0);
        new XiangyangMakingItemTask().execute(objs);
    }


}
