/*
 * Builds the "mine" screen model, keeps per-user badge and red-dot state for tab keys, and saves
 * and restores skin settings when the identity changes. getModel reads the per-user saved model
 * and falls back to the bundled mine.json asset if that read gives null. filterByIdentity then
 * narrows the model to the sections and items whose mode bits match the current identity value.
 * loadMyDataAsync prepares a model ahead of time and leaves it in a weak reference, which the next
 * getModel call takes once. Badge state is kept in IsNewStatus records keyed by tab, and every
 * setNewStatus call also sets the shared has-new flag in MinePrefs.
 */
package com.velnenex.menstrualcycle.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.app.common.util.EventDispatcher;
import com.oblatia.framework.app.AppContext;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.common.taskold.AsyncTaskManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.Logger2;
import com.oblatia.sdk.core.StringUtils;
import com.velnenex.menstrualcycle.R;
import com.velnenex.menstrualcycle.iconfont.DataSaver;
import com.velnenex.menstrualcycle.protocol.CalendarRouterMainStub;
import com.velnenex.ui.activity.user.controller.UserController;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MineManager {
    public static final int NEGATIVE_TWO = -2;
    public static final int NEGATIVE_ONE = -1;
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;
    public static final int STATUS_MINE_TAB = 5;
    public static final int SIX = 6;
    public static final int SEVEN = 7;
    public static final int EIGHT = 8;
    public static final int STATUS_MINE_TAB_ALT = 9;
    public static final int TWENTY_FIVE = 25;
    public static final int TWENTY_SIX = 26;
    public static final int BADGE_CODE_97 = 97;
    public static final int ONE_THIRTY_SIX = 136;
    public static final int TWENTY_EIGHT = 28;
    public static final int FORTY_SIX = 46;
    public static final int STATUS_UP_NEW = 129;
    public static final int ONE_FIFTY_SIX = 156;
    public static final int ONE_SIXTY_SEVEN = 167;
    public static final int ONE_EIGHTY_SIX = 186;
    public static final int ZERO = 0;
    public static final int ONE_ALT = 1;

    /**
     * Prefix for the saved model's file name. The current user identity is appended to it, so each
     * user has a separate copy.
     */
    public static final String MODEL_KEY = "mine_model";
    public static final String MODEL_DATA_KEY = "mine_data_model";
    private static MineManager instance;

    /**
     * Holds the model that loadMyDataAsync built until getModel takes it. Because the reference is
     * weak, the collector may drop the model first, and getModel then loads it again.
     */
    private WeakReference<MineModel> cachedModel;

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static MineManager getInstance() {
        if (instance == null) {
            instance = new MineManager();
        }
        return instance;
    }

    /**
     * Saves the model under MODEL_KEY plus the user identity, then passes each item of each item
     * list to handleItem.
     */
    public void saveModel(Context context, MineModel model) {
        FileUtils.saveObject(context, model, MODEL_KEY + UserController.getInstance().getUserIdentity(context));
        handleItems(context, model);
    }

    /**
     * Reads back the object that saveModel stored for the current user and casts it to MineModel.
     * getModel treats a null result as "no saved copy".
     */
    public MineModel loadModel(Context context) {
        return (MineModel) FileUtils.readObject(context, MODEL_KEY + UserController.getInstance().getUserIdentity(context));
    }

    public MineModel loadModelFromAssets(Context context) {
        MineModel model;
        try {
            // Reads the whole bundled mine.json, decodes it as UTF-8 and parses it. Any exception,
            // such as a missing asset or malformed JSON, is printed and gives null, so callers
            // must handle a null model.
            InputStream inputStream = context.getResources().getAssets().open("mine.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            String result = new String(buffer, "utf-8");
            model = parseModel(result);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            model = null;
        }
        return model;
    }

    public MineModel resolveModel(Activity activity, int identityModelValue) {
        return null;
    }

    public void onSkinChanged(Context context) {

    }

    public void bindView(Context context, TextView banner) {

    }

    /**
     * Returns null for empty input without calling Gson. Otherwise Gson maps the JSON to a
     * MineModel and can throw on malformed text; loadModelFromAssets catches that.
     */
    @Nullable
    public static MineModel parseModel(String result) {
        if (!StringUtils.isEmpty(result)) {
            Gson gson = new Gson();
            Type type = new TypeToken<MineModel>() {
            }.getType();
            return gson.fromJson(result, type);
        }
        return null;
    }

    /**
     * If loadMyDataAsync left a model that is still reachable, it is returned and the reference is
     * cleared, so the prefetched model is used only once. Otherwise the saved copy is loaded, with
     * the asset as fallback, and filtered by the current identity. The prefetched model came from
     * this same method, so it is already filtered.
     */
    public MineModel getModel(Context context) {
        if (cachedModel != null) {
            MineModel mineModel = cachedModel.get();
            if (mineModel != null) {
                cachedModel.clear();
                return mineModel;
            }
        }
        // The current identity value is read from the router stub before loading, so the filter at
        // the end uses it.
        int mIdentifyModelValue = ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue();
        MineModel model = getInstance().loadModel(context.getApplicationContext());
        // 如果model为空，则尝试从assets中加载数据。
        if (model == null) {
            model = getInstance().loadModelFromAssets(context);
        }

        // filterByIdentity never returns null. If both sources failed, the result is a new
        // MineModel with no lists set.
        return getInstance().filterByIdentity(context, model, mIdentifyModelValue);
    }

    public void loadMyDataAsync(final Context context) {
        // Schedules getModel through AsyncTaskManager under the task name initMyDataFromLocal.
        // onFinish stores the result for the next getModel call.
        AsyncTaskManager.addTaskWithMsg(context, "initMyDataFromLocal", new AsyncTaskManager.TaskCallback() {
            @Override
            public Object onExcute() {
                return getModel(context);
            }

            @Override
            public void onFinish(Object o) {
                // Replaces any result that was not yet taken. A null result leaves getModel with
                // nothing to reuse, so it loads again.
                cachedModel = new WeakReference<MineModel>((MineModel) o);
            }
        });
    }

    /**
     * Skips a null model, a null or empty outer list, and null or empty inner lists. All other
     * items reach handleItem in list order.
     */
    private void handleItems(Context context, MineModel model) {
        if (model != null && model.getItems() != null && model.getItems().size() > 0) {
            for (List<MineItemModel> items : model.getItems()) {
                if (items != null && items.size() > 0) {
                    for (MineItemModel item : items) {
                        handleItem(context, item);
                    }
                }
            }
        }
    }

    private void refreshModel(Context context, MineModel model) {

    }

    private void handleItem(Context context, MineItemModel item) {

    }

    /**
     * Stored per user through MinePrefs under minegethasnew. setNewStatus sets it to true on every
     * call.
     */
    public static void setHasNew(Context context, boolean isNew) {
        MinePrefs.savePrefBoolean(context, "minegethasnew", isNew);
    }

    /**
     * Reads false when nothing is stored for the current user.
     */
    public static boolean getHasNew(Context context) {
        return MinePrefs.getPrefBoolean(context, "minegethasnew", false);
    }

    /**
     * Picks the first section whose title contains "6.3". It then copies the first non-empty item
     * list whose first item's mode equals that section's mode; only the first item is compared.
     * Example: sections "A" (mode 3) and "v6.3" (mode 5), with lists whose first modes are 3 and
     * 5, give the second list. If no section or list matches, the result is an empty list, never
     * null.
     */
    public List<MineItemModel> filterItemsBySection(MineModel model) {
        List<MineItemModel> listResult = new ArrayList<MineItemModel>();
        if (model != null && model.getSections() != null && model.getItems() != null) {
            MineSection useSection = null;
            List<MineSection> section = model.getSections();
            for (MineSection sect : section) {
                if (sect.title.contains("6.3")) {
                    useSection = sect;
                    Logger2.e("devuser", "=== 这是个6.3的栏目一  直接提取出来 ===");
                    break;
                }
            }
            // Without a 6.3 section the item lists are not scanned at all.
            if (useSection == null) return listResult;
            int useMode = useSection.mode;
            List<List<MineItemModel>> listItems = model.getItems();
            for (List<MineItemModel> models : listItems) {
                if (models != null && !models.isEmpty()) {
                    int mode = models.get(0).mode;
                    if (mode == useMode) {
                        listResult.addAll(models);
                        Logger2.e("devuser", "=== 这是个6.3的栏目一想要的数据  直接提取出来 ===");
                        break;
                    }
                }

            }
        }
        return listResult;
    }

    /**
     * Keeps each section whose mode has the bit for the identity: 1 for the NORMAL value, 4 for
     * PREGNANCY_PREPARE, 2 for PREGNANCY_BABY and 8 for MOTHIER. For a kept section, the item list
     * at the same index is cut down to the items with that bit and then sorted. Example: with the
     * PREGNANCY_PREPARE value, a section with mode 5 (binary 101) is kept and one with mode 3
     * (011) is dropped. An identity equal to none of the four values keeps nothing.
     */
    public MineModel filterByIdentity(Context context, MineModel model, int identity) {
        MineModel modelResult = new MineModel();

        if (model != null && model.getSections() != null && model.getItems() != null) {
            List<List<MineItemModel>> listResultItem = new ArrayList<List<MineItemModel>>();
            List<List<MineItemModel>> listItems = model.getItems();
            List<MineSection> listSection = model.getSections();
            List<MineSection> listResultSection = new ArrayList<MineSection>();
            for (int i = 0; i < listSection.size(); i++) {
                boolean isContainStatus = false;
                MineSection section = listSection.get(i);
                int mode = section.mode;
                // 判断这个section，是否符合要求
                if (identity == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_NORMAL()) {
                    if ((mode & 0x00000001) != 0) {
                        listResultSection.add(section);
                        isContainStatus = true;
                    }
                } else if (identity == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_PREPARE()) {
                    if ((mode & 0x00000004) != 0) {
                        listResultSection.add(section);
                        isContainStatus = true;
                    }
                } else if (identity == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
                    if ((mode & 0x00000002) != 0) {
                        listResultSection.add(section);
                        isContainStatus = true;
                    }
                } else if (identity == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {
                    if ((mode & 0x00000008) != 0) {
                        listResultSection.add(section);
                        isContainStatus = true;
                    }
                }
                if (isContainStatus) {
                    // Sections and item lists are paired by position. A kept section whose index
                    // is past the end of the item lists ends the loop: that section stays in the
                    // section result with no item list, and later sections are not examined.
                    if (i < listItems.size()) {
                        // 当前section
                        List<MineItemModel> models = listItems.get(i);
                        List<MineItemModel> listItem = new ArrayList<MineItemModel>();
                        // A null item list still adds an empty list, so the result's item lists
                        // stay aligned by index with the kept sections.
                        if (models != null) {
                            for (int j = 0; j < models.size(); j++) {
                                MineItemModel itemModel = models.get(j);
                                // 判断section中的item，是否符合要求
                                if (identity == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_NORMAL()) {
                                    if ((itemModel.mode & 0x00000001) != 0) {
                                        listItem.add(itemModel);
                                    }
                                } else if (identity == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_PREPARE()) {
                                    if ((itemModel.mode & 0x00000004) != 0) {
                                        listItem.add(itemModel);
                                    }
                                } else if (identity == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
                                    if ((itemModel.mode & 0x00000002) != 0) {
                                        listItem.add(itemModel);
                                    }
                                } else if (identity == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_MOTHIER()) {
                                    if ((itemModel.mode & 0x00000008) != 0) {
                                        listItem.add(itemModel);
                                    }
                                }
                            }
                        }
                        // Sorting needs MineItemModel to be Comparable; its compareTo sets the
                        // order.
                        Collections.sort(listItem);
                        listResultItem.add(listItem);
                    } else {
                        break;
                    }
                }
            }
            modelResult.setItems(listResultItem);
            modelResult.setSections(listResultSection);
            return modelResult;
        } else {
            // If the model, its sections or its items are missing, the result is a MineModel with
            // no lists set.
            return modelResult;
        }

    }

    /**
     * Saves the current skin APK name, skin name, package name and night flag from DataSaver as a
     * SkinMemento, so restoreSkin can bring it back. DataSaver is read through AppContext, while
     * the memento is saved with the context that was passed in.
     */
    public void saveSkin(Context context) {
        DataSaver dataSaver = DataSaver.getInstance(AppContext.getContext());
        String skinApkName = dataSaver.getSkinApkName();
        String skinName = dataSaver.getSkinName();
        String skinPackageName = dataSaver.getSkinPackageName();
        boolean isNight = dataSaver.isNightMode();
        SkinMemento skinMemento = new SkinMemento(skinApkName, skinName, skinPackageName, isNight);
        SkinMemento.save(context, skinMemento);
    }

    public SkinMemento getSkinMemento(Context context) {
        return SkinMemento.get(context);
    }

    /**
     * Writes each field of the memento back to DataSaver. A null memento changes nothing.
     */
    public void applySkin(Context context, SkinMemento skinMemento) {
        if (skinMemento != null) {
            DataSaver.getInstance(context).setSkinApkName(skinMemento.getSkinApkName());
            DataSaver.getInstance(context).setSkinPackageName(skinMemento.getSkinPackageName());
            DataSaver.getInstance(context).setSkinName(skinMemento.getSkinName());
            DataSaver.getInstance(context).setNightMode(skinMemento.isNight());
        }
    }

    /**
     * Puts back whatever SkinMemento.get returns for this context, using the same path as
     * applySkin.
     */
    public void restoreSkin(Context context) {
        SkinMemento skinMemento = SkinMemento.get(context);
        applySkin(context, skinMemento);
    }

    /**
     * When lastIdentity is the PREGNANCY_BABY value, the current skin is saved first unless
     * sendSkinUpdateMessage is true. Then a skin with empty names and night mode off is applied,
     * and the method returns true. Every other case returns false. With a non-null context, event
     * -1060003 is dispatched whichever branch ran; a null context does nothing and returns false.
     */
    public boolean handleIdentity(Context context, int lastIdentity, boolean sendSkinUpdateMessage, int currIdentity) {
        boolean result = false;
        if (context != null) {
            if (lastIdentity == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
                if (!sendSkinUpdateMessage) {
                    getInstance().saveSkin(context.getApplicationContext());
                }
                getInstance().applySkin(context.getApplicationContext(), new SkinMemento("", "", "", false));
                result = true;
            } else if (currIdentity == ProtocolInterpreter.getDefault().create(CalendarRouterMainStub.class).getIdentifyModelValue_PREGNANCY_BABY()) {
                result = false;
            }
            EventDispatcher.getInstance().dispatch(-1060003, 0);
        }
        return result;
    }

    public void updateNewStatus(Context context, int identifyModelValue) {
        // Adds one to the stored count for this key, starting at 1 when no record exists. Example:
        // a stored count of 3 becomes 4. The setNewStatus call also resets the click, red-dot and
        // up-new flags to false.
        IsNewStatus status = IsNewStatus.getIsNewStatus(context.getApplicationContext(), identifyModelValue);
        int n = 1;
        if (status != null) {
            n = status.getCount() + 1;
        }
        setNewStatus(context, identifyModelValue, n, false, false, false, null);
    }

    public void updateNewStatusByText(Context context, String content) {
        // Copies the dynamic message count to both mine tab keys with the red dot shown. A
        // non-empty content string is stored as the avatar.
        int badgeNum = DataSaver.getInstance(context).getDynamicMessageCount();
        setNewStatus(context, STATUS_MINE_TAB, badgeNum, false, true, false, content);
        setNewStatus(context, STATUS_MINE_TAB_ALT, badgeNum, false, true, false, content);
    }

    /**
     * 刷新红点状态
     */
    public void refreshRedDot(Context context) {
        // Both tab keys reuse the red-dot flag stored for STATUS_MINE_TAB (false when there is no
        // record), while the count is refreshed from DataSaver. The click and up-new flags are
        // reset to false.
        int badgeNum = DataSaver.getInstance(context).getDynamicMessageCount();
        IsNewStatus status = IsNewStatus.getIsNewStatus(context.getApplicationContext(), STATUS_MINE_TAB);
        boolean isShow = false;
        if (status != null) {
            isShow = status.isShowRedDot();
        }
        setNewStatus(context, STATUS_MINE_TAB, badgeNum, false, isShow, false, null);
        setNewStatus(context, STATUS_MINE_TAB_ALT, badgeNum, false, isShow, false, null);
    }

    /**
     * When no record exists for tabKey, a zeroed record is created and saved. Then click, red-dot,
     * up-new and count are overwritten with the arguments and the record is saved again. The
     * avatar is kept unless a non-empty URL is given. Every call sets the has-new flag to true,
     * even one that clears the red dot.
     */
    public void setNewStatus(Context context, int tabKey, int count, boolean isClick, boolean isShowRedDot, boolean isUpNew, String head_pic_url) {
        IsNewStatus status = IsNewStatus.getIsNewStatus(context, tabKey);
        // 本地没有tab的状态记录时，新增记录
        if (status == null) {
            status = new IsNewStatus(tabKey, 0L, false, false, 0, false);
            status.saveToPref(context.getApplicationContext());
        }
        status.setClick(isClick);
        status.setShowRedDot(isShowRedDot);
        status.setUpNew(isUpNew);
        status.setCount(count);
        if (!StringUtils.isEmpty(head_pic_url)) {
            status.setAvatar(head_pic_url);
        }
        status.saveToPref(context);
        MineManager.setHasNew(context.getApplicationContext(), true);
    }

    /**
     * 获得当前角标数值
     */
    public int getNewCount(Context context, int identifyModelValue) {
        int count = 0;
        // Returns the stored count, or 0 when there is no record for the key.
        IsNewStatus status = IsNewStatus.getIsNewStatus(context, identifyModelValue, false);
        if (status != null) {
            count = status.getCount();
        }
        return count;
    }

    /**
     * 设置角标样式
     */
    public void setBadgeCount(Context context, TextView tvBadgeCount, int badgeNum) {
        // A count of zero or less leaves the view as it was, with its old text and size.
        if (badgeNum > 0) {// 角标数大于0时展示
            // Below 100 the view wraps its text, so 42 shows as "42". From 100 up it is fixed at
            // 20 by 14 dp and shows "99+", so 150 reads "99+".
            if (badgeNum < 100) {
                tvBadgeCount.setBackgroundResource(R.drawable.trans);
                ViewGroup.LayoutParams lp = tvBadgeCount.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tvBadgeCount.setText(String.valueOf(badgeNum));
            } else {// 大于等于100，展示“99+”
                tvBadgeCount.setBackgroundResource(R.drawable.trans);
                ViewGroup.LayoutParams lp = tvBadgeCount.getLayoutParams();
                lp.width = DeviceUtils.dpToPx(context, 20.0F);
                lp.height = DeviceUtils.dpToPx(context, 14.0F);
                tvBadgeCount.setText("99+");
            }
        }
    }

    /**
     * 是否开启角标功能
     */
    public boolean isBadgeEnabled() {
        return checkStatus(BADGE_CODE_97);
    }

    public boolean hasUpNewRedDot(Context context) {
        IsNewStatus isNewStatus = IsNewStatus.getIsNewStatus(context, STATUS_UP_NEW);
        // True only when a STATUS_UP_NEW record exists, its up-new flag is set and it has not been
        // clicked.
        return isNewStatus != null && isNewStatus.isUpNew() && !isNewStatus.isClick();
    }

    private boolean checkStatus(int status) {
        return true;
    }

    public String getCurrentTag() {
        return currentTag;
    }

    public void setCurrentTag(String currentTag) {
        this.currentTag = currentTag;
    }

    private String currentTag;

    public void reportClick(Context context, String type, String location, String title) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("location", location);
        params.put("title", title);
    }
}
