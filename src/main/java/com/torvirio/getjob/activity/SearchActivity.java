/*
 * Search entry screen. Typing updates keyword and, after 600 ms without further typing, switches
 * between a "search …" result row and the panel holding the hot and history tags. A search from
 * the IME search key or the result row saves the term to a history list persisted through
 * PrefsHelper under HISTORY, clears the input and opens SearchResultActivity with a SearchB. Hot
 * keys arrive from SearchKeysPresenter through showKeys. Tapping a hot or history tag opens the
 * results directly, without touching the history. historyList is one list shared by the history
 * adapter and the stored preference, so each change is followed by a putList and a
 * notifyDataChanged.
 */
package com.torvirio.getjob.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.presenter.Presenter;
import com.app.model.protocol.bean.SearchB;
import com.app.model.protocol.keysP;
import com.app.util.PrefsHelper;
import com.torvirio.getjob.R;
import com.torvirio.getjob.presenter.SearchKeysPresenter;
import com.torvirio.getjob.view.KeysView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, KeysView {

    /**
     * Created lazily in getPresenter through createPresenter. onWidgetReady reads the field
     * directly.
     */
    private SearchKeysPresenter presenter;

    private ImageView clearInputImage;

    private ImageView clearHistoryImage;

    private TextView cancelTv;

    private View allLay;

    private TagFlowLayout hotTags;

    private TagFlowLayout historyTags;

    private TagAdapter historyAdapter;

    private TagAdapter allAdapter;

    /**
     * Assigned in onWidgetReady. Both tag adapters inflate their items with it, so no adapter may
     * render before that.
     */
    LayoutInflater mInflater;

    private EditText inputEdit;

    /**
     * Preference key under which historyList is stored and loaded.
     */
    private final String HISTORY = "history";

    /**
     * Loaded in setContentLayout. The same object is handed to historyAdapter, so editing it in
     * place and calling notifyDataChanged refreshes the history tags.
     */
    private List<String> historyList;

    /**
     * Latest hot-keys response. Hot-tag clicks index into its key array by position.
     */
    private keysP data;

    private TextView resultTv;


    @Override
    public Presenter createPresenter() {
        return getPresenter();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setupStatusBar();
        setContentView(R.layout.activity_search);
        super.setContentLayout(savedInstanceState);
        inputEdit = (EditText) findViewById(R.id.edit_input_search);
        clearInputImage = (ImageView) findViewById(R.id.image_de_input);
        clearHistoryImage = (ImageView) findViewById(R.id.image_search_de_history);
        cancelTv = (TextView) findViewById(R.id.txt_search_cancel);
        allLay = findViewById(R.id.view_search_history);
        hotTags = (TagFlowLayout) findViewById(R.id.flow_search_all);
        historyTags = (TagFlowLayout) findViewById(R.id.flow_search_history);
        historyList = PrefsHelper.getInstance().getList(HISTORY);
        resultTv = (TextView) findViewById(R.id.txt_search_cotent);

    }


    public SearchKeysPresenter getPresenter() {
        if (null == presenter) {
            presenter = new SearchKeysPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onWidgetReady() {
        super.onWidgetReady();
        clearInputImage.setOnClickListener(this);
        clearHistoryImage.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        resultTv.setOnClickListener(this);
        mInflater = LayoutInflater.from(getBaseContext());
        // The response is delivered asynchronously to showKeys.
        presenter.loadSearchKeys();
        // The history adapter is built now only when stored history exists. Otherwise the first
        // search builds it.
        if (null != historyList && historyList.size() != 0) {
            initHistoryAdapter();
        }
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Debounce: every edit cancels the pending runnable and reposts it for 600 ms.
                // Typing "ja" and then "jav" within 600 ms runs the runnable once, with "jav".
                keyword = s.toString();
                if (null != searchRunnable) { //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(searchRunnable);
                }
                handler.postDelayed(searchRunnable, 600);
                // The clear-input icon follows the text immediately, unlike the debounced result
                // row.
                if (s.length() > 0) {
                    clearInputImage.setVisibility(View.VISIBLE);
                } else {
                    clearInputImage.setVisibility(View.GONE);
                }


            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The IME search key searches the trimmed text, and nothing when it is blank. Other
                // actions return false so default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        search(text);
                    }
                    return true;
                }
                return false;
            }
        });
        hotTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Position indexes the same keys array from data that the hot-tag adapter was
                // given.
                String s = data.getData().getKeys()[position];
                SearchB searchB = new SearchB();
                searchB.name = s;
                openActivityWithParam(SearchResultActivity.class, searchB);
                return true;
            }
        });

        historyTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // History taps do not call saveHistory, so the stored order does not change.
                String s = historyList.get(position);
                SearchB searchB = new SearchB();
                searchB.name = s;
                openActivityWithParam(SearchResultActivity.class, searchB);
                return true;

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_de_input://清除输入的文字
                // Clearing the text also fires afterTextChanged, which schedules the runnable with
                // an empty keyword. The block below restores the panel at once instead of waiting
                // 600 ms.
                inputEdit.setText("");
                if (allLay.getVisibility() == View.GONE) {
                    allLay.setVisibility(View.VISIBLE);
                    resultTv.setVisibility(View.GONE);
                    resultTv.setText("");
                }
                break;
            case R.id.image_search_de_history:
                // Nothing happens when no history adapter exists yet or the list is already empty.
                // Otherwise the shared list is cleared in place and the empty list is persisted.
                if (null != historyAdapter && historyList.size() != 0) {
                    historyList.clear();
                    PrefsHelper.getInstance().putList(HISTORY, historyList);
                    historyAdapter.notifyDataChanged();
                }


                break;
            case R.id.txt_search_cancel:
                finish();
                break;
            case R.id.txt_search_cotent:
                // keyword holds the untrimmed text, unlike the trimmed IME path. So "java " and
                // "java" are saved as separate history entries. A blank keyword searches nothing.
                if (!TextUtils.isEmpty(keyword.trim())) {
                    search(keyword);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Raw text of the input as of the last edit, untrimmed. It is read by searchRunnable and by
     * the result-row click.
     */
    private String keyword = "";
    /**
     * The no-argument Handler binds to the thread that constructs the activity, so searchRunnable
     * runs on the main thread where it can touch views.
     */
    private Handler handler = new Handler();
    private Runnable searchRunnable = new Runnable() {

        @Override
        public void run() {
            // Only a truly empty keyword restores the panel. A keyword of "  " still shows the row
            // as "搜索\"  \"".
            if (!TextUtils.isEmpty(keyword)) {
                resultTv.setVisibility(View.VISIBLE);
                resultTv.setText("搜索\"" + keyword + "\"");
                allLay.setVisibility(View.GONE);
            } else {
                resultTv.setVisibility(View.GONE);
                resultTv.setText("");
                allLay.setVisibility(View.VISIBLE);

            }


        }
    };

    private void search(String name) {
        // The adapter must exist before saveHistory, which calls historyAdapter.notifyDataChanged
        // on every path that adds an entry.
        initHistoryAdapter();
        saveHistory(name);
        SearchB searchB = new SearchB();
        // Emptying the input triggers the watcher, so keyword becomes "" and the pending runnable
        // later keeps the panel visible.
        inputEdit.setText("");
        if (allLay.getVisibility() == View.GONE) {
            allLay.setVisibility(View.VISIBLE);
            resultTv.setVisibility(View.GONE);
            resultTv.setText("");
        }
        searchB.name = name;
        openActivityWithParam(SearchResultActivity.class, searchB);
    }

    private void saveHistory(String keyword) {
        // Exact, case-sensitive duplicate check. With ["java"], saving "java" changes nothing,
        // while "Java" is appended at the end.
        if (historyList.size() != 0) {
            boolean save = true;
            for (int i = 0; i < historyList.size(); i++) {
                String s = historyList.get(i);
                if (TextUtils.equals(s, keyword)) {
                    save = false;
                    break;
                }

            }

            if (save) {
                historyList.add(keyword);
                PrefsHelper.getInstance().putList(HISTORY, historyList);
                historyAdapter.notifyDataChanged();
            }
        } else {
            // An empty list needs no duplicate scan, so the term is added and persisted directly.
            historyList.add(keyword);
            PrefsHelper.getInstance().putList(HISTORY, historyList);
            historyAdapter.notifyDataChanged();
        }
    }

    /**
     * Creates the history adapter once and binds it to historyTags. Later calls do nothing.
     */
    private void initHistoryAdapter() {
        if (null == historyAdapter) {
            historyAdapter = new TagAdapter<String>(historyList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) mInflater.inflate(R.layout
                                    .layout_search_activity_tv,
                            parent, false);
                    tv.setText(String.valueOf(s));
                    return tv;
                }
            };
            historyTags.setAdapter(historyAdapter);
        }

    }

    @Override
    public void showKeys(keysP p) {
        data = p;
        // Missing data or keys hides the hot-tag area. data is still replaced, so later tag clicks
        // read the new response.
        if (null == p.getData() || null == p.getData().getKeys()) {
            hotTags.setVisibility(View.GONE);
        } else {
            // The hot-tag adapter is built from the first response that carries keys. Later calls
            // do not rebuild it.
            if (null == allAdapter) {
                allAdapter = new TagAdapter<String>(p.getData().getKeys()) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tv = (TextView) mInflater.inflate(R.layout
                                        .layout_search_activity_tv,
                                parent, false);
                        tv.setText(String.valueOf(s));
                        return tv;
                    }
                };
                hotTags.setAdapter(allAdapter);
            }

        }
    }
}
