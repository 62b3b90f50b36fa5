/*
 * Shows a popup tied to an anchor view for choosing why a news item is unwanted, and reports the
 * choice through OnFeedBackSubmitListener. The constructor reads sizes, inflates the layout and
 * then picks one of two modes. With reasons, a grid of toggles sits in an arrowed panel placed
 * below or above the anchor. With none, a single label grows out beside the anchor. Placement
 * waits for a pre-draw pass guarded by preDrawDone and then starts the entry animation. Grid taps
 * flip isSelect in the shared model list, which both the adapter and the summary text read.
 */
package com.velnenex.period.base.feedback;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.base.BaseDialog;
import com.oblatia.sdk.core.DeviceUtils;
import com.velnenex.period.base.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class NewsCloseFeedBackDialog extends BaseDialog implements View.OnClickListener {
    private RelativeLayout baseLayout;
    private RelativeLayout contentLayout;
    private ImageView arrowTop;
    private ImageView arrowBottom;
    private LinearLayout contentContainer;
    private GridView gridView;
    private CloseFeedBackAdapter feedbackAdapter;
    private Context context;
    private boolean showBelow;  // true，箭头在下，在上方显示；false，箭头在上，在下方显示
    private int spacing;
    private int statusBarHeight;
    private OnFeedBackSubmitListener listener;

    /**
     * Filled in the pre-draw callback and used as the pivot X by animateIn and animateOut; it
     * stays {0,0} until then.
     */
    private int[] anchorLocation = new int[2];
    private View anchorView;
    private List<NewsCloseFeedBackModel> feedBackList;
    private TextView okButton;
    private TextView oneNoLikeText;
    /**
     * Full width of the single label; the label animation runs between 0 and this width.
     */
    private int collapsedWidth;
    /**
     * Chooses the direction of the next label animation and flips only when an animation reaches
     * its end value.
     */
    private boolean collapsing;
    private TextView noLookLabel;
    private int screenWidth;
    private int screenHeight;
    private int arrowOffset;
    /**
     * Overshoot factor just above 1 for the two-stage entry scale; for example, a 1080px screen
     * with 10dp = 30px gives 1080 / 1050 ≈ 1.029.
     */
    float scaleRatio;
    /**
     * Shared by both pre-draw listeners so their placement code runs once, even though each
     * listener stays registered.
     */
    private boolean preDrawDone;
    private int bottomReserve;

    public NewsCloseFeedBackDialog(Activity activity, View anchor, List<NewsCloseFeedBackModel> feedBackList) {
        super(activity);

        statusBarHeight = DeviceUtils.getStatusBarHeight(activity);
        context = activity.getApplicationContext();
        anchorView = anchor;
        this.feedBackList = feedBackList;
        // An empty list stands in for null so that later size checks and loops work; this leads to
        // the single-label mode.
        if (this.feedBackList == null) {
            this.feedBackList = new ArrayList<>();
        }
        // Sizes and the status bar height must be set before setupList, which reads them for
        // placement, and the views must exist before listeners are bound.
        initDimensions();
        initViews();
        setupList();
        bindListeners();
    }

    private void initDimensions() {
        spacing = DeviceUtils.dpToPx(context, 10f);
        arrowOffset = DeviceUtils.dpToPx(context, 4f);
        collapsedWidth = DeviceUtils.dpToPx(context.getApplicationContext(),90f);
        screenWidth = DeviceUtils.getScreenWidth(context);
        screenHeight = DeviceUtils.getScreenHeight(context);
        float scaleReduction = DeviceUtils.dpToPx(context.getApplicationContext(),10f);
        // scaleReduction is a float, so this division keeps its fraction instead of truncating to
        // 1.
        scaleRatio = screenWidth / (screenWidth - scaleReduction);
        // Extra room required below the anchor, beyond the panel itself, before the panel is
        // placed there.
        bottomReserve = DeviceUtils.dpToPx(context,48f);
    }

    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_news_home_close_feed_back);
        baseLayout = (RelativeLayout) findViewById(R.id.rlBaseLayout);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContentLayout);
        arrowTop = (ImageView) findViewById(R.id.ivSanjiaoTop);
        arrowBottom = (ImageView) findViewById(R.id.ivSanjiaoBottom);
        contentContainer = (LinearLayout) findViewById(R.id.llContent);
        noLookLabel = (TextView) findViewById(R.id.tvNoLook);
        okButton = (TextView) findViewById(R.id.tv_ok);
        gridView = (GridView) findViewById(R.id.gvCloseList);
        oneNoLikeText = (TextView) findViewById(R.id.tvOneNoLike);
        SkinManager.getInstance().setTextColor(okButton, R.color.white_a);
        Window dialogWindow = getWindow();
        ViewGroup.LayoutParams baseLayoutParams = baseLayout.getLayoutParams();
        baseLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The base layout spans the full screen height, so margins worked out from screen
        // coordinates minus the status bar line up inside it.
        baseLayoutParams.height = DeviceUtils.getScreenHeight(context);
        baseLayout.requestLayout();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(com.velnenex.period.base.R.style.dialog_null_WindowAnim);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(65280));
    }

    private void setupList() {
        if (feedBackList == null || feedBackList.size() == 0) {
            oneNoLikeText.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            oneNoLikeText.setVisibility(View.GONE);
            feedbackAdapter = new CloseFeedBackAdapter(context, feedBackList);
            gridView.setAdapter(feedbackAdapter);
        }
        // The summary text is filled before the first draw, so the panel is measured with its
        // final label.
        if (feedBackList == null || feedBackList.size() == 0) {
            positionNoLikeText(anchorView);
        } else {
            updateSelectionText();
            positionArrow(anchorView);
        }
    }

    private void positionArrow(final View anchor) {
        arrowTop.setVisibility(View.VISIBLE);
        arrowBottom.setVisibility(View.GONE);
        final ViewTreeObserver observer = baseLayout.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Pre-draw fires on every frame and the listener is never removed, so this flag
                // limits placement to the first pass; returning true lets each draw proceed.
                if (preDrawDone) return true;
                preDrawDone = true;
                // By pre-draw the layout has been measured, so these sizes are real rather than
                // zero.
                int dialogHeight = contentLayout.getMeasuredHeight();
                int arrowWidth = arrowTop.getMeasuredWidth();
                anchor.getLocationOnScreen(anchorLocation);
                int anchorHeight = anchor.getMeasuredHeight();
                RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                // Example with 3x density: 60 (spacing) + 600 (panel) + 90 (anchor) + 144
                // (reserve) = 894. On a 1920px screen an anchor at y=900 leaves 1020, so the panel
                // goes below; at y=1200 only 720 is left, so it goes above.
                int totalNeeded = spacing * 2 + dialogHeight + anchorHeight + bottomReserve;
                int remainingBelow = screenHeight - anchorLocation[1];
                if (remainingBelow >= totalNeeded) {
                    showBelow = false;
                    // The panel's top meets the anchor's bottom edge; the status bar is subtracted
                    // to convert screen y into the base layout's coordinates.
                    contentParams.topMargin = anchorLocation[1] - statusBarHeight + anchorHeight;
                    contentLayout.requestLayout();
                    arrowTop.setVisibility(View.VISIBLE);
                    arrowBottom.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrowTop.getLayoutParams();
                    // The arrow's left edge sits 4dp to the right of the anchor's left edge.
                    arrowParams.leftMargin = anchorLocation[0] + arrowOffset;
                    arrowTop.requestLayout();
                } else {
                    showBelow = true;
                    // The panel's bottom meets the anchor's top edge.
                    contentParams.topMargin = anchorLocation[1] - dialogHeight - statusBarHeight;
                    contentLayout.requestLayout();
                    arrowTop.setVisibility(View.GONE);
                    arrowBottom.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrowBottom.getLayoutParams();
                    arrowParams.leftMargin = anchorLocation[0] + arrowOffset;
                    arrowBottom.requestLayout();
                }
                animateIn(showBelow);
                return true;
            }
        });
    }

    private void positionNoLikeText(final View anchor) {
        ViewTreeObserver observer = baseLayout.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (preDrawDone) return true;
                preDrawDone = true;
                int[] loc = new int[2];
                anchor.getLocationOnScreen(loc);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) oneNoLikeText.getLayoutParams();
                // The label's top lines up with the anchor's top. Its right margin is measured
                // from the anchor's x plus half the spacing, for example 1080 - 1000 + 15 = 95.
                params.topMargin = loc[1] - statusBarHeight;
                params.rightMargin = screenWidth - loc[0] + spacing / 2;
                oneNoLikeText.requestLayout();
                // collapsing is still false here, so this call expands the label.
                animateNoLikeText(false);
                return true;
            }
        });
    }

    /**
     * The direction comes from collapsing, not from the argument; submitAfter only takes effect
     * when a collapse finishes.
     */
    private void animateNoLikeText(final boolean submitAfter) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) oneNoLikeText.getLayoutParams();
        ValueAnimator anim;
        if (collapsing) {
            // The text is cleared before shrinking and is set again only when an expansion
            // completes.
            oneNoLikeText.setText("");
            anim = ValueAnimator.ofInt(collapsedWidth, 0);
        } else {
            anim = ValueAnimator.ofInt(0, collapsedWidth);
        }
        final ValueAnimator finalAnim = anim;
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (int) animation.getAnimatedValue();
                params.width = curValue;
                // Alpha follows the width fraction; for example, 45 of 90 gives 0.5.
                float ratio = curValue / (float) collapsedWidth;
                oneNoLikeText.setAlpha(ratio);
                oneNoLikeText.requestLayout();
                if (collapsing) {
                    // A ValueAnimator's last frame yields exactly its end value, so these equality
                    // checks fire once, at completion.
                    if (curValue == 0) {
                        finalAnim.removeUpdateListener(this);
                        // Flipping here makes the next call run the opposite direction.
                        collapsing = !collapsing;
                        dismiss();
                        if (submitAfter) {
                            // On the label path the listener always gets an empty list, because
                            // there are no reasons to choose from.
                            listener.onSubmit(new ArrayList<NewsCloseFeedBackModel>());
                        }
                    }
                } else {
                    if (curValue == collapsedWidth) {
                        oneNoLikeText.setText("不感兴趣");
                        finalAnim.removeUpdateListener(this);
                        collapsing = !collapsing;
                    }
                }
            }
        });
        anim.setDuration(300L);
        anim.start();
    }

    /**
     * Counts the selected models. If any are selected, the label shows the count in the highlight
     * color through an HTML font tag; otherwise it falls back to the default label and button
     * text.
     */
    private void updateSelectionText() {
        List<NewsCloseFeedBackModel> selected = new ArrayList<>();
        for (NewsCloseFeedBackModel item : feedBackList) {
            if (item.isSelect) selected.add(item);
        }
        int count = selected.size();
        if (count > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("已选").append("<font color='").append(getHighlightColorHex(context)).append("'>").append(count)
                    .append("</font>").append("原因");
            noLookLabel.setText(Html.fromHtml(sb.toString()));
            okButton.setText("确定");
        } else {
            noLookLabel.setText("不想看的原因");
            okButton.setText("不感兴趣");
        }
    }

    /**
     * toHexString of an ARGB int gives eight digits when the alpha is opaque, and dropping the
     * first two removes the alpha. For example, 0xFFE53935 becomes "ffe53935" and then "#e53935".
     */
    public static String getHighlightColorHex(Context context) {
        String hex = Integer.toHexString(context.getResources().getColor(R.color.red_b));
        StringBuilder sb = new StringBuilder();
        sb.append("#").append(hex.substring(2));
        return sb.toString();
    }

    /**
     * The pivot is the anchor's x and the panel edge nearest the arrow, so the panel grows from
     * the arrow. The first stage runs 150ms, scaling up to scaleRatio while fading in; the second
     * runs 80ms and settles back to 1.0.
     */
    private void animateIn(boolean from) {
        contentLayout.setPivotX(anchorLocation[0]);
        if (from) { // 动画从下往上出现
            contentLayout.setPivotY(contentLayout.getHeight());
        } else {
            contentLayout.setPivotY(0);
        }
        AnimatorSet set1 = new AnimatorSet();
        Animator scaleX = ObjectAnimator.ofFloat(contentLayout, "scaleX", 0.3f, scaleRatio);
        Animator scaleY = ObjectAnimator.ofFloat(contentLayout, "scaleY", 0.1f, scaleRatio);
        Animator alpha = ObjectAnimator.ofFloat(contentLayout, "alpha", 0f, 1f);
        set1.playTogether(scaleX, scaleY, alpha);
        set1.setDuration(150);
        set1.start();
        // Adding the listener after start still catches the end callback, because a 150ms set ends
        // on a later frame.
        set1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AnimatorSet set2 = new AnimatorSet();
                Animator second = ObjectAnimator.ofFloat(contentLayout, "scaleX", scaleRatio, 1.0f);
                Animator thrid = ObjectAnimator.ofFloat(contentLayout, "scaleY", scaleRatio, 1.0f);
                set2.playTogether(second, thrid);
                set2.setDuration(80);
                set2.start();
                set2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        contentLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * The pivot is set the same way as in animateIn, but the dialog is dismissed right away
     * without animating.
     */
    private void animateOut() {
        contentLayout.setPivotX(anchorLocation[0]);
        if (showBelow) {
            contentLayout.setPivotY(contentLayout.getHeight());
        } else {
            contentLayout.setPivotY(0);
        }
        dismiss();
    }

    private void bindListeners() {
        baseLayout.setOnClickListener(this);
        // The panel also listens for clicks so that taps inside it are consumed and ignored by
        // onClick, rather than reaching the base layout and closing the dialog.
        contentLayout.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes feedBackList directly because the adapter wraps the same
                // list instance.
                NewsCloseFeedBackModel item = feedBackList.get(i);
                item.isSelect = !item.isSelect;
                if (feedbackAdapter != null) feedbackAdapter.notifyDataSetChanged();
                updateSelectionText();
            }
        });
        okButton.setOnClickListener(this);
        oneNoLikeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rlBaseLayout) {
            // In label mode an outside tap runs the label animation without submitting; once
            // expansion has finished, this collapses the label and dismisses.
            if (feedBackList.size() == 0) {
                animateNoLikeText(false);
            } else {
                animateOut();
            }
        } else if (id != R.id.rlContentLayout) {
            if (id == R.id.tv_ok) {
                // With no listener set, the confirm tap does nothing and the dialog stays open.
                if (listener != null) {
                    List<NewsCloseFeedBackModel> selected = new ArrayList<>();
                    for (NewsCloseFeedBackModel model : feedBackList) {
                        if (model.isSelect) {
                            selected.add(model);
                        }
                    }
                    // The listener is called before the dismiss, with the selected models, which
                    // may be an empty list.
                    listener.onSubmit(selected);
                    animateOut();
                }
            } else if (id == R.id.tvOneNoLike) {
                animateNoLikeText(true);
            }
        }
    }

    public void setOnSubmitListener(OnFeedBackSubmitListener listener) {
        this.listener = listener;
    }

    public interface OnFeedBackSubmitListener {
        void onSubmit(List<NewsCloseFeedBackModel> result);
    }
}
