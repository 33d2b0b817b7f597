/*
 * Shows a bottom-anchored, four-column grid of every icon from IconResolver so the user can choose
 * food names. The selection is held as one comma-separated string of names. Each tap toggles a
 * name in that string and calls updateSelection, which sets every item's selected flag again and
 * hands the list back to the adapter. Confirm passes the string to the listener and closes; the
 * close icon closes without a callback.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendatec.fnb.adapter.ChooseFoodNameIconAdapter;
import com.rendatec.fnb.util.IconResolver;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择食品名称Dialog
 */
public class ChooseFoodNameDialog extends Dialog {
    /**
     * The grid order follows the key iteration order of the map that IconResolver.getIcons()
     * returns.
     */
    private List<IconResolver.IconItem> foodList = new ArrayList<>();
    private ChooseFoodNameIconAdapter adapter;
    private String selectedNames;
    private FoodSelectListener listener;

    public ChooseFoodNameDialog(Context context, String selectedIcons, FoodSelectListener listener) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
        // The incoming string holds names, which are matched against IconItem.name, not against
        // image resources.
        this.selectedNames = selectedIcons;
        Map<String, IconResolver.IconItem> iconMap = IconResolver.getIcons();
        // The list is filled before initViews, so the first updateSelection call already has items
        // to mark.
        for (String key : iconMap.keySet()) {
            foodList.add(iconMap.get(key));
        }
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        final View layout = View.inflate(getContext(), R.layout.dialog_choose_food_name_icon, null);
        layout.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(layout);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(params);
        layout.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets the current string, which can be empty or null when
                    // nothing is selected, and the dialog closes after the callback.
                    listener.onFoodSelected(selectedNames);
                }
                dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);
        adapter = new ChooseFoodNameIconAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
        // This call must come after the adapter is created, because updateSelection passes data to
        // it.
        updateSelection(selectedNames);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggling splits the string into names, removes the tapped name if it is an exact
                // entry or appends it otherwise, and joins the rest with commas. For "a,b", tapping
                // "a" gives "b"; tapping "c" gives "a,b,c"; tapping "b" gives "a".
                String name = ChooseFoodNameDialog.this.adapter.getItem(position).name;
                List<String> names = new ArrayList<>();
                if (!StringParseUtils.isBlank(selectedNames)) {
                    for (String s : selectedNames.split(",")) {
                        // Empty pieces are skipped, so "a,,b" gives [a, b]; a stray comma never
                        // becomes a selected name.
                        if (!s.isEmpty()) {
                            names.add(s);
                        }
                    }
                }
                // List.remove(Object) removes only the first equal entry and returns false when
                // the name is absent; only then is the name appended.
                if (!names.remove(name)) {
                    names.add(name);
                }
                // An empty list joins to "", which updateSelection treats as blank, so no item
                // stays marked.
                selectedNames = TextUtils.join(",", names);
                updateSelection(selectedNames);
            }
        });
    }

    /**
     * 更新选中图标
     */
    public void updateSelection(String selectedIcons) {
        // With no icons loaded the call does nothing at all, not even storing the new string.
        if (foodList != null && foodList.size() != 0) {
            this.selectedNames = selectedIcons;
            String[] icons = null;
            if (!StringParseUtils.isBlank(selectedNames)) {
                icons = selectedNames.split(",");
            }
            for (IconResolver.IconItem iconItem : foodList) {
                // Every flag is cleared first, so items dropped from the string lose their mark.
                iconItem.selected = false;
                if (icons != null && icons.length > 0) {
                    for (String name : icons) {
                        // Matching is exact and case-sensitive; "a, b" splits into "a" and " b",
                        // and " b" matches no item.
                        if (iconItem.name.equals(name)) {
                            iconItem.selected = true;
                            break;
                        }
                    }
                }
            }
            // The same list instance is handed back each time, with only its selected flags
            // changed.
            adapter.setNewData(foodList);
        }
    }

    public interface FoodSelectListener {
        void onFoodSelected(String name);
    }
}
