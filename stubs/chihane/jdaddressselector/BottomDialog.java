// Stand-in for JDAddressSelector (chihane.jdaddressselector): a bottom dialog picking province, city, county and street from bundled regions.
package chihane.jdaddressselector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog at the bottom of the screen that lists one level of regions at a time: a tap on a
 * region lists the regions inside it, and a tap on the last level (a street, or a region with
 * nothing inside) reports the choice. The row at the top shows the regions chosen so far; a tap
 * on one goes back to that level.
 */
public class BottomDialog extends Dialog {

    private static final int LEVELS = 4;
    private static final int TEXT_COLOR = Color.parseColor("#333333");
    private static final int SELECTED_COLOR = Color.parseColor("#E4393C");

    private final LinearLayout tabs;
    private final ArrayAdapter<String> adapter;
    private final List<Regions.Node> chosen = new ArrayList<>();
    private List<Regions.Node> shown = new ArrayList<>();
    private OnAddressSelectedListener listener;

    public BottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText("所在地区");
        title.setTextColor(TEXT_COLOR);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, dp(12), 0, dp(12));
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        HorizontalScrollView tabScroller = new HorizontalScrollView(context);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        tabScroller.addView(tabs);
        root.addView(tabScroller, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView list = new ListView(context);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(TEXT_COLOR);
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(shown.get(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(300)));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        showLevel(0);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /** Goes into the region, or reports the choice when there is no level below it. */
    private void choose(Regions.Node node) {
        chosen.add(node);
        if (chosen.size() < LEVELS && !node.children.isEmpty()) {
            showLevel(chosen.size());
            return;
        }
        if (listener != null) {
            listener.onAddressSelected(province(), city(), county(), street());
        }
        // The next time the dialog opens it starts again from the provinces.
        showLevel(0);
    }

    /** Lists the regions of one level, below the regions chosen above it. */
    private void showLevel(int level) {
        while (chosen.size() > level) {
            chosen.remove(chosen.size() - 1);
        }
        shown = level == 0 ? Regions.provinces() : chosen.get(level - 1).children;
        List<String> names = new ArrayList<>();
        for (Regions.Node node : shown) {
            names.add(node.name);
        }
        adapter.clear();
        adapter.addAll(names);
        adapter.notifyDataSetChanged();

        tabs.removeAllViews();
        for (int i = 0; i < chosen.size(); i++) {
            final int tabLevel = i;
            addTab(chosen.get(i).name, TEXT_COLOR).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(tabLevel);
                }
            });
        }
        addTab("请选择", SELECTED_COLOR);
    }

    private TextView addTab(String text, int color) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setTextColor(color);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setPadding(dp(12), dp(8), dp(12), dp(8));
        tabs.addView(tab);
        return tab;
    }

    private Province province() {
        if (chosen.size() < 1) {
            return null;
        }
        Province province = new Province();
        province.name = chosen.get(0).name;
        return province;
    }

    private City city() {
        if (chosen.size() < 2) {
            return null;
        }
        City city = new City();
        city.name = chosen.get(1).name;
        return city;
    }

    private County county() {
        if (chosen.size() < 3) {
            return null;
        }
        County county = new County();
        county.name = chosen.get(2).name;
        return county;
    }

    private Street street() {
        if (chosen.size() < 4) {
            return null;
        }
        Street street = new Street();
        street.name = chosen.get(3).name;
        return street;
    }

    private int dp(int dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
