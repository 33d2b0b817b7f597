/*
 * Runs a product search screen. The trimmed keyword from the edit box is posted to the search
 * endpoint, and the reply comes back through showContentView to fill the result list, where a tap
 * opens either the single-item editor or the package editor. Recent keywords are kept in
 * preferences as a JSON string list, loaded in initView and shown as tags. recordHistory reorders
 * or trims that list before each search, and the tag adapter is then told to redraw. initView must
 * run before search or a tag tap, because it creates history and both adapters, and the last
 * keyword is searched again each time the screen becomes visible.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.LogUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.adapter.SearchFoodResultAdapter;
import com.rendatec.fnb.adapter.SearchTagAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ManageFoodSearchFragment extends BaseBackFragment<CommonPresenter> implements TextView.OnEditorActionListener {
    @BindView(R.id.view_status)
    View viewStatus;
    @BindView(R.id.et_search_keyword)
    EditText et_search_keyword;
    @BindView(R.id.rv_search_result)
    RecyclerView rvSearchResult;
    @BindView(R.id.tfl_good_tag)
    TagFlowLayout goodTag;
    @BindView(R.id.tv_search_confirm)
    TextView tvSearchCancle;
    @BindView(R.id.imb_to_order_list)
    ImageButton imbToOrderList;
    @BindView(R.id.tv_result_title)
    View tvResultTitle;
    private SearchTagAdapter tagAdapter;
    private SearchFoodResultAdapter resultAdapter;

    /**
     * Recent keywords, oldest first and newest last; it is null until initView loads it, and
     * recordHistory does nothing while it is null.
     */
    private List<String> history;

    /**
     * Last searched keyword; it stays empty until a search or a tag tap, so onSupportVisible sends
     * no request the first time the screen shows.
     */
    private String keyword = "";

    public static ManageFoodSearchFragment newInstance(String hint) {
        ManageFoodSearchFragment fragment = new ManageFoodSearchFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", hint);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Preference key under which the keyword list is saved as JSON; initView reads it and the
     * clear button removes it.
     */
    public String getPreferenceKey() {
        return "SEARCH_MEMBER_TAG";
    }

    /**
     * Overwrites the stored value with the whole list as a JSON array, for example ["rice","tea"].
     */
    private void saveHistory(List<String> tag) {
        String json = JSON.toJSONString(tag);
        putPreference(getPreferenceKey(), json);
    }

    /**
     * Moves key to the end: the first equal entry is removed through the iterator, then key is
     * appended and the list saved, so the size is unchanged. For [a, b, c] and key b the result is
     * [a, c, b].
     */
    private void updateHistory(List<String> tag, String key) {
        ListIterator<String> lit = tag.listIterator();
        while (lit.hasNext()) {
            if (lit.next().equals(key)) {
                lit.remove();
                break;
            }
        }
        LogUtils.d("集合的大小0：tag" + tag.size());

        tag.add(key);
        LogUtils.d("集合的大小1：tag" + tag.size());
        saveHistory(tag);
    }

    /**
     * A blank or whitespace-only box is ignored, so nothing is recorded or sent.
     */
    private void search() {
        keyword = et_search_keyword.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            recordHistory(keyword);
            // History is updated before the tags are redrawn, so the new keyword shows at once.
            tagAdapter.notifyDataChanged();
            searchGoods(keyword);
        }
    }

    /**
     * Drops the oldest keyword at index 0 and appends key, keeping the size constant; it is only
     * reached when the list already holds eight or more entries, so index 0 exists.
     */
    private void pushHistory(String key) {
        history.remove(0);
        history.add(key);
        saveHistory(history);
    }

    /**
     * Keeps newest last and stops new keywords from growing the list past eight. A new key below
     * eight entries is appended, and an existing key is moved to the end. A new key at eight
     * entries evicts the oldest, so [a..h] plus i becomes [b..i].
     */
    public void recordHistory(String key) {
        if (history != null) {
            if (history.size() < 8) {
                if (!history.contains(key)) {
                    history.add(key);
                    saveHistory(history);
                } else {
                    updateHistory(history, key);
                }
            } else {
                if (!history.contains(key)) {
                    pushHistory(key);
                } else {
                    updateHistory(history, key);
                }
            }
        }
    }

    public String getHintText() {
        return getString(R.string.home_sale_good_keyword);
    }

    /**
     * Posts {productName: keyword} as JSON to getSearchPath; blank keywords are skipped, and the
     * result title is revealed only when a request is sent. The reply arrives later in
     * showContentView.
     */
    public void searchGoods(String keyword) {
        if (keyword != null && keyword.trim().length() > 0) {
            tvResultTitle.setVisibility(View.VISIBLE);
            presenter.postJsonData(getSearchPath(), new RequestParams().put("productName", keyword).get(), GoodsListVo.class);
        }
    }

    /**
     * Replaces the previous results with the reply's goods; a null or empty list clears the
     * results and shows the no-results toast.
     */
    public void showResults(BaseVo baseVo) {
        GoodsListVo goodsListVo = (GoodsListVo) baseVo;
        resultAdapter.setNewData(goodsListVo.data);
        if (goodsListVo.data == null || goodsListVo.data.size() == 0) {
            showToast(R.string.str_myzdsp);
        }
    }

    public String getSearchPath() {
        return "product/search";
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_manage_food_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The status bar spacer is shown only from API 19 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            viewStatus.setVisibility(View.VISIBLE);
        } else {
            viewStatus.setVisibility(View.GONE);
        }
        et_search_keyword.setHint(getHintText());

        LinearLayoutManager resultLM = new LinearLayoutManager(_mActivity);
        resultLM.setOrientation(LinearLayoutManager.VERTICAL);
        rvSearchResult.setLayoutManager(resultLM);

        // The confirm-id text view is labelled cancel, and its click pops this fragment.
        tvSearchCancle.setVisibility(View.VISIBLE);
        tvSearchCancle.setText(R.string.cancel);
        imbToOrderList.setVisibility(View.INVISIBLE);

        et_search_keyword.setOnEditorActionListener(this);

        //init data
        String pref = getPreference(getPreferenceKey(), "");
        if (!TextUtils.isEmpty(pref)) {
            history = JSONObject.parseArray(pref, String.class);
        } else {
            history = new ArrayList<>();
        }
        tagAdapter = new SearchTagAdapter(history);
        goodTag.setAdapter(tagAdapter);
        resultAdapter = new SearchFoodResultAdapter();

        goodTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tag tap searches again but does not call recordHistory, so the tag order stays
                // as it is.
                keyword = history.get(position);
                et_search_keyword.setText(keyword);
                searchGoods(keyword);
                return true;
            }
        });

        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsListVo.DataBean dataBean = resultAdapter.getItem(position);
                CategoryListVo.CategoryBean categoryBean = new CategoryListVo.CategoryBean();
                categoryBean.categoryId = dataBean.categoryId;
                categoryBean.categoryName = dataBean.categoryName;
                // A blank productType or S opens the single-item editor, and any other value opens
                // the package editor. Both get a category built from the item's own id and name.
                if (StringParseUtils.isBlank(dataBean.productType) || "S".equals(dataBean.productType)) {
                    start(EditFoodInfoFragment.newInstance(getString(R.string.modify_food_info), dataBean, categoryBean));
                } else {
                    start(EditFoodPackageFragment.newInstance(getString(R.string.modify_package_info), dataBean, categoryBean));
                }
            }
        });
        // Focus and the keyboard go to the search box so typing can start at once.
        et_search_keyword.requestFocus();
        setKeyboardVisible(et_search_keyword, true);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Attaches the result adapter that initView created.
        rvSearchResult.setAdapter(resultAdapter);
    }

    @OnClick({R.id.iv_clear_serach, R.id.tv_search_confirm})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_clear_serach:
                // Clearing drops both the in-memory list and the stored preference; an empty list
                // skips both steps.
                if (history != null && history.size() > 0) {
                    history.clear();
                    removePreference(getPreferenceKey());
                    tagAdapter.notifyDataChanged();
                }
                break;
            case R.id.tv_search_confirm:
                pop();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Fires on a hardware Enter key or the keyboard's search action. Returning true consumes
        // the event, and other actions pass through.
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            return true;
        }
        return false;
    }

    @Override
    public void showContentView(String url, BaseVo baseVo) {
        // Only replies whose URL contains product/search are handled.
        if (url.contains(getSearchPath())) {
            showResults(baseVo);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Hides the inherited toolbar each time the screen becomes visible and reruns the last
        // search, which refreshes the results after returning from an editor.
        toolbar.setVisibility(View.GONE);
        searchGoods(keyword);
    }
}
