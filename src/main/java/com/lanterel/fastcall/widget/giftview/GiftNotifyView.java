/*
 * Shows incoming gift notices in two reusable item views inside the caller's LinearLayout, fed one
 * entry at a time from a bounded queue. enqueueGift schedules a dispatch on the handler, which
 * polls the queue and routes each gift to a slot: a repeat of a sender and gift id already on
 * screen only refreshes the count, while any other gift takes a free slot or fades out the slot
 * updated longest ago. Each display ends in a spring bounce of the count, and that spring coming
 * to rest schedules the next dispatch, so entries play in sequence. View tags carry the shared
 * state: a slot's tag holds its sender id, its name view's tag holds the last-update time, and a
 * Timer thread posts an expiry message for a slot that has been idle for three seconds or more.
 */
package com.lanterel.fastcall.widget.giftview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.lanterel.fastcall.R;
import com.lanterel.fastcall.app.App;
import com.lanterel.fastcall.model.GiftEntity;
import com.lanterel.fastcall.model.User;
import com.lanterel.fastcall.utils.CollectionUtils;
import com.lanterel.fastcall.utils.CacheManager;
import com.lanterel.fastcall.utils.LogUtils;
import com.lanterel.fastcall.utils.TimeUtils;
import com.jalvilix.CircleCropTransformation;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 指定区域送礼物的界面
 */
public class GiftNotifyView {


    /**
     * Message types for handler: poll the queue, render one gift, and fade a slot the timer found
     * idle; for the expiry message, obj is 0 for the first slot and 1 for the second.
     */
    private static final int MSG_DISPATCH_QUEUE = 0;
    private static final int MSG_SHOW_GIFT = 1;
    private static final int MSG_CHECK_EXPIRED = 2;

    private Activity activity;
    private LinearLayout container;
    /**
     * Holds at most 2000 entries; add throws IllegalStateException when full, and the enqueue
     * methods catch and log it.
     */
    private LinkedBlockingQueue<GiftEntity> giftQueue;
    /**
     * One instance shared by both slots; showGiftItem replaces its listener on each call, so the
     * end callback acts on the slot shown last.
     */
    private TranslateAnimation inAnimation;
    private TranslateAnimation imgInAnimation;

    private SpringSystem springSystem;
    /**
     * firstSpring scales firstGiftNum and secondSpring scales secondGiftNum; each spring's rest
     * callback moves the queue on.
     */
    private Spring firstSpring;
    private MagicTextView firstGiftNum;

    private Spring secondSpring;
    private MagicTextView secondGiftNum;

    /**
     * The two display slots: a non-null tag means the slot is taken and holds the sender's user
     * id, and null means it is free.
     */
    private View firstItemView;
    private View secondItemView;

    /**
     * True from the moment a dispatch is scheduled until a spring rests with the queue empty, a
     * bad entry is skipped with the queue empty, or clearBusyRunnable runs; while true,
     * enqueueGift adds without scheduling anything.
     */
    private boolean animating;
    /**
     * While true, both enqueue methods drop their input instead of buffering it.
     */
    private boolean paused;


    /**
     * Called when the avatar of a visible, occupied slot is tapped, with the User stored on that
     * slot's gift-name view.
     */
    public interface GiftPanelUserListener {
        void onUserClick(User userInfo);
    }

    private GiftPanelUserListener userClickListener;

    public void setUserClickListener(GiftPanelUserListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    /**
     * Called from dismissGiftView when the sender of an expiring slot is the app's current user.
     */
    public interface GiftPanelResetListener {
        void onReset(String toUserId);
    }

    private GiftPanelResetListener giftSlotListener;

    public void setGiftSlotListener(GiftPanelResetListener giftSlotListener) {
        this.giftSlotListener = giftSlotListener;
    }


    /**
     * Order matters: initViews adds the slots to parentView before the Timer starts reading them.
     * The handler and clearBusyRunnable field initializers run before this body, so the handler
     * exists when the timer task first posts to it.
     */
    public GiftNotifyView(Activity context, LinearLayout parentView) {

        activity = context;
        container = parentView;
        giftQueue = new LinkedBlockingQueue<GiftEntity>(2000);
        //进场动画
        inAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.gift_in);
        //图片进场动画
        imgInAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.gift_img_in);

        initViews(context);
        initSprings();

        //2秒检查一次，超过3秒未更新的礼物信息自动关闭
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so it only reads tags and posts to the handler; the
                // fade itself runs on the handler's thread. A missing timestamp counts as 0, which
                // reads as expired.
                if (firstItemView.getTag() != null) {
                    TextView textView = (TextView) firstItemView.findViewById(R.id.tv_name);
                    long lastTime = textView.getTag() == null ? 0 : (long) textView.getTag();

                    // Example: last update at 10.0 s with checks at 11.0 s and 13.0 s; 1.0 s keeps
                    // the slot and 3.0 s posts an expiry. Because checks are 2 s apart, an idle
                    // slot goes 3 to 5 s after its last update.
                    if (System.currentTimeMillis() - lastTime >= 3000L) {
                        Message message = new Message();
                        // The slot index is autoboxed to Integer here and unboxed again in
                        // MSG_CHECK_EXPIRED.
                        message.obj = 0;
                        message.what = MSG_CHECK_EXPIRED;
                        handler.sendMessage(message);
                    }
                }

                if (secondItemView.getTag() != null) {
                    TextView textView = (TextView) secondItemView.findViewById(R.id.tv_name);
                    long lastTime = textView.getTag() == null ? 0 : (long) textView.getTag();

                    if (System.currentTimeMillis() - lastTime >= 3000L) {
                        Message message = new Message();
                        message.obj = 1;
                        message.what = MSG_CHECK_EXPIRED;
                        handler.sendMessage(message);
                    }
                }
            }
        };

        timer = new Timer();
        // The first check comes after 2 s, then one every 2 s until destroy cancels the timer.
        timer.schedule(task, 2000, 2000);
    }


    /**
     * 设置礼物数量
     */
    private void showGiftNum(View container, int num, boolean first) {

        //设置红色礼物数量
        MagicTextView giftNumTv = (MagicTextView) container.findViewById(R.id.gift_num);
        // The count is replaced with the entity's num rather than added to the shown value, so
        // each repeat shows whatever total it carries.
        giftNumTv.setText("x " + num);

        //设置姓名最后更新时间
        TextView textView = (TextView) container.findViewById(R.id.tv_name);
        // Refreshing this timestamp keeps the expiry timer from dismissing a slot that keeps
        // receiving the same gift.
        textView.setTag(System.currentTimeMillis());

        //设置礼物数量的动画弹框
        playNumberBounce(giftNumTv, first);
    }

    /**
     * 设置礼物数量的动画弹框
     */
    private void playNumberBounce(final MagicTextView textView, boolean first) {
        // The textView argument is unused: the first flag alone picks which spring runs, and so
        // which slot's count bounces. Starting at 0 makes the listener draw the count at 2x, after
        // which it springs back toward 1x.
        if (first) {
            firstSpring.setCurrentValue(0).setEndValue(1);
        } else {
            secondSpring.setCurrentValue(0).setEndValue(1);
        }
    }


    /**
     * 渐隐当前礼物项，之后在该位置显示新的礼物
     */
    private void exitGiftView(final View container, final GiftEntity gift, TextView nameTv, final boolean first) {
        // Stamped before the fade so the expiry timer does not dismiss the slot and clear its tag
        // while it fades out to be reused.
        nameTv.setTag(System.currentTimeMillis());

        //渐隐的动画
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.gift_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // The slot is refilled only after the fade ends. Until showGiftItem overwrites it, the
            // tag still holds the old sender id, so findViewWithTag still matches that sender
            // during the fade; slide=true keeps the timestamp set above.
            @Override
            public void onAnimationEnd(Animation animation) {
                //先隐藏容器
                container.setVisibility(View.INVISIBLE);
                //显示送礼物的动画信息
                showGiftItem(container, gift, true, first);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.startAnimation(animation);
    }


    /**
     * 渐隐并清空礼物项
     */
    private void dismissGiftView(final View container) {
        //渐隐的动画
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.gift_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                container.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Only a visible slot fades; one that is already hidden just has its tag cleared below.
        if (container.getVisibility() == View.VISIBLE) {
            container.startAnimation(animation);
        }

        if (container.getTag() != null) {
            //该礼物项对应的送礼用户id
            String userId = (String) container.getTag();
            User user = App.getInstance().getCurrentUser();

            //通知关闭
            if (user != null && !TextUtils.isEmpty(userId) && userId.equals(user.getId())) {
                if (null != giftSlotListener) {
                    LinearLayout linearLayout = (LinearLayout) container.findViewById(R.id.gift_ll);
                    String toUserId = (String) linearLayout.getTag();
                    giftSlotListener.onReset(toUserId);
                }
            }

            // The tag is cleared at once, before the fade ends, so the slot counts as free for the
            // next gift and the timer stops reporting it.
            container.setTag(null);
        }
    }


    /**
     * 显示单个礼物消息
     */
    private void showGiftItem(final View container, final GiftEntity gift, boolean slide, final boolean first) {

        // Setting the tag claims the slot for this sender; the handler's findViewWithTag lookup
        // and its string casts rely on it being the user id.
        container.setVisibility(View.VISIBLE);
        container.setTag(gift.getUserInfo().getId());

        final MagicTextView numTv = (MagicTextView) container.findViewById(R.id.gift_num);
        numTv.setText("x " + gift.getNum());

        ImageView userCivImg = (ImageView) container.findViewById(R.id.user_civ);
        if (activity != null && !activity.isFinishing() && userCivImg != null) {
            Glide.with(activity)
                    .load(CacheManager.getInstance().getFullUrl(gift.getUserInfo().getPhoto()))
                    .centerCrop()
                    .placeholder(R.mipmap.ic_head)
                    .transform(new CircleCropTransformation(activity))
                    .crossFade()
                    .into(userCivImg);
        }

        //设置送礼物的用户名
        TextView nameTv = (TextView) container.findViewById(R.id.tv_name);
        nameTv.setText(TimeUtils.formatNickName(gift.getUserInfo().getNick_name()));

        // A slide from exitGiftView keeps the stamp set before the fade; a fresh show stamps now,
        // so expiry is measured from here.
        if (!slide) {
            nameTv.setTag(System.currentTimeMillis());
        }

        //显示文字
        TextView textView = (TextView) container.findViewById(R.id.tv_gift_name);
        textView.setText("送了一个" + gift.getPresent_name());
        // The avatar click listeners read this User back.
        textView.setTag(gift.getUserInfo());

        //显示礼物的图片
        final ImageView img = (ImageView) container.findViewById(R.id.live_gift_img);
        // Hidden until the slot's slide-in ends, when it starts its own entrance animation.
        img.setVisibility(View.INVISIBLE);
        if (activity != null && !activity.isFinishing() && img != null) {
            Glide.with(activity)
                    .load(CacheManager.getInstance().getFullUrl(gift.getPresent_img()))
                    .asBitmap()
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object o, GlideAnimation glideAnimation) {
                            applyBitmap((Bitmap) o, glideAnimation);
                        }

                        private void applyBitmap(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            // A null or recycled bitmap is skipped, leaving whatever image the
                            // view held before.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                img.setImageBitmap(bitmap);
                            }
                        }
                    });

        }

        //记录礼物id
        final LinearLayout giftLl = (LinearLayout) container.findViewById(R.id.gift_ll);
        // The handler compares this gift id with incoming entries to decide whether a repeat only
        // updates the count.
        giftLl.setTag(gift.getId());

        // Hidden until the slide-in ends, then shown with the bounce that moves the queue on.
        numTv.setVisibility(View.INVISIBLE);

        //播放动画
        container.startAnimation(inAnimation);
        // The listener is set right after startAnimation; because the animation plays on later
        // frames, it is in place before the end callback fires. The bounce at the end is what
        // leads to the next dispatch.
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                img.startAnimation(imgInAnimation);
                img.setVisibility(View.VISIBLE);
                numTv.setVisibility(View.VISIBLE);
                playNumberBounce(numTv, first);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * 初始化bounce spring
     */
    private void initSprings() {

        springSystem = SpringSystem.create();
        firstSpring = springSystem.createSpring();
        // Tension 110 with friction 5 makes a lightly damped spring, so the count overshoots past
        // 1x before it settles.
        firstSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(110, 5));
        firstSpring.setRestSpeedThreshold(5);
        firstSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float mappedValue = (float) spring.getCurrentValue();
                float scale = mappedValue * 1f;
                // Maps spring value to scale: 0 gives 2x, 1 gives 1x, and an overshoot to 1.2
                // gives 0.8x.
                float scaleFactor = (2f - scale);
                firstGiftNum.setScaleX(scaleFactor);
                firstGiftNum.setScaleY(scaleFactor);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                // A finished bounce advances the queue: if entries remain, the next dispatch is
                // scheduled; if the queue is empty, animating is cleared so the next enqueueGift
                // starts one.
                if (CollectionUtils.isEmpty(giftQueue)) {
                    animating = false;
                } else {
                    scheduleQueueDispatch();
                }
            }
        });

        secondSpring = springSystem.createSpring();
        secondSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(110, 5));
        secondSpring.setRestSpeedThreshold(5);
        // Mirrors firstSpring for the second slot's count.
        secondSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float mappedValue = (float) spring.getCurrentValue();
                float scale = mappedValue * 1f;
                float scaleFactor = (2f - scale);
                secondGiftNum.setScaleX(scaleFactor);
                secondGiftNum.setScaleY(scaleFactor);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                if (CollectionUtils.isEmpty(giftQueue)) {
                    animating = false;
                } else {
                    scheduleQueueDispatch();
                }
            }
        });
    }

    /**
     * 初始化礼物特效Item的View
     */
    private void initViews(Context context) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so addView gives the item the container's default layout
        // params rather than those of the layout's root.
        firstItemView = inflater.inflate(R.layout.msg_gift_refresh_item, null);
        firstGiftNum = (MagicTextView) firstItemView.findViewById(R.id.gift_num);
        firstItemView.findViewById(R.id.user_civ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are reported only for a visible, occupied slot, using the User stored on
                // tv_gift_name.
                if (firstItemView.getVisibility() == View.VISIBLE && userClickListener != null && firstItemView.getTag() != null) {

                    TextView textView = (TextView) firstItemView.findViewById(R.id.tv_gift_name);
                    User userInfo = (User) textView.getTag();

                    if (userInfo != null && userClickListener != null) {
                        userClickListener.onUserClick(userInfo);
                    }
                }
            }
        });
        container.addView(firstItemView);

        // Added after the first slot, so it sits after it in the container; an empty panel fills
        // this slot first.
        secondItemView = inflater.inflate(R.layout.msg_gift_refresh_item, null);
        secondGiftNum = (MagicTextView) secondItemView.findViewById(R.id.gift_num);
        secondItemView.findViewById(R.id.user_civ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondItemView.getVisibility() == View.VISIBLE && userClickListener != null && secondItemView.getTag() != null) {
                    TextView textView = (TextView) secondItemView.findViewById(R.id.tv_gift_name);
                    User userInfo = (User) textView.getTag();
                    if (userInfo != null && userClickListener != null) {
                        userClickListener.onUserClick(userInfo);
                    }
                }
            }
        });
        container.addView(secondItemView);

        // INVISIBLE rather than GONE keeps both slots' space reserved in the container.
        firstItemView.setVisibility(View.INVISIBLE);
        secondItemView.setVisibility(View.INVISIBLE);
    }


    /**
     * 标记为忙碌，100ms后处理队列
     */
    private void scheduleQueueDispatch() {
        // Set before posting so that later enqueueGift calls do not post another dispatch while
        // this one is pending.
        animating = true;
        handler.sendEmptyMessageDelayed(MSG_DISPATCH_QUEUE, 100L);
    }


    /**
     * enqueue
     */
    public void enqueueGift(GiftEntity gift) {
        // The dispatch is scheduled before the add, but its 100 ms delay means the entry is queued
        // by the time the poll runs. A full queue or a null gift raises an exception that is only
        // logged, and that gift is lost.
        try {
            if (!paused) {
                if (!animating) {
                    scheduleQueueDispatch();
                }
                giftQueue.add(copyGift(gift));
            }
        } catch (Exception e) {
            LogUtils.logError(GiftNotifyView.class, e.getMessage());
        }
    }

    /**
     * Adds the entries as they are, without copying them or scheduling a dispatch; they play when
     * a pending dispatch, a spring at rest, or a later enqueueGift reaches them. If the queue
     * fills partway, the entries added before the failure stay queued.
     */
    public void enqueueGifts(List<GiftEntity> giftEntityList) {
        try {
            if (!paused) {
                giftQueue.addAll(giftEntityList);
            }
        } catch (Exception e) {
            LogUtils.logError(GiftNotifyView.class, e.getMessage());
        }
    }


    /**
     * 复制一份礼物数据
     */
    private GiftEntity copyGift(GiftEntity gift) {
        // Gives the queue its own GiftEntity built from six of the caller's fields, so later
        // setter calls on the caller's object do not reach the queued one.
        GiftEntity response = new GiftEntity();
        response.setId(gift.getId());
        response.setPresent_name(gift.getPresent_name());
        response.setPresent_img(gift.getPresent_img());
        response.setNum(gift.getNum());
        response.setUserInfo(gift.getUserInfo());
        response.setToUserId(gift.getToUserId());
        return response;
    }


    /**
     * Clears both flags but posts nothing; queued entries wait until the next enqueueGift
     * schedules a dispatch.
     */
    public void start() {
        paused = false;
        animating = false;
    }


    /**
     * Only stops new entries from being accepted; queued entries and pending messages keep
     * playing.
     */
    public void pause() {
        paused = true;
    }


    /**
     * Removes every pending handler message and runnable, clearBusyRunnable included, then hides
     * and frees both slots and empties the queue. The springs and the expiry timer keep running.
     */
    public void reset() {
        animating = false;
        paused = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        firstItemView.setVisibility(View.INVISIBLE);
        firstItemView.setTag(null);
        secondItemView.setVisibility(View.INVISIBLE);
        secondItemView.setTag(null);
        if (!CollectionUtils.isEmpty(giftQueue)) {
            giftQueue.clear();
        }
    }


    /**
     * Stops the handler's messages, both springs and the timer. A cancelled Timer cannot be
     * scheduled again, so this object cannot be restarted afterwards.
     */
    public void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (firstSpring != null) {
            firstSpring.destroy();
        }
        if (secondSpring != null) {
            secondSpring.destroy();
        }
        if (timer != null) {
            timer.cancel();
        }
    }


    //2秒检查一次
    private Timer timer;

    /**
     * Built without a Looper argument, so it binds to the thread that constructs this object,
     * which must have a Looper; every slot change runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MSG_DISPATCH_QUEUE: {
                    GiftEntity gift = null;
                    // Polls one entry per message; the next message comes from a spring at rest or
                    // from the skip path in MSG_SHOW_GIFT.
                    if (!CollectionUtils.isEmpty(giftQueue)) {
                        gift = giftQueue.poll();
                    }

                    if (gift != null) {
                        Message message = new Message();
                        message.obj = gift;
                        message.what = MSG_SHOW_GIFT;
                        handler.sendMessage(message);
                    }
                    //队列为空，10秒后清除忙碌状态
                    else {
                        // With the queue empty, animating stays true for 10 s until
                        // clearBusyRunnable clears it, so enqueueGift calls in that window add
                        // without scheduling. Removing first keeps only the latest countdown.
                        handler.removeCallbacks(clearBusyRunnable);
                        handler.postDelayed(clearBusyRunnable, 10000L);
                    }
                    break;
                }

                case MSG_SHOW_GIFT:

                    GiftEntity gift = (GiftEntity) msg.obj;
                    // An entry without a user cannot be placed, so it is skipped and the queue is
                    // advanced or marked idle here, as the spring would do after a show.
                    if (gift == null || gift.getUserInfo() == null) {
                        if (CollectionUtils.isEmpty(giftQueue)) {
                            animating = false;
                        } else {
                            scheduleQueueDispatch();
                        }
                    } else {

                        // Slots are matched by sender id through findViewWithTag, which searches
                        // the container and its children for a tag equal to id; no match means the
                        // sender is not on screen.
                        String id = gift.getUserInfo().getId();
                        int num = gift.getNum();

                        //判断这个用户之前有没有展示过，没有则新展示，否则只做展示内容的修改
                        if (container.findViewWithTag(id) == null) {
                            //底部已经有两个展示内容了，这个时候新加的内容直接替换较早展示的内容
                            if (firstItemView.getTag() != null && secondItemView.getTag() != null) {
                                // The slot with the older update time fades out and is refilled.
                                // Example: first stamped at 5000 ms, second at 7000 ms; 5000 >
                                // 7000 is false, so the first slot gives way.
                                TextView textView = (TextView) firstItemView.findViewById(R.id.tv_name);
                                long lastUpdateTime = (long) textView.getTag();
                                TextView textView1 = (TextView) secondItemView.findViewById(R.id.tv_name);
                                long lastUpdateTime1 = (long) textView1.getTag();


                                //谁的更新的早，就先消失谁
                                if (lastUpdateTime > lastUpdateTime1) {
                                    exitGiftView(secondItemView, gift, textView1, false);
                                } else {
                                    exitGiftView(firstItemView, gift, textView, false);
                                }
                            }
                            //只有第一个界面在展示
                            else if (firstItemView.getTag() != null && secondItemView.getTag() == null) {
                                showGiftItem(secondItemView, gift, false, false);
                            }
                            //只有第二个界面在展示
                            else if (firstItemView.getTag() == null && secondItemView.getTag() != null) {
                                showGiftItem(firstItemView, gift, false, true);
                            }
                            //两个都没有内容的时候(就是一开始进来的时候都没有展示)
                            else {
                                // On an empty panel, the second slot is used first.
                                showGiftItem(secondItemView, gift, false, false);
                            }
                        } else {
                            //显示两个的情况
                            if (firstItemView.getTag() != null && secondItemView.getTag() != null) {
                                // The sender is already on screen. A slot whose sender and gift id
                                // both match only has its count refreshed; the same sender with a
                                // different gift replaces the older slot, which need not be that
                                // sender's.
                                String oldUserId = (String) firstItemView.getTag();
                                String oldUserId2 = (String) secondItemView.getTag();

                                LinearLayout linearLayout = (LinearLayout) firstItemView.findViewById(R.id.gift_ll);
                                String oldGiftId = (String) linearLayout.getTag();

                                LinearLayout linearLayout2 = (LinearLayout) secondItemView.findViewById(R.id.gift_ll);
                                String oldGiftId2 = (String) linearLayout2.getTag();

                                if (oldUserId.equals(id) && oldGiftId.equals(gift.getId())) {
                                    showGiftNum(firstItemView, num, true);
                                } else if (oldUserId2.equals(id) && oldGiftId2.equals(gift.getId())) {
                                    showGiftNum(secondItemView, num, false);
                                } else {
                                    TextView textView = (TextView) firstItemView.findViewById(R.id.tv_name);
                                    long lastUpdateTime = (long) textView.getTag();
                                    TextView textView1 = (TextView) secondItemView.findViewById(R.id.tv_name);
                                    long lastUpdateTime1 = (long) textView1.getTag();

                                    //谁的更新的早，就先消失谁
                                    if (lastUpdateTime > lastUpdateTime1) {
                                        exitGiftView(secondItemView, gift, textView1, false);
                                    } else {
                                        exitGiftView(firstItemView, gift, textView, true);
                                    }
                                }
                            }
                            //只有第一个界面展示的时候
                            else if (firstItemView.getTag() != null && secondItemView.getTag() == null) {
                                // Only the first slot is taken: a match refreshes its count, and
                                // anything else goes into the free second slot.
                                String oldUserId = (String) firstItemView.getTag();
                                LinearLayout linearLayout = (LinearLayout) firstItemView.findViewById(R.id.gift_ll);
                                String oldGiftId = (String) linearLayout.getTag();

                                if (oldUserId.equals(id) && oldGiftId.equals(gift.getId())) {
                                    showGiftNum(firstItemView, num, true);
                                } else {
                                    showGiftItem(secondItemView, gift, false, false);
                                }
                            }
                            //只有第二个界面展示的时候
                            else if (firstItemView.getTag() == null && secondItemView.getTag() != null) {
                                // Only the second slot is taken: a match refreshes its count, and
                                // anything else goes into the free first slot.
                                String oldUserId = (String) secondItemView.getTag();
                                LinearLayout linearLayout = (LinearLayout) secondItemView.findViewById(R.id.gift_ll);
                                String oldGiftId = (String) linearLayout.getTag();
                                if (oldUserId.equals(id) && oldGiftId.equals(gift.getId())) {
                                    showGiftNum(secondItemView, num, false);
                                } else {
                                    showGiftItem(firstItemView, gift, false, true);
                                }
                            }
                        }
                    }
                    break;

                //超时的礼物项渐隐
                case MSG_CHECK_EXPIRED:
                    // Fades the slot the timer reported; 0 means firstItemView, and any other
                    // value the second slot.
                    int index = (int) msg.obj;

                    if (index == 0) {
                        dismissGiftView(firstItemView);
                    } else {
                        dismissGiftView(secondItemView);
                    }
                    break;
            }
        }
    };

    /**
     * Posted when a dispatch finds the queue empty; it only clears animating and starts nothing.
     */
    private Runnable clearBusyRunnable = new Runnable() {
        @Override
        public void run() {
            animating = false;
        }
    };


}
