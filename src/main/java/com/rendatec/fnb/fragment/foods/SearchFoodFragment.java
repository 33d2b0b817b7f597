/*
 * Runs a keyword search over products and shows paged results in a list. Tapping a result's buy
 * button hands that item back to the opening fragment and closes this one. A search from the
 * keyboard or the confirm button resets paging to page 1 and posts the keyword through the
 * presenter. The reply comes back in showContentView, is routed by URL to showSearchResult, and
 * appendResults either replaces the list (page 1) or appends to it. Scrolling to the end requests
 * the next page while currentPage is below totalPages, always reusing the last submitted keyword.
 */
package com.rendatec.fnb.fragment.foods;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.CommonTools;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.adapter.RcmFoodSearchResultAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.view.SimpleLoadMoreView;
import com.umeshop.umeserver.R;

import java.util.List;

public class SearchFoodFragment extends BaseBackFragment<CommonPresenter> implements TextView.OnEditorActionListener {
    @BindView(R.id.et_search_keyword)
    EditText et_search_keyword;
    @BindView(R.id.rv_search_result)
    RecyclerView rvSearchResult;
    @BindView(R.id.tv_search_confirm)
    TextView tvSearchConfirm;
    @BindView(R.id.view_empty)
    View viewEmpty;
    private LinearLayoutManager layoutManager;
    private RcmFoodSearchResultAdapter adapter;
    /**
     * This starts at 1, is reset to 1 by each new search, and load-more raises it one page at a
     * time.
     */
    private int currentPage = 1;
    /**
     * This stays 0 until page 1 of a search returns results, and is set from that page's total.
     */
    private int totalPages;
    /**
     * This holds the last submitted keyword, trimmed. Text typed afterwards is not used by
     * load-more until the next search.
     */
    private String keyword = "";

    /**
     * Stores the given title in the arguments under the key KEYTITLE.
     */
    public static SearchFoodFragment newInstance(String title) {
        SearchFoodFragment fragment = new SearchFoodFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE",title);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getViewLayout() {
        return R.layout.fragment_search;
    }

    /**
     * Builds the list and adapter and hooks up keyboard search and load-more. It ends by focusing
     * the keyword box and showing the soft keyboard so typing can start at once.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        toolbar.setNavigationIcon(R.mipmap.close);
        et_search_keyword.setHint(getSearchHint());
        layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSearchResult.setLayoutManager(layoutManager);
        adapter = createAdapter();
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        rvSearchResult.setAdapter(adapter);
        et_search_keyword.setOnEditorActionListener(this);
        setLoadMoreListener();
        // The callback's parameter named adapter shadows the field, hence
        // SearchFoodFragment.this.adapter to reach the typed data list.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_buy_goods){
                    GoodsListVo.DataBean data = (GoodsListVo.DataBean) SearchFoodFragment.this.adapter.getData().get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("food", data);
                    // Result code -1 and the tapped item under the key food go back to the caller,
                    // then pop closes this screen.
                    setFragmentResult(-1, bundle);
                    pop();
                }
            }
        });
        tvSearchConfirm.setVisibility(View.VISIBLE);
        et_search_keyword.requestFocus();
        setKeyboardVisible(et_search_keyword,true);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Only reattaches the adapter made in initView; no request is sent until the user
        // searches.
        rvSearchResult.setAdapter(adapter);
    }
    /**
     * Paging is reset even when the trimmed keyword is empty, but in that case nothing is
     * requested and the list keeps what it showed.
     */
    private void search(){
        currentPage = 1;
        totalPages = 0;
        keyword = et_search_keyword.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword))
            requestSearch(keyword);
    }

    public String getSearchHint() {
        return getString(R.string.home_sale_good_keyword);
    }

    public void showSearchResult(BaseVo vo) {
        GoodsListVo resultVo = (GoodsListVo) vo;
        // Null or empty data shows the empty view; any results hide it again.
        if (resultVo.data == null || resultVo.data.size() == 0) {
            showToast(R.string.str_myzdsp);
            viewEmpty.setVisibility(View.VISIBLE);
        }else {
            viewEmpty.setVisibility(View.GONE);
        }
        // The total passed is the server's count of every match, with a page size of 20; for
        // example 25 matches give 2 pages.
        appendResults(resultVo.data, resultVo.total, 20);
    }
    /**
     * For page 1 with rows, it replaces the list, computes totalPages and lets the adapter disable
     * load-more if the rows don't fill the screen, then returns because no load-more was running.
     * For a later page, it appends and finishes the load. An empty page 1 clears the list and sets
     * totalPages to 0; an empty later page only finishes the load.
     */
    public void appendResults(List<GoodsListVo.DataBean> list,int totalCount, int pageSize){
        if (MoneyUtils.isNotEmpty(list)) {
            if (currentPage == 1) {
                adapter.setNewData(list);
                totalPages = CommonTools.getTotalPage(totalCount, pageSize);
                adapter.disableLoadMoreIfNotFullPage();
                return;
            } else {
                adapter.addData(list);
            }
        } else {
            if (currentPage == 1) {
                totalPages = 0;
                adapter.setNewData(null);
                showToast(getString(R.string.str_myzdsp));
                return;
            }
        }
        adapter.loadMoreComplete();
    }
    public String getSearchUrl(){
        return "product/search";
    }
    /**
     * Sends the keyword with currentPage, 20 rows a page.
     */
    public void requestSearch(String keyword){
        RequestParams requestValue = new RequestParams().put("productName", keyword).put("pageNo", currentPage).put("pageSize", 20);
        // The reply arrives later through showContentView, which matches it by this same URL.
        presenter.postJsonData(getSearchUrl(), requestValue.get(), GoodsListVo.class);
    }

    public RcmFoodSearchResultAdapter createAdapter() {
        return new RcmFoodSearchResultAdapter();
    }

    protected void setLoadMoreListener(){
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // For example, with totalPages 2 the first end-of-list event moves currentPage
                // from 1 to 2 and fetches page 2. The next event finds 2 < 2 false and marks
                // loading ended. With totalPages 0 it ends at once.
                if (currentPage < totalPages) {
                    currentPage++;
                    requestSearch(keyword);
                } else {
                    adapter.loadMoreEnd();
                }
            }
        },rvSearchResult);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Either the Enter key or the keyboard's search action runs a search; returning true
        // consumes the event.
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            return true;
        }
        return false;
    }
    @OnClick({R.id.tv_search_confirm})
    void onTvSearchConfirmClick(View view) {
        search();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // contains is used rather than equals, so a full URL that includes the path still matches;
        // replies for other URLs are ignored.
        if (url.contains(getSearchUrl())){
            showSearchResult(vo);
        }
    }
}
