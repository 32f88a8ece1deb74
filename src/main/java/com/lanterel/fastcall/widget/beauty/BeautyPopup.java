/*
 * Shows a bottom popup for live beauty settings, with six tabs: stickers, filters, three skin
 * sliders and face shape. One LiveFilterEntity, currentEntity, holds the shared state: it comes
 * from the constructor or from App, and it is filled into the lists and seek bars each time a tab
 * opens. User actions write back into that same entity. The sticker list reports a bundle string
 * instead. Each entity change is passed to the BeautyListener and stored in App through
 * notifyChanged. When the popup closes, the filter App holds is saved to AppPreferences.
 */
package com.lanterel.fastcall.widget.beauty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanterel.fastcall.R;
import com.lanterel.fastcall.adapter.BeautyFilterAdapter;
import com.lanterel.fastcall.adapter.BeautyPaperAdapter;
import com.lanterel.fastcall.adapter.LiveFaceAdapter;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.common.AppPreferences;
import com.lanterel.fastcall.common.BaseRecycleAdapter;
import com.lanterel.fastcall.faceunity.FaceItem;
import com.lanterel.fastcall.faceunity.LiveFilterEntity;
import com.lanterel.fastcall.utils.StatisticsReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * The popup is its own click listener for the tab rows and its own change listener for all four
 * seek bars, so every UI event comes back to methods of this class.
 */
public class BeautyPopup extends PopupWindow implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    //贴纸
    private BeautyPaperAdapter paperAdapter;
    //滤镜
    private BeautyFilterAdapter filterAdapter;
    //美型
    private LiveFaceAdapter faceAdapter;

    /**
     * This is the single mutable settings object. The setters, copyEntity and applyProgress all
     * change it in place, and notifyChanged hands this same instance to the listener and to App.
     */
    private LiveFilterEntity currentEntity;


    /**
     * Tab ids run from 0 to 5 and are used both as switch cases in updateTabs and as the mode
     * argument to applyProgress; keep the two uses in sync if the values change.
     */
    public static final int TAB_PAPER = 0;
    public static final int TAB_FILTER = TAB_PAPER + 1;
    public static final int TAB_BLUR = TAB_PAPER + 2;
    public static final int TAB_WHITE = TAB_PAPER + 3;
    public static final int TAB_RED = TAB_PAPER + 4;
    public static final int TAB_BEAUTY = TAB_PAPER + 5;
    /**
     * This starts at 0, which is TAB_PAPER, so the sticker tab is the one shown first. It also
     * tells onProgressChanged which skin level the shared beautySeekBar is editing.
     */
    private int selectedTab;

    private Context context;
    private int whiteColor;
    private int yellowColor;

    private   LinearLayout paperTab;
    private   TextView paperLabel;
    private   LinearLayout filterTab;
    private   TextView filterLabel;
    private   LinearLayout blurTab;
    private   TextView blurLabel;
    private   LinearLayout whiteTab;
    private   TextView whiteLabel;
    private   LinearLayout redTab;
    private   TextView redLabel;
    private   LinearLayout beautyTab;
    private   TextView beautyLabel;
    private   RelativeLayout filterPanel;
    private   RecyclerView filterRecycler;
    private   RelativeLayout beautyPanel;
    private   SeekBar beautySeekBar;
    private   RelativeLayout facePanel;
    private   RecyclerView faceRecycler;
    private   SeekBar degreeSeekBar;
    private   SeekBar eyeSeekBar;
    private   SeekBar faceSeekBar;
    /**
     * This may be null. Without a listener, notifyBundle does nothing, and notifyChanged neither
     * reports nor stores in App, so changes then stay only in currentEntity.
     */
    private BeautyListener listener;

    public void setListener(BeautyListener listener) {
        this.listener = listener;
    }

    /**
     * With no entity given, init falls back to the filter App holds, through loadDefaultEntity.
     */
    public BeautyPopup(Context context) {
        this.context = context;
        init();
    }

    /**
     * The given entity becomes currentEntity and is edited in place. A null entity is replaced by
     * App's filter in init.
     */
    public BeautyPopup(Context context, LiveFilterEntity entity) {
        this.context = context;
        currentEntity = entity;
        init();
    }


    /**
     * Builds the content view and sets up the window. loadDefaultEntity must run before bindViews,
     * because bindViews ends by calling updateTabs, which reads currentEntity to fill the first
     * tab.
     */
    @SuppressLint("WrongConstant")
    private void init() {
        whiteColor = context.getResources().getColor(R.color.white);
        yellowColor = context.getResources().getColor(R.color.yellow);
        // The view is inflated with no parent, so the popup's own width and height set below
        // decide its size.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_ksy_beauty, null);
        loadDefaultEntity();
        bindViews(view);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Together with the non-null background drawable on the next call, an outside-touchable
        // popup can be closed by a tap outside its content.
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopAnimBottom);
        setBackgroundDrawable(new BitmapDrawable());
        setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Looks up every tab, label, panel, list and seek bar, and registers this popup as their click
     * and change listener. All later methods assume these fields are set, so this must run before
     * any updateTabs call.
     */
    public void bindViews(View view) {
        paperTab = view.findViewById(R.id.paper_ll);
        paperLabel = view.findViewById(R.id.paper_tv);
        view.findViewById(R.id.paper_ll).setOnClickListener(this);

        filterTab = view.findViewById(R.id.filter_ll);
        filterLabel = view.findViewById(R.id.filter_tv);
        view.findViewById(R.id.filter_ll).setOnClickListener(this);

        blurTab = view.findViewById(R.id.blur_ll);
        blurLabel = view.findViewById(R.id.blur_tv);
        view.findViewById(R.id.blur_ll).setOnClickListener(this);

        whiteTab = view.findViewById(R.id.white_ll);
        whiteLabel = view.findViewById(R.id.white_tv);
        view.findViewById(R.id.white_ll).setOnClickListener(this);

        redTab = view.findViewById(R.id.red_ll);
        redLabel = view.findViewById(R.id.red_tv);
        view.findViewById(R.id.red_ll).setOnClickListener(this);

        beautyTab = view.findViewById(R.id.beauty_ll);
        beautyLabel = view.findViewById(R.id.beauty_tv);
        view.findViewById(R.id.beauty_ll).setOnClickListener(this);

        filterPanel = view.findViewById(R.id.item_filter_rl);
        // The three panels are each pinned to the parent's bottom by the same rule. Only one is
        // VISIBLE at a time, so they share the same area.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) filterPanel.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        filterPanel.setLayoutParams(lp);
        filterRecycler = view.findViewById(R.id.rv_filter);

        beautyPanel = view.findViewById(R.id.item_beauty_rl);
        RelativeLayout.LayoutParams lpBlur = (RelativeLayout.LayoutParams) beautyPanel.getLayoutParams();
        lpBlur.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        beautyPanel.setLayoutParams(lpBlur);
        beautySeekBar = view.findViewById(R.id.beauty_seek_bar);
        // beautySeekBar is shared by the blur, white and red tabs. onProgressChanged tells them
        // apart by selectedTab, not by the bar.
        beautySeekBar.setOnSeekBarChangeListener(this);

        facePanel = view.findViewById(R.id.item_face_rl);
        RelativeLayout.LayoutParams lpFace = (RelativeLayout.LayoutParams) facePanel.getLayoutParams();
        lpFace.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        facePanel.setLayoutParams(lpFace);
        faceRecycler = view.findViewById(R.id.face_rv);
        degreeSeekBar = view.findViewById(R.id.degree_seek_bar);
        degreeSeekBar.setOnSeekBarChangeListener(this);
        eyeSeekBar = view.findViewById(R.id.eye_seek_bar);
        eyeSeekBar.setOnSeekBarChangeListener(this);
        faceSeekBar = view.findViewById(R.id.face_seek_bar);
        faceSeekBar.setOnSeekBarChangeListener(this);

        // Passes the default field value 0, so the sticker panel and its list are shown and
        // highlighted when the popup is built.
        updateTabs(selectedTab);
    }

    /**
     * Only fills currentEntity when the constructor left it null; an entity given by the caller is
     * never replaced.
     */
    private void loadDefaultEntity() {
        if (currentEntity == null) {
            currentEntity = App.getInstance().loadLiveFilter();
        }
    }

    /**
     * Places the popup at the bottom of the container's window, centred horizontally, with no
     * offset.
     */
    public void show(View container) {
        showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Each tab click sets selectedTab first, then redraws, then reports an analytics event. The
     * order matters: updateTabs calls setProgress on the shared seek bar, and the listener that
     * fires reads selectedTab, so the new tab must already be stored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.paper_ll) {
            //贴纸
            selectedTab = TAB_PAPER;
            // The field was set on the line above, so onProgressChanged, fired by the slider
            // refill inside updateTabs, applies the value to the tab now chosen and not to the
            // previous one.
            updateTabs(selectedTab);
            StatisticsReporter.getInstance().reportEvent(view.getContext(), "闪配", "美颜-贴纸", "my_tiezhi",
                    null);
        } else if (id == R.id.filter_ll) {
            //滤镜
            selectedTab = TAB_FILTER;
            updateTabs(selectedTab);
            StatisticsReporter.getInstance().reportEvent(view.getContext(), "闪配", "美颜-滤镜", "my_lvjing",
                    null);
        } else if (id == R.id.blur_ll) {
            //磨皮
            selectedTab = TAB_BLUR;
            updateTabs(selectedTab);
            StatisticsReporter.getInstance().reportEvent(view.getContext(), "闪配", "美颜-磨皮", "my_mopi",
                    null);
        } else if (id == R.id.white_ll) {
            //美白
            selectedTab = TAB_WHITE;
            updateTabs(selectedTab);
            StatisticsReporter.getInstance().reportEvent(view.getContext(), "闪配", "美颜-美白", "my_meibai",
                    null);
        } else if (id == R.id.red_ll) {
            //红润
            selectedTab = TAB_RED;
            updateTabs(selectedTab);
            StatisticsReporter.getInstance().reportEvent(view.getContext(), "闪配", "美颜-红润", "my_hongrun",
                    null);
        } else if (id == R.id.beauty_ll) {
            //美型
            selectedTab = TAB_BEAUTY;
            updateTabs(selectedTab);
            StatisticsReporter.getInstance().reportEvent(view.getContext(), "闪配", "美颜-美型", "my_meixing",
                    null);
        }
    }

    /**
     * For the chosen tab, this fills its content from currentEntity, makes exactly one of the
     * three panels VISIBLE and highlights only that tab's row. The sticker and filter tabs share
     * filterPanel and filterRecycler, and the blur, white and red tabs share beautyPanel and
     * beautySeekBar.
     */
    private void updateTabs(int selectedTab) {
        switch (selectedTab) {
            case TAB_PAPER:
                //选中贴纸
                showPaperList(currentEntity);
                // Hidden panels are set to INVISIBLE, not GONE, so they keep their layout space
                // and the popup's wrap-content height does not change between tabs.
                filterPanel.setVisibility(View.VISIBLE);
                beautyPanel.setVisibility(View.INVISIBLE);
                facePanel.setVisibility(View.INVISIBLE);

                // The chosen row gets the dark translucent background; each other row gets a null
                // background, so only one row is highlighted.
                paperTab.setBackgroundResource(R.color.transparent_dark_40);
                filterTab.setBackgroundDrawable(null);
                blurTab.setBackgroundDrawable(null);
                whiteTab.setBackgroundDrawable(null);
                redTab.setBackgroundDrawable(null);
                beautyTab.setBackgroundDrawable(null);
                break;
            case TAB_FILTER:
                //选中滤镜
                showFilterList(currentEntity);
                filterPanel.setVisibility(View.VISIBLE);
                beautyPanel.setVisibility(View.INVISIBLE);
                facePanel.setVisibility(View.INVISIBLE);

                paperTab.setBackgroundDrawable(null);
                filterTab.setBackgroundResource(R.color.transparent_dark_40);
                blurTab.setBackgroundDrawable(null);
                whiteTab.setBackgroundDrawable(null);
                redTab.setBackgroundDrawable(null);
                beautyTab.setBackgroundDrawable(null);
                break;
            case TAB_BLUR:
                //选择磨皮
                showBlurSlider(currentEntity);
                filterPanel.setVisibility(View.INVISIBLE);
                beautyPanel.setVisibility(View.VISIBLE);
                facePanel.setVisibility(View.INVISIBLE);

                paperTab.setBackgroundDrawable(null);
                filterTab.setBackgroundDrawable(null);
                blurTab.setBackgroundResource(R.color.transparent_dark_40);
                whiteTab.setBackgroundDrawable(null);
                redTab.setBackgroundDrawable(null);
                beautyTab.setBackgroundDrawable(null);
                break;
            case TAB_WHITE:
                //选择美白
                showWhiteSlider(currentEntity);
                filterPanel.setVisibility(View.INVISIBLE);
                beautyPanel.setVisibility(View.VISIBLE);
                facePanel.setVisibility(View.INVISIBLE);

                paperTab.setBackgroundDrawable(null);
                filterTab.setBackgroundDrawable(null);
                blurTab.setBackgroundDrawable(null);
                whiteTab.setBackgroundResource(R.color.transparent_dark_40);
                redTab.setBackgroundDrawable(null);
                beautyTab.setBackgroundDrawable(null);
                break;
            case TAB_RED:
                //选择红润
                showRedSlider(currentEntity);
                filterPanel.setVisibility(View.INVISIBLE);
                beautyPanel.setVisibility(View.VISIBLE);
                facePanel.setVisibility(View.INVISIBLE);

                paperTab.setBackgroundDrawable(null);
                filterTab.setBackgroundDrawable(null);
                blurTab.setBackgroundDrawable(null);
                whiteTab.setBackgroundDrawable(null);
                redTab.setBackgroundResource(R.color.transparent_dark_40);
                beautyTab.setBackgroundDrawable(null);
                break;
            case TAB_BEAUTY:
                //选择美型
                showBeautySection(currentEntity);
                filterPanel.setVisibility(View.INVISIBLE);
                beautyPanel.setVisibility(View.INVISIBLE);
                facePanel.setVisibility(View.VISIBLE);

                paperTab.setBackgroundDrawable(null);
                filterTab.setBackgroundDrawable(null);
                blurTab.setBackgroundDrawable(null);
                whiteTab.setBackgroundDrawable(null);
                redTab.setBackgroundDrawable(null);
                beautyTab.setBackgroundResource(R.color.transparent_dark_40);
                break;
            // An unknown tab id changes nothing: no panel, no highlight and no data is touched.
            default:
                break;
        }
    }

    /**
     * The adapter is created once, but every time the tab opens this rebuilds the sticker list,
     * installs it on the shared filterRecycler and resets the click listener. A new layout manager
     * and a setAdapter call are needed because the filter tab may have put its own adapter on the
     * same RecyclerView.
     */
    private void showPaperList(LiveFilterEntity entity) {
        if (paperAdapter == null) {
            paperAdapter = new BeautyPaperAdapter(context);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(layoutManager);
        filterRecycler.setAdapter(paperAdapter);

        // The first entry uses the "nothing" icon with an empty bundle, and the click handler
        // below treats position 0 as its own case. The order of entries fixes the analytics index:
        // position n is reported as my_tz_n.
        List<LiveFilterEntity> data = new ArrayList<>();
        data.add(new LiveFilterEntity("", R.drawable.icon_beauti_nothing));
        data.add(new LiveFilterEntity("aixingou.bundle", R.drawable.aixingou));
        data.add(new LiveFilterEntity("aixinniao.bundle", R.drawable.aixinniao));
        data.add(new LiveFilterEntity("baimao_lm_fu.bundle", R.drawable.baimao_lm_fu));
        data.add(new LiveFilterEntity("baozi_lm_fu.bundle", R.drawable.baozi_lm_fu));
        data.add(new LiveFilterEntity("caituzi_zh_fu.bundle", R.drawable.caituzi_zh_fu));
        data.add(new LiveFilterEntity("chri1.bundle", R.drawable.chri1));
        data.add(new LiveFilterEntity("dhj.bundle", R.drawable.dhj));
        data.add(new LiveFilterEntity("dmmao_zh_fu.bundle", R.drawable.dmmao_zh_fu));
        data.add(new LiveFilterEntity("dylm.bundle", R.drawable.dylm));
        data.add(new LiveFilterEntity("etmaozi_zh_fu.bundle", R.drawable.etmaozi_zh_fu));
        data.add(new LiveFilterEntity("fu_lm_jinyu.bundle", R.drawable.fu_lm_jinyu));
        data.add(new LiveFilterEntity("fu_zh_fenshu.bundle", R.drawable.fu_zh_fenshu));
        data.add(new LiveFilterEntity("fu_zh_zbtang.bundle", R.drawable.fu_zh_zbtang));
        data.add(new LiveFilterEntity("hez_ztt_fu.bundle", R.drawable.hez_ztt_fu));
        data.add(new LiveFilterEntity("huanlady2.bundle", R.drawable.huanlady2));
        data.add(new LiveFilterEntity("huanlady5.bundle", R.drawable.huanlady5));
        data.add(new LiveFilterEntity("huantoushi_ztt_fu.bundle", R.drawable.huantoushi_ztt_fu));
        data.add(new LiveFilterEntity("huanxing_ztt_fu.bundle", R.drawable.huanxing_ztt_fu));
        // The selection resets to 0 before the data is set, and selectPaper at the end then moves
        // it to the entry matching currentEntity, if there is one.
        paperAdapter.setSelectedPosition(0);
        paperAdapter.setData(data);
        paperAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions from 1 up report a numbered event key. Position 0 reports the separate
                // key my_tz_quxiao.
                if (position > 0) {
                    StatisticsReporter.getInstance().reportEvent(view.getContext(), "美颜-贴纸", "美颜-贴纸-" + position, "my_tz_" + position,
                            null);
                } else if (position == 0) {
                    StatisticsReporter.getInstance().reportEvent(view.getContext(), "美颜-贴纸", "美颜-贴纸-取消" + position, "my_tz_quxiao",
                            null);
                }
                // The whole list is redrawn so that the old and new selected items both update.
                paperAdapter.setSelectedPosition(position);
                paperAdapter.notifyDataSetChanged();
                LiveFilterEntity selected = paperAdapter.getItem(position);
                if (selected != null) {
                    // Choosing a sticker only passes its bundle string to the listener. It does
                    // not change currentEntity and does not call notifyChanged, so App is not
                    // updated from here.
                    notifyBundle(selected.getBundle());

                }
            }
        });
        // Matches the entity by name against the list just built.
        selectPaper(entity);
    }

    /**
     * Works like showPaperList, but does nothing when entity is null, and a click copies the
     * chosen preset into currentEntity instead of reporting a bundle.
     */
    private void showFilterList(LiveFilterEntity entity) {
        if (entity != null) {
            if (filterAdapter == null) {
                filterAdapter = new BeautyFilterAdapter(context);
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            filterRecycler.setLayoutManager(layoutManager);
            filterRecycler.setAdapter(filterAdapter);

            List<LiveFilterEntity> data = new ArrayList<>();
            // Each preset carries a name, an icon, a filter name and three numbers. copyEntity
            // copies their values onto currentEntity when the preset is chosen, so editing these
            // rows changes what a click applies.
            data.add(new LiveFilterEntity("", R.drawable.icon_beauti_nothing, "nature", 0, 0, 0));
            data.add(new LiveFilterEntity("自然", R.mipmap.nature, "nature", 0.2f, 3, 0.5f));
            data.add(new LiveFilterEntity("原片", R.mipmap.delta, "delta", 0.5f, 4, 0.2f));
            data.add(new LiveFilterEntity("日系", R.mipmap.tokyo, "tokyo", .2f, 4, 0));
            data.add(new LiveFilterEntity("清纯", R.mipmap.slowlived, "slowlived", .6f, 4, 0));
            data.add(new LiveFilterEntity("红唇", R.mipmap.abao, "abao", .2f, 4, 0));
            data.add(new LiveFilterEntity("蓝调", R.mipmap.electric, "electric", .2f, 3, 0.5f));
            data.add(new LiveFilterEntity("纯真", R.mipmap.hongkong, "hongkong", 0.5f, 4, 0.2f));
            data.add(new LiveFilterEntity("俏皮", R.mipmap.kodak, "kodak", .2f, 4, 0));
            data.add(new LiveFilterEntity("晨曦", R.mipmap.rollei, "rollei", .6f, 4, 0));
            data.add(new LiveFilterEntity("温暖", R.mipmap.warm, "warm", .2f, 4, 0));


            // Position 0 is the default, replaced by the name match in selectFilter below when
            // currentEntity's name is found in the list.
            filterAdapter.setSelectedPosition(0);
            filterAdapter.setData(data);
            filterAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (position > 0) {
                        StatisticsReporter.getInstance().reportEvent(view.getContext(), "美颜-滤镜", "美颜-滤镜-" + position, "my_lj_" + position,
                                null);
                    } else if (position == 0) {
                        StatisticsReporter.getInstance().reportEvent(view.getContext(), "美颜-滤镜", "美颜-滤镜-取消" + position, "my_lj_quxiao",
                                null);
                    }
                    filterAdapter.setSelectedPosition(position);
                    filterAdapter.notifyDataSetChanged();
                    LiveFilterEntity selected = filterAdapter.getItem(position);
                    if (selected != null) {
                        // The copy keeps the same currentEntity object, so any reference the
                        // listener or App already holds also sees the change. copyEntity then
                        // reports it through notifyChanged.
                        copyEntity(selected);
                    }
                }
            });
            // Runs after setData so that the list it searches is the preset list just built.
            selectFilter(entity);
        }
    }

    /**
     * Scans the sticker list in order and selects the first item whose name equals the entity's
     * name. With no match, the selection set earlier, position 0 when called from showPaperList,
     * stays in place. This does nothing if the adapter has not been created yet.
     */
    public void selectPaper(LiveFilterEntity entity) {
        if (entity == null || paperAdapter == null) {
            return;
        }
        List<LiveFilterEntity> data = paperAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            LiveFilterEntity item = data.get(i);
            // The comparison calls equals on entity.getName(), so the entity's name is what is
            // read here.
            if (entity.getName().equals(item.getName())) {
                paperAdapter.setSelectedPosition(i);
                return;
            }
        }
    }

    /**
     * Works like selectPaper over the filter presets: the first name match is selected, and no
     * match leaves the current selection.
     */
    public void selectFilter(LiveFilterEntity entity) {
        if (entity == null || filterAdapter == null) {
            return;
        }
        List<LiveFilterEntity> data = filterAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            LiveFilterEntity item = data.get(i);
            if (entity.getName().equals(item.getName())) {
                filterAdapter.setSelectedPosition(i);
                return;
            }
        }
    }

    /**
     * Fills the shared slider from the blur level, which is kept on a 0 to 6 scale. For example, a
     * level of 3 gives (int)(300 / 6f) = 50.
     */
    private void showBlurSlider(LiveFilterEntity entity) {
        if (entity != null) {
            // The cast truncates. A level of 4 gives 66.67, then 66, and applyProgress turns 66
            // back into 66 * 6 / 100f = 3.96.
            int progress = (int) (entity.getBlurLevel() * 100 / 6f);
            // setProgress calls onProgressChanged when the value changes, even though the user did
            // not move the bar. That call goes through applyProgress and notifyChanged, which
            // writes the converted value back into currentEntity and reports it.
            beautySeekBar.setProgress(progress);
            // An analytics event fires each time the tab opens, with the current progress as part
            // of the event key, for example my_mp_xzcd_50.
            StatisticsReporter.getInstance().reportEvent(context, "美颜-磨皮", "美颜-磨皮-选择程度", "my_mp_xzcd_" + progress,
                    null);
        }
    }

    private void showWhiteSlider(LiveFilterEntity entity) {
        if (entity != null) {
            // White and red levels use a 0 to 1 scale, so 0.35 becomes progress 35, and
            // applyProgress turns 35 back into 0.35.
            int progress = (int) (entity.getWhiteLevel() * 100);
            beautySeekBar.setProgress(progress);
            StatisticsReporter.getInstance().reportEvent(context, "美颜-美白", "美颜-美白-选择程度", "my_mb_xzcd_" + progress,
                    null);
        }
    }

    private void showRedSlider(LiveFilterEntity entity) {
        if (entity != null) {
            int progress = (int) (entity.getRedLevel() * 100);
            beautySeekBar.setProgress(progress);
            StatisticsReporter.getInstance().reportEvent(context, "美颜-红润", "美颜-红润-选择程度", "my_hr_xzcd_" + progress,
                    null);
        }
    }

    /**
     * Fills the face-shape panel from the entity: the style list, plus the degree, eye and cheek
     * bars, each 0 to 1 scaled by 100. Unlike the sticker and filter tabs, the adapter, its data
     * and its click listener are set up only on the first visit; later visits only refresh the
     * selection and the bars.
     */
    private void showBeautySection(LiveFilterEntity entity) {
        if (entity != null) {
            if (faceAdapter == null) {
                faceAdapter = new LiveFaceAdapter(context);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                faceRecycler.setLayoutManager(layoutManager);
                faceRecycler.setAdapter(faceAdapter);

                List<FaceItem> data = new ArrayList<>();
                data.add(new FaceItem("默认", 0));
                data.add(new FaceItem("女神", 1));
                data.add(new FaceItem("自然", 3));
                faceAdapter.setData(data);
                faceAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // Positions 0 to 2 each report a fixed event key; any other position is
                        // not reported but is still applied below.
                        switch (position) {
                            case 0:
                                StatisticsReporter.getInstance().reportEvent(context, "美颜-美型", "美颜-美型-默认", "my_mx_moren",
                                        null);
                                break;
                            case 1:
                                StatisticsReporter.getInstance().reportEvent(context, "美颜-美型", "美颜-美型-女神", "my_mx_nvshen",
                                        null);
                                break;
                            case 2:
                                StatisticsReporter.getInstance().reportEvent(context, "美颜-美型", "美颜-美型-自然", "my_mx_ziran",
                                        null);
                                break;
                            default:
                                break;
                        }
                        FaceItem selected = faceAdapter.getItem(position);
                        if (selected != null) {
                            // Passes the item's faceShape value, not the list position, to
                            // setStyle. The third item carries 3 while it sits at position 2.
                            setStyle(selected.faceShape);
                        }
                        faceAdapter.setSelectedPosition(position);
                    }
                });
            }
            if (faceAdapter != null) {
                // The stored face shape value is used directly as the adapter position.
                faceAdapter.setSelectedPosition(entity.getFaceShape());
            }
            if (degreeSeekBar != null) {
                // Each setProgress here, like the one in the skin sliders, can fire
                // onProgressChanged, which writes the value back through setDegree, setEyeScale or
                // setFaceScale.
                int progress = (int) (entity.getFaceShapeLevel() * 100);
                degreeSeekBar.setProgress(progress);
            }
            if (eyeSeekBar != null) {
                int progress = (int) (entity.getEyeEnlarging() * 100);
                eyeSeekBar.setProgress(progress);
                // Eye and cheek events fire each time the tab opens, with the progress in the key.
                // The degree bar reports nothing.
                StatisticsReporter.getInstance().reportEvent(context, "美颜-美型", "美颜-美型-大眼程度", "my_mx_dycd_" + progress,
                        null);
            }
            if (faceSeekBar != null) {
                int progress = (int) (entity.getCheekThinning() * 100);
                faceSeekBar.setProgress(progress);
                StatisticsReporter.getInstance().reportEvent(context, "美颜-美型", "美颜-美型-瘦脸程度", "my_mx_slcd_" + progress,
                        null);
            }
        }
    }

    /**
     * Reports a sticker bundle to the listener only. Nothing is stored in currentEntity or App.
     */
    public void notifyBundle(String bundle) {
        if (listener != null) {
            listener.onBundleChanged(bundle);
        }
    }

    /**
     * Copies the filter-related fields from a preset onto currentEntity in place, then reports the
     * change. Face shape, face shape level, eye enlarging and cheek thinning are not copied, so
     * the face settings survive a filter change.
     */
    public void copyEntity(LiveFilterEntity entity) {
        currentEntity.setName(entity.getName());
        currentEntity.setIconRes(entity.getIconRes());
        currentEntity.setBundle(entity.getBundle());
        currentEntity.setType(entity.getType());
        currentEntity.setFilterName(entity.getFilterName());
        currentEntity.setWhiteLevel(entity.getWhiteLevel());
        currentEntity.setBlurLevel(entity.getBlurLevel());
        currentEntity.setRedLevel(entity.getRedLevel());
        notifyChanged();
    }


    /**
     * Converts slider progress from 0 to 100 into the entity's scale for the given tab: blur 0 to
     * 6, and white and red 0 to 1. For example, 50 on the blur tab gives 3.0. Modes other than
     * blur, white and red change nothing.
     */
    public void applyProgress(int mode, int progress) {
        switch (mode) {
            case TAB_BLUR:
                if (currentEntity != null) {
                    currentEntity.setBlurLevel(progress * 6 / 100f);
                }
                break;
            case TAB_WHITE:
                if (currentEntity != null) {
                    currentEntity.setWhiteLevel(progress / 100f);
                }
                break;
            case TAB_RED:
                if (currentEntity != null) {
                    currentEntity.setRedLevel(progress / 100f);
                }
                break;
        }

        // This runs for every mode, including ones that changed nothing, so the listener is told
        // even then.
        notifyChanged();
    }

    /**
     * Stores a face shape value. setStyle, setDegree, setEyeScale and setFaceScale each skip the
     * write when currentEntity is null, but still call notifyChanged.
     */
    public void setStyle(int position) {
        if (currentEntity != null) {
            currentEntity.setFaceShape(position);
        }
        notifyChanged();
    }

    /**
     * degree arrives as 0 to 1, already divided by 100 in onProgressChanged.
     */
    public void setDegree(float degree) {
        if (currentEntity != null) {
            currentEntity.setFaceShapeLevel(degree);
        }
        notifyChanged();
    }

    public void setEyeScale(float scale) {
        if (currentEntity != null) {
            currentEntity.setEyeEnlarging(scale);
        }
        notifyChanged();
    }

    public void setFaceScale(float scale) {
        if (currentEntity != null) {
            currentEntity.setCheekThinning(scale);
        }
        notifyChanged();
    }

    /**
     * Passes currentEntity to the listener first, then stores it in App. Both steps are skipped
     * when no listener is set.
     */
    private void notifyChanged() {
        if (listener != null) {
            listener.onFilterChanged(currentEntity);
            // What dismiss later saves is App's copy, so a change only reaches AppPreferences if
            // it came through here while a listener was set.
            App.getInstance().updateLiveFilter(currentEntity);
        }
    }

    /**
     * Closes the window first, then saves whatever filter App currently holds to preferences, not
     * currentEntity itself.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        AppPreferences.getInstance().saveBeautyFilter(App.getInstance().loadLiveFilter());
    }

    /**
     * Routes each bar by its view id. fromUser is not checked, so setProgress calls made while
     * filling a tab are applied just like drags by the user.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id == R.id.beauty_seek_bar) {
            // The shared bar's meaning depends on the tab, so selectedTab chooses between blur,
            // white and red.
            applyProgress(selectedTab, progress);
        } else if (id == R.id.degree_seek_bar) {
            // The three face bars map 0 to 100 onto 0 to 1. For example, progress 40 becomes 0.4.
            setDegree(progress / 100f);
        } else if (id == R.id.eye_seek_bar) {
            setEyeScale(progress / 100f);
        } else if (id == R.id.face_seek_bar) {
            setFaceScale(progress / 100f);
        }
    }

    /**
     * Start and stop of a drag are not used. Every change is applied at once in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Implemented by the owner of the popup to receive changes as they happen.
     */
    public interface BeautyListener {
        /**
         * Receives the shared currentEntity object, not a copy. It is called for skin levels,
         * filter presets and face settings.
         */
        void onFilterChanged(LiveFilterEntity entity);

        /**
         * Receives only the chosen sticker's bundle string. The first list entry sends its empty
         * bundle.
         */
        void onBundleChanged(String bundlePath);
    }
}
